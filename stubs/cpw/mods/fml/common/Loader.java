// Stand-in for FML's Loader: only the list of container class names that coremods inject and the
// host creates by name.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader
{
    private static List<String> injectedContainers = new ArrayList<String>();
}
