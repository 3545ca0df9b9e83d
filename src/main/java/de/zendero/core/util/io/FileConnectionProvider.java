package de.zendero.core.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens connections to files of the local file system. The address is the path of the file.
 * Each call of getInputStream or getOutputStream opens a new stream; writing replaces the content.
 */
public class FileConnectionProvider implements ConnectionProvider {

    public Connection openConnection(final String address) throws IOException {
        final File file = new File(address);
        return new FileConnection() {

            public InputStream getInputStream() throws IOException {
                return new FileInputStream(file);
            }

            public OutputStream getOutputStream() throws IOException {
                return new FileOutputStream(file);
            }

            public void close() {
            }

            public String getAddress() {
                return address;
            }

            public void delete() throws IOException {
                if (file.exists() && !file.delete()) {
                    throw new IOException("failed to delete " + file.getPath());
                }
            }
        };
    }

}
