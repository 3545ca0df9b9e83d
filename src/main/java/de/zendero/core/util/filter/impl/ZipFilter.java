/*
 * Wraps both connection streams with the zipped streams from the factory's Zipper and continues
 * the chain with the wrapped pair instead of the originals, so every later filter reads and writes
 * through them.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.zip.Zipper;
import de.zendero.core.util.zip.ZipperFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZipFilter implements ConnectionFilter {

	public ZipFilter() {
	}

	@Override
	public void doFilter(final InputStream in, final OutputStream out,	final ConnectionParameters params, final ConnectionFilterChain filterChain) throws IOException {
		Zipper zip = ZipperFactory.getZipper();
		final OutputStream zipOut = zip.getZippedOutputStream(out);
		final InputStream zipIn = zip.getZippedInputStream(in);
		filterChain.doFilter(zipIn, zipOut, params);
	}

}
