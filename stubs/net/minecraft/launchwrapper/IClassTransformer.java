// Stand-in for LaunchWrapper's class transformer interface: the host passes each class's bytes
// through transform as it loads the class.
package net.minecraft.launchwrapper;

public interface IClassTransformer
{
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
