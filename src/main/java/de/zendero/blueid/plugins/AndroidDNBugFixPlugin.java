/*
 * Copies the optional defaultEmail setting into DistinguishedNameNormalizer at initialization.
 * configure must run before init, otherwise the field is still null and null is passed on.
 */
package de.zendero.blueid.plugins;

import de.zendero.blueid.client.interfaces.InitializationPlugin;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.normalize.DistinguishedNameNormalizer;

public class AndroidDNBugFixPlugin implements InitializationPlugin, Configurable {

    private String defaultEmail;
    
    public void configure(Configuration configuration) throws ConfigurationException {
        this.defaultEmail = configuration.getString("defaultEmail", null);
    }

    public void init() {
        DistinguishedNameNormalizer.setDefaultEmail(defaultEmail);
    }

}
