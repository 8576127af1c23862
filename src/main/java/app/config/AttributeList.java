/*
 * Keeps attributes in an ordered list keyed by name plus an optional scope, where a null scope is
 * its own key. The put methods update a matching entry in place or append a new one, and the
 * unscoped helpers route through the scoped ones with a null scope.
 */
package app.config;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute>
{
    public void putAttribute(String name, String value)
    {
        putScopedAttribute(name, null, value);
    }

    public void putScopedAttribute(String name, String scope, String value)
    {
        Attribute attribute = findScopedAttribute(name, scope);
        if (attribute == null)
            add(new Attribute(name, scope, value));
        else
            attribute.setValue(value);
    }

    public Attribute findAttribute(String name)
    {
        return findScopedAttribute(name, null);
    }

    /**
     * Returns the first entry whose name matches and whose scope is equal, with two nulls counting
     * as equal, so name must be non-null. Example: if only ("color", "dark") is stored,
     * findScopedAttribute("color", null) returns null.
     */
    public Attribute findScopedAttribute(String name, String scope)
    {
        for (Attribute attr : this)
            if (name.equals(attr.getName()))
                if ((scope == null && attr.getScope() == null) ||
                        (scope != null && attr.getScope() != null && scope.equals(attr.getScope())))
                    return attr;
        return null;
    }

    public String getAttributeValue(String name)
    {
        Attribute attr = findAttribute(name);
        return attr != null ? attr.getValue() : null;
    }

    public void removeAttribute(String name)
    {
        Attribute attr = findAttribute(name);
        if (attr != null)
            remove(attr);
    }
}
