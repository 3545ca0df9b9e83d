/*
 * Reports support unconditionally: it always returns true and never throws.
 */
package de.zendero.core.com;

import de.zendero.io.utils.SystemUnsupportedException;

import java.io.IOException;

public class HardwareInfo {

  public static boolean isSystemSupported() throws IOException, SystemUnsupportedException {
    return true;
  }
}
