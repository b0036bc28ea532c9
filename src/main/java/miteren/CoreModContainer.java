/*
 * A placeholder mod container built with fixed id, name and version metadata. Creating it also
 * logs StaticRedirectTransformer's summary.
 */
package miteren;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.ModMetadata;

/**
 * The mod container that MiteRen.initialize adds to the loader's injected containers.
 */
public final class CoreModContainer extends DummyModContainer
{
    public CoreModContainer()
    {
        super(metadata());

        StaticRedirectTransformer.logSummary();
    }

    private static ModMetadata metadata()
    {
        ModMetadata md = new ModMetadata();

        md.modId = "MiteRen";
        md.name = "MiteRen";
        md.version = "1.24";

        return md;
    }
}
