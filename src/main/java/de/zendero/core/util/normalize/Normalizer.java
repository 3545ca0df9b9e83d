package de.zendero.core.util.normalize;

/**
 * <p>
 * Interface zum Normalisieren von Strings
 * </p>
 */
public interface Normalizer {

    /**
     * Normalisiert den String <code>input</code>. Der Parameter muss ungleich <code>null</code>
     * sein.
     *
     * @param input der zu normalisierende Eingabestring
     *
     * @return der normalisierte Eingabestring
     *
     * @throws NormalizeException wenn das Normalisieren nicht gelingt.
     */
    String normalize(String input) throws NormalizeException;
}
