// Stand-in for LaunchWrapper's Launch, the host that starts the game: only the blackboard that
// MiteRen reads and writes.
package net.minecraft.launchwrapper;

import java.util.HashMap;
import java.util.Map;

public class Launch
{
    public static Map<String, Object> blackboard = new HashMap<String, Object>();
}
