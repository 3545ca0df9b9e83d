/*
 * Stores each entry as its own file, using the alias as the name passed to a connection provider
 * that is loaded by class name. Reads return the whole file, writes send the data in one call, and
 * deletes remove the file.
 */
package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.io.ConnectionProvider;
import de.zendero.core.util.io.FileConnection;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * an implementation of KeyStore based on the file connection provider.
 */
public class FileSystemKeyStore extends AbstractKeyStore {

  private ConnectionProvider fileConnectionProvider;

  public FileSystemKeyStore() {
    // instantiate the file connection provider by name
    try {
      // Any failure while loading or instantiating the provider, including a missing class,
      // becomes a RuntimeException without the cause attached.
      this.fileConnectionProvider =
          (ConnectionProvider) Class.forName(
              "de.zendero.core.util.io.FileConnectionProvider").newInstance();
    } catch (Throwable e) {
      throw new RuntimeException("failed to initialize file connection provider");
    }
  }

  @Override
  public byte[] getData(String key) throws KeyStoreException {
    InputStream in = null;

    try {
      in = this.fileConnectionProvider.openConnection(key).getInputStream();
      // Reads the stream to its end; the finally block closes it whether the read succeeds or
      // throws.
      return StreamUtils.readAll(in);
    } catch (IOException e) {
      throw new KeyStoreException("failed to read data from file", e);
    } finally {
      StreamUtils.closeConnection(in);
    }
  }

  @Override
  public void setData(String key, byte[] data) throws KeyStoreException {
    OutputStream out = null;

    try {
      out = this.fileConnectionProvider.openConnection(key).getOutputStream();
      out.write(data);
    } catch (IOException e) {
      throw new KeyStoreException("failed to write data to file", e);
    } finally {
      StreamUtils.closeConnection(out);
    }
  }

  @Override
  public void deleteData(String key) throws KeyStoreException {
    try {
      FileConnection con = (FileConnection) this.fileConnectionProvider.openConnection(key);
      // Unlike getData and setData, no stream is opened here, so nothing needs closing.
      con.delete();
    } catch (IOException e) {
      throw new KeyStoreException("failed to delete entry", e);
    }
  }
}
