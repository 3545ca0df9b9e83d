/*
 * Hands out client stubs for remote interfaces. Every stub shares one lazily built
 * DefaultCallExecuter, which carries the URL, timeout, connection filters, keep-alive and
 * data-size settings. setUrl and the filter setters drop the executer, so the next lookup or
 * openConnection rebuilds it with current values. setTimeout and setRestrictDataSize do not drop
 * it, so they reach only an executer built afterwards. lookup checks that the interface extends
 * Remote and that a URL is set, then instantiates the interface's name plus "Client" and wires the
 * shared executer into it.
 */
package de.zendero.core.rpc;

import de.zendero.core.com.Client;
import de.zendero.core.com.ClientFactory;
import de.zendero.core.rpc.internal.DefaultCallExecuter;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.remote.ServiceLocator;

import java.util.Vector;

public class RemoteDirectory implements Configurable, ServiceLocator {
	/**
	 * Class cache for Remote, filled on the first lookup and shared by all instances.
	 */
	static Class remoteClass;

	private static final ClientFactory CLIENT_FACTORY = ClientFactory.getInstance();

	private String url;

	/**
	 * Null until the first lookup or openConnection, and reset to null by setUrl and the filter
	 * setters so a fresh one is built.
	 */
	private DefaultCallExecuter callExecuter;

	/**
	 * Each new Client receives these filters in insertion order.
	 */
	private Vector connectionFilters = new Vector();

	private boolean keepAlive = false;
    
    private Class defaultRemoteInterface;
    
    /**
     * Handed to Client.setTimeout only when an executer is created.
     */
    private long timeout = Long.MAX_VALUE; 
    
    private boolean restrictDataSize = true;


	// CONSTRUCTOR ----------------------------------------------------------------

	public RemoteDirectory() {
	}

	public RemoteDirectory(String url) {
		this.url = url;
	}


	// INTERFACES --------------------------------------------------------------------

	public void configure(Configuration conf) throws ConfigurationException {
		this.url = (String) conf.getString("url");
	}


	// PUBLIC CONFIGURATION ----------------------------------------------------------

	public void setUrl(String url) {
			this.url = url;

            this.callExecuter=null; // call executer will be newly created ...
	}

	public void addConnectionFilter(ConnectionFilter connectionFilter) {
		this.connectionFilters.addElement(connectionFilter);
		
        this.callExecuter=null; // call executer will be newly created ...
	}

	public void setConnectionFilters(Vector filters) {
		// Stores the given Vector itself, so elements added to it later also reach executers built
		// afterwards.
		this.connectionFilters = filters;
        
        this.callExecuter=null; // call executer will be newly created ...	
	}

    public void setDefaultRemoteInterface(Class defaultRemoteInterface) {
        this.defaultRemoteInterface = defaultRemoteInterface;
	}
    
    /**
     * der timeout ist standardmässig auf {@link Long#MAX_VALUE} gesetzt.
     */
    public void setTimeout(long timeout) {
        // Does not clear callExecuter, so the new timeout applies only once an executer is created
        // again.
        this.timeout = timeout;
    }

    /**
     * Setting this attribute to false will allow all data sizes to be transfered via rpc.
     * default is true
     */
    public void setRestrictDataSize(boolean restrictDataSize) {
		this.restrictDataSize = restrictDataSize;
	}

    // -------------------------------------------------------------------------------

	private void createCallExecuter() {
		// Each executer gets its own Client, with timeout and filters applied before the executer
		// wraps it.
		Client c = CLIENT_FACTORY.createClient(url);

		c.setTimeout(this.timeout);

		for (int i = 0; i < this.connectionFilters.size(); i++) {
			ConnectionFilter f = (ConnectionFilter) this.connectionFilters.elementAt(i);
			c.addConnectionFilter(f);
		}

		this.callExecuter = new DefaultCallExecuter(c);
		
		// Carries over the remembered keep-alive and size settings, so a rebuilt executer matches
		// earlier activateKeepAlive calls.
		this.callExecuter.setKeepConnectionOpen(this.keepAlive);
        this.callExecuter.setRestrictDataSize(this.restrictDataSize);
	}

	/**
	 * Turns a missing class into an Error, so callers need no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Object lookup(Class interf) {
		{
			Class c;
			if (remoteClass == null) {
				c = loadClass("de.zendero.core.rpc.Remote");
				remoteClass = c;
			} else {
				c = remoteClass;
			}
			// Rejects interfaces that do not extend Remote, e.g. lookup(Runnable.class) fails here
			// before any connection work.
			if (!c.isAssignableFrom(interf)) {
				throw new RuntimeException("can only lookup remote services!");
			}
		}


		if (this.url == null) {
			throw new NullPointerException("url is not set");
		}

		if (this.callExecuter == null) {
			createCallExecuter();
		}

		Object o;
		try {
			// Stub found by naming convention: for interface a.b.Foo this creates a.b.FooClient
			// through its no-arg constructor, and any failure is wrapped in BaseRuntimeException.
			o = Class.forName(interf.getName() + "Client").newInstance();
		} catch (Exception e) {
			throw new BaseRuntimeException("can't find client stub (" + interf.getName() + "Client)", e);
		}

		// The stub must implement the requested interface; the cast below also requires it to be
		// an RpcClient.
		if (!interf.isAssignableFrom(o.getClass())) {
			throw new RuntimeException();
		} else {
			((RpcClient) o).setCallExecuter(this.callExecuter);
			return o;
		}
	}

    /**
     * If keep alive is activated client will try to reuse a connection for multiple
     * calls.
     * NOTE: Client as well as server both need to enable this feature.
     */
    public void activateKeepAlive() {
        // Remembered so that an executer rebuilt later also keeps connections open.
        this.keepAlive=true;
        if (this.callExecuter != null) {
            this.callExecuter.setKeepConnectionOpen(true);
        }
    }

    /**
     * Deactivates connection keep alive mode (default) such that only one server call
     * is made per socket.
     */
    public void deactivateKeepAlive() {
        this.keepAlive=false;
        if (this.callExecuter != null) {
            this.callExecuter.setKeepConnectionOpen(false);
        }
    }

    public void openConnection() {
        if (this.callExecuter == null) {
            // Builds the executer first if needed, so this works before any lookup.
            createCallExecuter();
        }
        
        this.callExecuter.openConnection();
    }

    public void closeConnection() {
        // Does nothing while no executer has been built.
        if (this.callExecuter != null) {
            this.callExecuter.closeConnection();
        }
    }

    public Object lookupDefault() {
        return lookup(this.defaultRemoteInterface);
    }

    public String getUrl() {
        return this.url;
    }



    public String toString() {
		return "" + this.url + " " + this.connectionFilters + " " + this.callExecuter;
	}

    public DefaultCallExecuter getCallExecuter() {
        // Returns null before the first lookup or openConnection, and after a setter has reset it.
        return this.callExecuter ;
    }
}
