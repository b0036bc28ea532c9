/*
 * Tree node with a name, a mutable value and an enabled flag, plus children and attribute maps
 * that keep insertion order. A root comes from the one-argument constructor, which gives it a null
 * parent and an empty value.
 */
package miteren;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigNode
{
    static final boolean assertionsOff = !ConfigNode.class.desiredAssertionStatus();

    public final String name;
    public String value;
    public boolean enabled = true;
    public final Map children = new LinkedHashMap();
    public final ConfigNode parent;
    public final Map attributes = new LinkedHashMap();

    public ConfigNode(ConfigNode parent, String name, String value)
    {
        assert parent != this;
        this.parent = parent;
        this.name = name;
        this.value = value;
    }

    public ConfigNode(String name)
    {
        this(null, name, "");
    }
}
