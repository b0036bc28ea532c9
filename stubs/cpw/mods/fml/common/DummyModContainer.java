// Stand-in for FML's DummyModContainer: a mod container described by its metadata.
package cpw.mods.fml.common;

public class DummyModContainer
{
    private final ModMetadata md;

    public DummyModContainer(ModMetadata md)
    {
        this.md = md;
    }

    public String getModId()
    {
        return md.modId;
    }

    public String getName()
    {
        return md.name;
    }

    public String getVersion()
    {
        return md.version;
    }
}
