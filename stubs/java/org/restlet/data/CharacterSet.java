/* Stand-in for Restlet's CharacterSet: a named character set. */
package org.restlet.data;

public class CharacterSet {
    public static final CharacterSet UTF_8 = new CharacterSet("UTF-8");

    public final String name;

    public CharacterSet(String name) {
        this.name = name;
    }
}
