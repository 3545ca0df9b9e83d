package de.zendero.core.util.zip;

/**
 * Hands out the Zipper used to compress connections.
 */
public class ZipperFactory {

    public static Zipper getZipper() {
        return new Zipper();
    }
}
