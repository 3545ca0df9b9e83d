package de.zendero.provider.store.android;

import de.zendero.core.util.io.FileUtils;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.store.DefaultPersistenceStrategy;
import de.zendero.core.util.store.PersistenceStrategy;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A file store instance is able to store serialized objects of one object type
 * to a defined file. In addition, it is able to parse this file again to
 * deserialize those objects by a defined persistence strategy.
 */
public class AndroidFileStore implements Store {

	/**
	 * private persistence strategy instance
	 */
	private PersistenceStrategy persistenceStrategy = new DefaultPersistenceStrategy();

	/**
	 * file instance of this file store
	 */
	private File file;

	/**
	 * private object tytpe
	 */
	private Class type;

	/**
	 * A simple constructor to create a new file store object instance.
	 * 
	 * @param file the corresponding file instance
	 * @param type the type of the stored objects
	 */
	public AndroidFileStore(final File file, final Class type) {
		super();
		this.file = file;
		this.type = type;

	}

	/*
	 * (non-Javadoc)
	 * @see de.zendero.core.util.store.Store#open()
	 */
	public synchronized void open() throws StoreException {

		// create path of the file store
		if (!this.file.exists()) {
			try {
				// ensure a valid path of the file
				FileUtils.createPath(this.file);

				// create new file
				this.file.createNewFile();
			} catch (IOException ex) {
				throw new StoreException("failed to open file " + this.file.getPath(), ex);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see de.zendero.core.util.store.Store#close()
	 */
	public synchronized void close() throws StoreException {
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * @see de.zendero.core.util.store.Store#addElement(java.lang.Object)
	 */
	public synchronized void addElement(final Object element) throws StoreException {

		// open file stream
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(this.file, true);

			byte[] serializedElement = this.persistenceStrategy.persistElement(element);
			outputStream.write(serializedElement);

		} catch (IOException ex) {
			throw new StoreException("failed to add element to store", ex);
		} finally {
			StreamUtils.closeConnection(outputStream);
		}

	}

	/**
	 * 
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.Store#getElements()
	 */
	public synchronized Vector getElements() throws StoreException {

		// open file stream
		InputStream inputStream = null;
		final Vector elements = new Vector();
		try {
			inputStream = new FileInputStream(this.file);
			// read elements until the stream is exhausted
			while (inputStream.available() > 0) {
				final Object o = this.persistenceStrategy.resurrectElement(this.type, inputStream);
				elements.addElement(o);
			}

		} catch (IOException ex) {
			throw new StoreException("failed to read elements from store", ex);
		} finally {
			StreamUtils.closeConnection(inputStream);
		}

		return elements;
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.Store#clear()
	 */
	public synchronized void clear() throws StoreException {

		// open file stream
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(this.file);

		} catch (IOException ex) {
			throw new StoreException("failed to clear store", ex);
		} finally {
			StreamUtils.closeConnection(outputStream);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.Store#delete()
	 */
	public synchronized void delete() throws StoreException {
		if (this.file.exists()) {
			this.file.delete();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.Store#setPersistenceStrategy(de.zendero.core.util.store.PersistenceStrategy)
	 */
	public void setPersistenceStrategy(final PersistenceStrategy persistenceStrategy) {
		this.persistenceStrategy = persistenceStrategy;
	}

}
