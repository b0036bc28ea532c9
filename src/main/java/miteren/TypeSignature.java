/*
 * Holds one of two forms: a class reference, which prints as "C:" + className, or an owner and
 * name with a parameter list, which prints as "T:owner:name:" + list. A null className selects the
 * second form.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public final class TypeSignature
{
    public final String owner, className, name;
    public final List parameters;

    public final String toString()
    {
        return className != null ?
                   "C:" + className :
                   "T:" + owner + ":" + name + ":" + parameters;
    }

    public TypeSignature()
    {
        // This goes through the two-String constructor, giving a null owner and name with an empty
        // list, so toString yields "T:null:null:[]".
        this (null, null);
    }

    public TypeSignature(String className)
    {
        this.owner = null;
        this.name = null;
        this.className = className;
        this.parameters = null;
    }

    private TypeSignature(String owner, String name, List parameters)
    {
        this.owner = owner;
        this.name = name;
        this.className = null;
        this.parameters = parameters;
    }

    public TypeSignature(String owner, String name)
    {
        this (owner, name, new ArrayList());
    }
}
