package de.zendero.core.com;

import de.zendero.core.util.SystemUtils;

/**
 * Factory to instantiate <code>de.zendero.core.com.Client</code> objects by an URL.
 *
 */
public abstract class ClientFactory {

  /**
   * volatile so that the unlocked fast path in getInstance sees a fully constructed instance.
   */
  private static volatile ClientFactory INSTANCE;

  /**
   * Every construction registers itself as the singleton. Constructing a second factory, including
   * after getInstance, throws.
   */
  protected ClientFactory () {
    if (INSTANCE != null) {
      throw new RuntimeException("only one instance can be created");
    }
    INSTANCE = this;
  }

  public static ClientFactory getInstance () {
    if (INSTANCE != null) {
      return INSTANCE;
    }
    // Double-checked locking on the ClientFactory Class object, looked up once and cached in
    // clientFactoryClass.
    synchronized (clientFactoryClass != null ? clientFactoryClass : (clientFactoryClass = classForName("de.zendero.core.com.ClientFactory"))) {  //$NON-NLS-1$
      if (INSTANCE != null) {
        return INSTANCE;
      }

      // Platform factories are tried in a fixed order, and the first that loads and constructs
      // wins. Any failure is swallowed and the next one is tried.
      try {
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.RimClientFactory").newInstance();
        return INSTANCE; //$NON-NLS-1$
      } catch (Exception e) {
      }

      try {
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.WinCEClientFactory").newInstance();
        return INSTANCE; //$NON-NLS-1$
      } catch (Exception e) {
      }

      try {
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.NokiaJmeClientFactory").newInstance();
        return INSTANCE; //$NON-NLS-1$
      } catch (Exception e) {
      }

      try {
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.JmeClientFactory").newInstance();
        return INSTANCE; //$NON-NLS-1$
      } catch (Exception e) {
      }
      try {
        if (!SystemUtils.isAndroid()) throw new ClassNotFoundException("not on Android");
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.AndroidClientFactory").newInstance();
        return INSTANCE;
      } catch (Exception e) {
      }
      try {
        INSTANCE = (ClientFactory) Class.forName("de.zendero.core.com.JseClientFactory").newInstance();
        return INSTANCE;
      } catch (Exception e) {
      }

      throw new RuntimeException("can't find a factory implementation! Have you included com-jse or com-jme?");
    }
  }


  /**
   * Instantiate client object to the given url.<br/>
   * Different clients are possible, depending on the url. Some examples for specifying client urls are: "xyz:///" and "abc:///"
   *
   * @param urlString the url used to instantiate the client object
   *
   * @return the client instance
   */
  public abstract Client createClient (String urlString);

  static Class clientFactoryClass;

  /**
   * Turns the checked ClassNotFoundException into an Error so the call can sit inside the
   * synchronized expression.
   */
  static Class classForName (final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
