// Stand-in for FML's ModMetadata: the mod's id, name and version.
package cpw.mods.fml.common;

public class ModMetadata
{
    public String modId;
    public String name;
    public String version;
}
