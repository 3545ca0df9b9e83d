package de.zendero.blueid.client.utils.bwt.list;

import de.zendero.core.util.media.BImage;

/**
 * An entry below the list (back, exit, ...). The list reports the option itself as the source of
 * the action event, so callers compare against their own instance.
 */
public class Option {

    private final String id;
    private final String label;
    private BImage image;

    public Option(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public BImage getImage() {
        return image;
    }

    public void setImage(BImage image) {
        this.image = image;
    }

    public String toString() {
        return "Option{" + id + '}';
    }
}
