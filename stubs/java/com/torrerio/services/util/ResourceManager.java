/* Stand-in for the GIS SDK's ResourceManager: messages from a resource bundle, the key itself when there is none. */
package com.torrerio.services.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
    private final String baseName;

    public ResourceManager(String baseName) {
        this.baseName = baseName;
    }

    public String getMessage(String key) {
        try {
            return ResourceBundle.getBundle(baseName).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
