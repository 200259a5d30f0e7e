/* Stand-in for Restlet's MediaType: a named media type, equal by name. */
package org.restlet.data;

public class MediaType {
    public static final MediaType APPLICATION_JSON = new MediaType("application/json");

    private final String name;

    public MediaType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaType && ((MediaType) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
