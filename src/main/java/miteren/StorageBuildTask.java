/*
 * Callable that captures one entry of the chunk's func_76587_i() array at construction. When
 * called, it passes itself to RenderHook.buildStorage and returns the result. An out-of-range
 * index throws during construction.
 */
package miteren;

import java.util.concurrent.Callable;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

final class StorageBuildTask implements Callable
{
    static final boolean assertionsOff = !RenderHook.class.desiredAssertionStatus();

    public final ExtendedBlockStorage storage;
    public int index, progress;

    public final Object call()
    {
        return RenderHook.buildStorage(this);
    }

    public StorageBuildTask(Chunk chunk, int index)
    {
        storage = chunk.func_76587_i()[index];
    }
}
