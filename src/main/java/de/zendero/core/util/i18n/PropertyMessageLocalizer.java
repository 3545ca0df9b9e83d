package de.zendero.core.util.i18n;

import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Messages from the text of a properties file. Parameters are written {0}, {1}, ... in a message.
 */
public class PropertyMessageLocalizer implements MessageLocalizer {

    private final Properties messages = new Properties();

    public PropertyMessageLocalizer(String propertiesText) {
        try {
            messages.load(new StringReader(propertiesText));
        } catch (IOException e) {
            // a StringReader does not fail
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Returns null for an unknown key.
     */
    public String getMessage(String key) {
        return messages.getProperty(key);
    }

    /**
     * Replaces {i} by values[i]; an unknown key gives null.
     */
    public String getMessage(String key, Object[] values) {
        String message = getMessage(key);
        if (message == null || values == null) {
            return message;
        }
        for (int i = 0; i < values.length; i++) {
            message = StringUtils.replace(message, "{" + i + "}", values[i]);
        }
        return message;
    }
}
