package de.zendero.core.util.context;

import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.filter.ConnectionParametersHolder;
import de.zendero.core.util.session.Session;

/**
 * ContextFactory is the central components providing access to a request-, session-, and container-context.
 * Simply use getRequestContext()/getSessionContext() and getContainerContext() to bind your objects with the actual request/session.
 */
public class ContextFactory {
	
	/** the container-Context */
	private static final Context CONTAINER_CONTEXT = new Context();

	/** the current request-Context */
	private static final ThreadLocal currentRequest = new ThreadLocal();
	
	private static final ContextFactory INSTANCE = new ContextFactory();
	
    /** Constructor. Creates a new instance of <code>ContextFactory</code>. */
    private ContextFactory() {
        super();
    }

    /**
     * Returns the global instance of this class.
     * @return the ContextFactory
     */
    public static ContextFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The request has finished the process. Reset request-Context (by removing it)
     */
    public void resetRequestContext(){
    	// Needed on reused threads. Without it, the next request on the same thread would receive
    	// this request's context.
    	currentRequest.set(null);
    }
	
    /**
     * Getting a request-Context.
     * @return the request-Context
     */
    public Context getRequestContext(){
    	// Created lazily per thread. The same Context is returned until resetRequestContext is
    	// called.
    	if (currentRequest.get()==null){
    		currentRequest.set(new Context());
    	}
    	return (Context) currentRequest.get();
    }
    
    /**
     * Getting the context of the current session.
     * If there is no current ConnectionParameters-Holder-Set or a request without a session, return requestContext.
     * else return the session-Context since the session context should be bound to all related application objects
     * @return the session-Context
     */
    public Context getSessionContext(){
    	 // Three cases fall back to the per-thread request context: no connection parameters, no
    	 // session, or a session without a context. Data stored then lasts only until the request
    	 // context is reset.
    	 ConnectionParameters cp = ConnectionParametersHolder.getCurrentConnectionParameters();
    	 if (cp == null) return getRequestContext();
    	 Session session = cp.getSession();
    	 if (session==null) return getRequestContext();
    	 Context s = session.getSessionContext();
    	 if (s == null) {
    		 return getRequestContext();
    	 }
    	 return s;
    }

    /**
     * Getting the container-Context.
     * Simply to bind objects to the container, not to a certain request
     * @return the container-Context
     */
    public Context getContainerContext(){
    	// A single instance shared by all threads and requests, never reset by this class.
    	return CONTAINER_CONTEXT;
    }    
    
    
}
