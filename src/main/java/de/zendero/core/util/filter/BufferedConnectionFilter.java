/*
 * Filter step that wraps the incoming stream in a BufferedInputStream and hands it, with the
 * untouched output stream and parameters, to the next chain step.
 */
package de.zendero.core.util.filter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BufferedConnectionFilter implements ConnectionFilter {
    public void doFilter(InputStream in, OutputStream out,
                         ConnectionParameters params,
                         ConnectionFilterChain chain) throws IOException {
        chain.doFilter(new BufferedInputStream(in), out, params);
    }
}
