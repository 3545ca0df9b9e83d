/*
 * Fluent builder that configures RestControl clients and also serves as their default response
 * callback. The host comes from locateAt or a constructor, and the with* methods set the keys,
 * timeout and a custom handler. implementing instantiates the class named after the interface plus
 * "Client" and copies that configuration into it. throwsException and returnsImmediately each
 * start a rule, and the comparison methods add conditions to the latest rule. handle tests the
 * rules in order and, on the first match, throws that rule's exception or returns false to stop
 * the call.
 */
package de.zendero.core.com.rest;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;

import java.util.Vector;

public class RestServiceLocator implements ResponseCallback {

	/**
	 * LT through NE are comparator codes for Condition; AND and OR are the modes used to combine a
	 * condition with the result so far.
	 */
	public static final int LT = -1;
	public static final int LE = -2;
	public static final int EQ = 0;
	public static final int GE = 1;
	public static final int GT = 2;
	public static final int NE = 5;
	public static final int AND = 101;
	public static final int OR = 102;

	static Class restServiceLocatorClass;
	private static final Logger log = Logger.getLogger((restServiceLocatorClass == null) ? (restServiceLocatorClass = loadClass("de.zendero.core.com.rest.RestServiceLocator")) : restServiceLocatorClass);

	private Key encryptionKey, decryptionKey;

	private ResponseCallback handler = null;

	private long timeout = 90000;

	/**
	 * Mode given to each condition added by the comparison methods; every rule-starting method
	 * resets it to AND.
	 */
	private int operation;

	/**
	 * CodeHandler rules in the order they were registered; handle tests them in this order.
	 */
	private Vector handle = new Vector();

	private String hostname;

	public RestServiceLocator() {
		// NOP
	}

	public RestServiceLocator(String hostname) {
		this.hostname = hostname;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Because the mode is reset to AND, the first condition is combined with an initial true, e.g.
	 * throwsException(e).greaterEquals(400) matches any code of 400 or more.
	 */
	public RestServiceLocator throwsException(Exception e) {
		this.operation = AND;
		this.handle.addElement(new RestServiceLocator.CodeHandler(e));
		return this;
	}

	public RestServiceLocator returnsImmediately() {
		this.operation = AND;
		// A rule with no exception makes handle return false on a match, which makes makeCall
		// return null.
		this.handle.addElement(new RestServiceLocator.CodeHandler(null));
		return this;
	}

	/**
	 * Changes no state; it only makes the chain read naturally.
	 */
	public RestServiceLocator onCondition() {
		return this;
	}

	/**
	 * Affects only conditions added after it, until the next and() or rule-starting call.
	 */
	public RestServiceLocator or() {
		this.operation = OR;
		return this;
	}

	public RestServiceLocator and() {
		this.operation = AND;
		return this;
	}

	/**
	 * Adds to the most recently registered rule; if no rule exists yet, lastElement throws
	 * NoSuchElementException.
	 */
	public RestServiceLocator greaterThan(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(GT, code, this.operation));
		return this;
	}
	
