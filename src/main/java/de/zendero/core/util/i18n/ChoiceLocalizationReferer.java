/*
 * Picks a localization key for an integer by comparing it with ascending limits. keys[i] belongs
 * to limits[i]. The key chosen is the one for the last limit that the value reaches.
 */
package de.zendero.core.util.i18n;

public class ChoiceLocalizationReferer implements LocalizationReferer {
    private int[] limits;
    private String[] keys;
    private int actualValue;

    public ChoiceLocalizationReferer(int actualValue, int[] limits, String[] keys) {
        this.limits = limits;
        this.keys = keys;
        this.actualValue = actualValue;
    }

    /**
     * Example with limits {0, 2} and keys {a, b}: 2 gives b by exact match, 5 gives b, 1 gives a,
     * and -1 throws. With empty limits, keys[0] is returned. keys needs at least as many entries
     * as limits.
     */
    public String getLocalizationKey() {
        int lastIndex = 0;
        int i = 0;

        String key;
        while(true) {
            if (i < this.limits.length) {
                int limit = this.limits[i];
                if (this.actualValue != limit) {
                    // Keeps scanning while the value is above this limit. The first larger limit
                    // stops the scan, which relies on the limits being in ascending order.
                    if (this.actualValue >= limit) {
                        lastIndex = i;
                        ++i;
                        continue;
                    }

                    // value lies below the first limit
                    if (i == 0) {
                        throw new RuntimeException("no choice for value: " + this.actualValue);
                    }

                    key = this.keys[lastIndex];
                    break;
                }

                key = this.keys[i];
                break;
            }

            key = this.keys[lastIndex];
            break;
        }

        return key;
    }
}
