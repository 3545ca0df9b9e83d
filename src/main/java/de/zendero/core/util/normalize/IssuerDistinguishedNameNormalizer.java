package de.zendero.core.util.normalize;

/**
 * <p>
 * Klasse zum Normalisieren von Aussteller Distinguished Names
 * </p>
 */
public class IssuerDistinguishedNameNormalizer extends DistinguishedNameNormalizer {
}
