/*
 * A name and a scope, fixed when it is made, with a value that can be changed afterwards.
 */
package app.config;

public class Attribute
{
    private final String name;
    private final String scope;
    private String value;

    public Attribute(String name, String scope, String value)
    {
        this.name = name;
        this.scope = scope;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getScope()
    {
        return scope;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Only the value can change; the name and scope stay as they were given.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}
