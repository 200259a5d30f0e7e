/* Stand-in for Restlet's Representation: an entity's media type and character set. */
package org.restlet.representation;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;

public abstract class Representation {
    protected MediaType mediaType;
    protected CharacterSet characterSet;

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setCharacterSet(CharacterSet characterSet) {
        this.characterSet = characterSet;
    }
}
