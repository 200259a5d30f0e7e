/* Stand-in for Restlet's StringRepresentation: an entity held as text. */
package org.restlet.representation;

public class StringRepresentation extends Representation {
    protected final String text;

    public StringRepresentation(String text) {
        this.text = text;
    }
}
