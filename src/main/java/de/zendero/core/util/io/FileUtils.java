package de.zendero.core.util.io;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for files.
 */
public class FileUtils {

    /**
     * Creates the missing parent directories of the given file. The file itself is not created.
     *
     * @param file the file whose path is created
     *
     * @throws IOException if a directory can not be created
     */
    public static void createPath(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("failed to create directory " + parent.getPath());
        }
    }

}
