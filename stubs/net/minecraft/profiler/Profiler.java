// Stand-in for Minecraft's Profiler: the stack of open sections.
package net.minecraft.profiler;

import java.util.ArrayList;
import java.util.List;

public class Profiler
{
    private final List sections = new ArrayList();

    public void func_76320_a(String name)
    {
        // Always pushes; Minecraft's Profiler records sections only while profiling is enabled.
        sections.add(name);
    }

    public void func_76319_b()
    {
        sections.remove(sections.size() - 1);
    }

    public void func_76318_c(String name)
    {
        func_76319_b();
        func_76320_a(name);
    }
}
