/*
 * Resumes or creates a session for each remote address before the rest of the chain runs. Each
 * side writes a status byte (1 for no session, 2 for session found) and a fresh nonce, then reads
 * the peer's status. With a local session and a peer status of 2, both sides prove they hold the
 * stored session key by exchanging MACs over both identities and nonces, and the chain continues
 * with that key. Otherwise the nonce is handed to a later authentication filter, and after the
 * chain returns, the session key and remote DN it left in params are stored as a new session. The
 * keystore must be set before doFilter, because the local DN comes from it.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.mac.MacGenerator;
import de.zendero.core.crypto.nonce.NonceGenerator;
import de.zendero.core.crypto.nonce.NonceGeneratorFactory;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.normalize.CommunicateDnNormalizer;
import de.zendero.core.util.normalize.NormalizeException;
import de.zendero.core.util.session.Session;
import de.zendero.core.util.session.SessionManager;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ConnectionFilter to create and store sessions.
 * 
 */
public class SessionFilter
	implements ConnectionFilter, KeystoreAware, Configurable {
	
	private static final Logger log = Logger.getLogger(SessionFilter.class);
	
	/**
	 * Static and shared by every instance. Its nonce length is used both for sending and for
	 * reading the partner nonce, so both ends need equal lengths.
	 */
	private static final NonceGenerator nonceGenerator;
	
	private static final CommunicateDnNormalizer dnNormalizer;
	
	private String localDeviceId;
	private String localDn;
	private SessionManager sessionManager;
	
	/**
	 * Both peers must agree on this flag, because it changes the bytes fed into both MACs.
	 */
	private boolean useDeviceId = false;

	
	/**
	 * Create a new SessionFilter.
	 */
	public SessionFilter() {
		super();
	}
	
	
	/**
	 * Create a new SessionFilter.
	 * 
	 * @param keystore key store providing the local certificate
	 */
	public SessionFilter(KeyStore keystore) {
		
		setKeystore(keystore);
	}
	
	public void setKeystore(KeyStore keystore) {
		
		// The local DN is normalized here and the remote DN is normalized before use, so both MAC
		// inputs use the same text form on each side.
		this.localDn = normalizeDn(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN());
		this.localDeviceId = getDeviceIdFromDn(this.localDn);
	}
	
	
	/**
	 * Specify whether to use the device identifier or the full dn
	 * when computing the MACs that authenticate an existing session.
	 * <br><br>
	 * The default is false.
	 * 
	 */
	public void setUseDeviceId(boolean useDeviceId) {
		this.useDeviceId = useDeviceId;
	}
	
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
	 */
	public void configure(Configuration conf)
		throws ConfigurationException {
		
		// A configuration without this entry leaves the manager null. Then no session is ever
		// found or stored, so every connection takes the new-session path.
		this.sessionManager = (SessionManager)conf.getObject("sessionManager", null);
	}
	
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
	 */
	public void doFilter(InputStream in, OutputStream out,
		final ConnectionParameters params, final ConnectionFilterChain chain)
		throws IOException {
		
		final String partnerAddress = params.getRemoteAddress();
				
		if (log.isDebugEnabled()) {
			
			log.debug("got address " + partnerAddress);
		}
				
		Session session = null;
		
		if (this.sessionManager != null) {
			
			// Sessions are looked up by remote address, so a peer that connects from another
			// address starts a new session.
			session = this.sessionManager.getSession(partnerAddress);
			
		} else {
			if (log.isDebugEnabled()) {
			
				log.debug("no session manager configured");
			}			
			
		}
		
		if (log.isDebugEnabled()) {
			
			log.debug("session " + session);
		}		
		
		if (session == null) {
			
			/* send that no session has been found */
			out.write(1);
			
		} else {
			
			/* send that session has been found */
			out.write(2);
		}
		
		out.flush();
		
		// The nonce is sent even when no session exists, so both sides follow the same message
		// order whatever they found.
		final byte[] localNonce = nonceGenerator.generateNonce();
		
		if (log.isDebugEnabled()) {
			
			log.debug("localNonce " + Hex.encodeBytes(localNonce));
		}		
		
		out.write(localNonce);
		out.flush();
		
		// The peer's status is read only after our own status and nonce are written, so both sides
		// can write first without waiting on each other.
		final int status = in.read();

		if (status == -1) {
			
			throw new IOException("expected input");
			
		} else if ((session != null) && (status != 1)) {
			
			// Reached when a local session exists and the peer did not send 1. The value 2 resumes
			// the session; any other byte, for example 0 or 3, is a protocol error.
			if (status != 2) {
				
				throw new IOException("unexpected input (status=" + status + ",session=" + session + ")");
			}
			
			if (log.isDebugEnabled()) {
			
				log.debug("session is active");
			}
			
			params.setSession(session);
			
			// The stored key is put into params, which also makes ServerAuthenticationFilter skip
			// its handshake later in the chain.
			params.setSessionKey (new SymmetricKey(session.getSessionKey()));
			
			final String remoteDn = normalizeDn(
					(String) session.getSessionContext().getAttribute("remoteDn"));
			
			if (log.isDebugEnabled()) {
				
				log.debug("remoteDn=" + remoteDn);
			}
			
			params.setRemoteDn(remoteDn);
			
			final byte[] partnerNonce = new byte[nonceGenerator.getNonceLength()];
			StreamUtils.readFully(in, partnerNonce);
			
			// Keying the MAC with the session key proves that this side holds it without sending
			// the key itself.
			final MacGenerator macGenerator =
				params.getMacGeneratorFactory().getMacGenerator(params.getSessionKey());			
			
			final String remoteDeviceId = getDeviceIdFromDn(remoteDn);
			
			// Our MAC covers the local id, the remote id, the local nonce and the partner nonce.
			// The peer's expected MAC uses the same order with roles swapped, so the two match.
			if (useDeviceId) {
			
				macGenerator.update(this.localDeviceId.getBytes("UTF-8"));
				macGenerator.update(remoteDeviceId.getBytes("UTF-8"));
			
			} else {
				
				macGenerator.update(this.localDn.getBytes("UTF-8"));
				macGenerator.update(remoteDn.getBytes("UTF-8"));
			}
			
			macGenerator.update(localNonce);
			macGenerator.update(partnerNonce);			
			
			final byte[] localMac = macGenerator.doFinal();
			
			out.write(localMac);
			out.flush();
			
			// The expected partner MAC reverses every pair (remote id, local id, partner nonce,
			// local nonce), which is what the peer computes as its own local MAC.
			if (useDeviceId) {
			
				macGenerator.update(remoteDeviceId.getBytes("UTF-8"));
				macGenerator.update(this.localDeviceId.getBytes("UTF-8"));
			
			} else {
				
				macGenerator.update(remoteDn.getBytes("UTF-8"));
				macGenerator.update(this.localDn.getBytes("UTF-8"));
			}
			
			macGenerator.update(partnerNonce);
			macGenerator.update(localNonce);
			
			final byte[] expectedRemoteMac= macGenerator.doFinal();
			
			// The partner MAC is read with the length of our own result, so both sides must use
			// the same MAC algorithm.
			final byte[] remoteMac = new byte[expectedRemoteMac.length];
			StreamUtils.readFully(in, remoteMac);
			
			final boolean verified = Arrays.equals(remoteMac, expectedRemoteMac);
			
			if (!verified) {
				
	            /* when the partner cannot be authenticated, the session
	             * is removed */
			    
			    if (this.sessionManager != null) {
	                
	                this.sessionManager.removeSession(session.getId());
	            }
			    
				// A RuntimeException rather than an IOException reaches the caller here, after the
				// session was removed, so the next connection from this address negotiates afresh.
				throw new RuntimeException("partner could not be authenticated!");
			}
			
			chain.doFilter(in, out, params);
			
		} else {
			
			// New-session path: there is no local session, or the peer reported 1 although one
			// exists locally. When no session exists, the peer's status byte is not checked
			// further.
			if (log.isDebugEnabled()) {
				
				log.debug("init session");
			}
			
			// ServerAuthenticationFilter reads this value, so the nonce already on the wire is
			// reused as its server nonce instead of being sent again.
			params.setParameter("nonce", localNonce);

			chain.doFilter(in, out, params);

			/*
			 * generate session
			 */
			session = new Session(partnerAddress);
			
			// Relies on a later filter in the chain, such as ServerAuthenticationFilter, having
			// put the session key into params during the call above.
			session.setSessionKey(params.getSessionKey().getEncoded());
			
			final String remoteDn = normalizeDn(params.getRemoteDn());
									
			/*
			 * set DN of the authenticated client
			 */
			session.getSessionContext().setAttribute("remoteDn", remoteDn);
						
			if (this.sessionManager != null) {
			
				// The session is stored only after the rest of the chain returns without an
				// exception.
				this.sessionManager.storeSession(session);
			}
		}
	}
	
	
	private String normalizeDn(final String dn) {
		
		try {
			
			return dnNormalizer.normalize(dn);
			
		} catch (NormalizeException e) {
			
			throw new BaseRuntimeException("failed to normalize dn", e);
		}
	}
	
	
	/**
	 * @param sessionManager The sessionManager to set.
	 */
	public void setSessionManager(final SessionManager sessionManager) {
		
		this.sessionManager = sessionManager;
	}
	
	
	/**
	 * Returns the second "_"-separated part of the DN and drops any later parts. For example,
	 * "fabric_client01" gives "client01" and "a_b_c" gives "b". A DN with fewer than two parts is
	 * returned unchanged.
	 */
	private String getDeviceIdFromDn(final String dn) {
		
		final String[] parts = StringUtils.split(dn, "_");
		
		if (parts.length >= 2) {
			
			/*
			 * client = fabric_client01 -> return second part
			 */
			return parts[1];
		} else {
			return dn;
		}
	}
	
	
	static {
		// Runs once per class load, so every instance shares one nonce generator and one
		// normalizer.
		nonceGenerator = NonceGeneratorFactory.getInstance().createNonceGenerator();
		
		dnNormalizer = new CommunicateDnNormalizer();		
	}
}