	public RestServiceLocator greaterEquals(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(GE, code, this.operation));
		return this;
	}
	
	public RestServiceLocator equals(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(EQ, code, this.operation));
		return this;
	}
	
	public RestServiceLocator notEquals(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(NE, code, this.operation));
		return this;
	}
	
	public RestServiceLocator lessThan(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(LT, code, this.operation));
		return this;
	}
	
	public RestServiceLocator lessEquals(int code) {
		((RestServiceLocator.CodeHandler)this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(LE, code, this.operation));
		return this;
	}
	
	/**
	 * Uses the given comparator code with OR, regardless of the current mode, and does not change
	 * that mode.
	 */
	public RestServiceLocator orIf(int comparator, int code) {
		((RestServiceLocator.CodeHandler) this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(comparator, code, OR));
		return this;
	}

	public RestServiceLocator andIf(int comparator, int code) {
		((RestServiceLocator.CodeHandler) this.handle.lastElement()).conditions.addElement(new RestServiceLocator.Condition(comparator, code, AND));
		return this;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Object lookup(Class serviceClass) {
		try {
			// Requires a class named after the interface plus "Client" with a no-argument
			// constructor; any failure is logged and rethrown as a BaseRuntimeException.
			Class<?> clazz = Class.forName(serviceClass.getName() + "Client");
			return clazz.newInstance();
		} catch (Exception e) {
			log.error("cannot instantiate class " + serviceClass.getName(), e);
			throw new BaseRuntimeException(e);
		}
	}

	public static RestServiceLocator locateAt(String hostname) {
		// Only a string containing "://" is parsed as a URL and reduced to its host; any other
		// string is used as the hostname directly.
		return hostname.indexOf("://") > -1 ? new RestServiceLocator(URL
				.parse(hostname).getHost()) : new RestServiceLocator(hostname);
	}

	public Object implementing(Class interfaceClass) {
		// The looked-up class must be a RestControl, otherwise this cast throws
		// ClassCastException.
		RestControl control = (RestControl) lookup(interfaceClass);
		control.setHostname(this.hostname);
		control.setDecryptionKey(this.decryptionKey);
		control.setEncryptionKey(this.encryptionKey);
		control.setTimeout(this.timeout);
		// A custom handler replaces this locator's rules entirely. Otherwise the locator itself
		// becomes the handler, so rules added later still take effect.
		if (this.handler != null) {
			control.setResponseHandler(this.handler);
		} else {
			control.setResponseHandler(this);
		}
		return control;
	}

	public RestServiceLocator withEncryptionKey(Key encryptionKey) {
		this.encryptionKey = encryptionKey;
		return this;
	}

	public RestServiceLocator withDecryptionKey(Key decryptionKey) {
		this.decryptionKey = decryptionKey;
		return this;
	}

	public RestServiceLocator withResponseHandler(ResponseCallback responseCodeHandler) {
		this.handler = responseCodeHandler;
		return this;
	}

	public RestServiceLocator withTimeout(long timeout) {
		this.timeout = timeout;
		return this;
	}

	@Override
	public boolean handle(int code, String message) throws Exception {
		log.info("web client returned code " + code + ((message != null) ? " (" + message + ")" : ""));
		// Rules are tested in order, and the first match decides the outcome.
		int i = 0;
		while (i < this.handle.size()) {
			RestServiceLocator.CodeHandler ch = (RestServiceLocator.CodeHandler)this.handle.elementAt(i);
			Vector conditions = ch.conditions;
			// Conditions fold left from true with no precedence. For example, GE 400 (AND), LT 500
			// (AND), EQ 304 (OR) evaluates as ((code>=400 and code<500) or code==304). A rule with
			// no conditions matches every code.
			boolean doesMatch = true;
			for (int t = 0; t < conditions.size(); t++) {
				RestServiceLocator.Condition c = (RestServiceLocator.Condition)conditions.elementAt(t);
				boolean localResult = false;
				// An unknown comparator code leaves localResult false.
				switch (c.comparator) {
				case LT:
					if (code < c.code)
						localResult =  true;
					break;
				case LE:
					if (code <= c.code)
						localResult =  true;
					break;
				case EQ:
					if (code == c.code)
						localResult =  true;
					break;
				case NE:
					if (code != c.code)
						localResult =  true;
					break;
				case GE:
					if (code >= c.code)
						localResult =  true;
					break;
				case GT:
					if (code > c.code)
						localResult =  true;
				}
				if (c.operation == AND) {
					if (doesMatch && localResult) {
						doesMatch = true;
					} else {
						doesMatch = false;
					}
				} else
				if (c.operation == OR) {
					if (doesMatch || localResult) {
						doesMatch = true;
					} else {
						doesMatch = false;
					}
				}
			}
			if (!doesMatch) {
				i++;
				continue;
			} else {
				// A matching rule throws its exception if it has one; otherwise the call is
				// stopped by returning false.
				if (ch.exception != null) throw ch.exception;
				return false;
			}
		}
		// No rule matched, so the call continues.
		return true;
	}
	
	/**
	 * One rule: the conditions to match and the exception to throw, with null meaning stop the
	 * call quietly.
	 */
	private class CodeHandler {

		private Exception exception = null;
		private Vector conditions = new Vector();
		
		CodeHandler(Exception exception) {
			this.exception = exception;
		}
		
	}
	
	/**
	 * One comparison against a response code, plus how it combines with the conditions before it.
	 */
	private class Condition {

		private int comparator;
		private int code;
		private int operation;
		
		private Condition(int comparator, int code, int operation) {
			this.comparator = comparator;
			this.code = code;
			this.operation = operation;
		}
		
	}
	
}
