/*
 * Keeps this device's key material and cached server data in step with a remote service. init
 * takes the DAOs from the database helper and derives the keystore password from the telephony
 * device ID and the stored PERMID. If the local private key cannot be read under that password,
 * init re-stores it under it. initialize parses a blueid URL, stores permid, psk and host, fetches
 * and verifies certificates, creates or loads an RSA key, obtains a signed local certificate and
 * then runs a first synchronization. doSynchronize builds a client TLS context from the stored key
 * and certificates, pulls tickets and partner commands as JSON and reconciles them with the
 * database, then refreshes image resources and sends queued server results. init must run first,
 * because the DAO and keystore fields are assigned only there.
 */
package de.zendero.blueid.client.logic;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.SampleTabsStyled;
import de.zendero.blueid.client.db.AppSettingsDao;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.PartnerDao;
import de.zendero.blueid.client.db.PartnerProperty;
import de.zendero.blueid.client.db.ResourceItem;
import de.zendero.blueid.client.db.ServerResult;
import de.zendero.blueid.client.db.ServerResultDao;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.db.TicketCommand;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.l10n.LocalizedMessage;
import de.zendero.blueid.data.Resource;
import de.zendero.blueid.data.exception.InitalizeException;
import de.zendero.blueid.data.exception.MobileRevokedException;
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest;
import de.zendero.core.com.ClientFactory;
import de.zendero.core.com.rest.RestServiceLocator;
import de.zendero.core.com.web.JseWebClient;
import de.zendero.core.crypto.digest.Digest;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.crypto.store.impl.DatabaseKeyStore;
import de.zendero.core.data.messages.request.SignCertificateRequest;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class CryptoThings {

	/**
	 * Prefix of partner property keys whose changes count as a data change in importPartners;
	 * changes to other property keys are saved but not reported.
	 */
	private static final String COMMAND_LABEL_PROPERTY = "cmd.label.";

	private static final boolean DEBUG = false;

	private static final Logger log = LoggerFactory.getLogger(CryptoThings.class);
	
	/**
	 * Status codes that getJSONArrayFromREST turns into MobileRevokedException; 403 is also mapped
	 * to MD_NOT_EXISTS during the certificate request in initialize.
	 */
	private static final int HTTP_UNAUTHORIZED = 401;
	private static final int HTTP_FORBIDDEN = 403;
	
	/**
	 * Activity that supplies the telephony service and the firmware version, and receives the
	 * startInitialization, synchronizationFinished and initializationFinished callbacks.
	 */
	SampleTabsStyled tabsStyled;
	
	@Bean
	DatabaseOpenHelper databaseOpenHelper;
	
	@Bean
	ClientDestroyer clientDestroyer;
	
	@Bean
	RestUtil restUtil;
	
	/**
	 * The DAO fields below and the keystore are null until init runs.
	 */
	private RuntimeExceptionDao<ResourceItem, String> resourceDao;
	private RuntimeExceptionDao<Command, Long> commandDao;
	private RuntimeExceptionDao<Ticket, String> ticketDao;
	private RuntimeExceptionDao<TicketCommand, Long> ticketCommandDao;
	private RuntimeExceptionDao<PartnerProperty, Long> partnerPropertyDao;
	private PartnerDao partnerDao;
	private AppSettingsDao appSettingsDao;
	private DatabaseKeyStore keystore;
	private ServerResultDao serverResultDao;
	
	@Bean
	LocalizationUtil l10n;

	/**
	 * The encoded password must be set before the keystore is touched, because DatabaseKeyStore
	 * reads it from static state. The private-key check runs only for an initialized client, since
	 * only then is a key expected to exist.
	 */
	void init() {
		final DatabaseHelper dbHelper = databaseOpenHelper.getHelper();
		partnerDao = dbHelper.getPartnerDao();

		commandDao = dbHelper.getCommandDao();
		partnerPropertyDao = dbHelper.getPartnerPropertyDao();
		ticketDao = dbHelper.getTicketDao();
		ticketCommandDao = dbHelper.getTicketCommandsDao();
		resourceDao = dbHelper.getResourceDao();
		appSettingsDao = dbHelper.getAppSettingsDao();
		serverResultDao = dbHelper.getServerResultDao();

		keystore = new DatabaseKeyStore(dbHelper.getKeyStoreDao());
		
		generateAndSetEncodedPassword();
		
		if(isInitialized()) {
			try {
				// This read is only a probe and its result is discarded; a KeyStoreException means
				// the entry cannot be read under the password just derived.
				keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
			} catch (KeyStoreException e) {
				log.error("old keystore found! importing it ...");
				try {
					// Recovery sequence: clear the password, read the key, delete the entry,
					// derive the password again and store the key under it. If the read here or
					// any later step throws, the catch only logs, and the static password may stay
					// cleared.
					resetEncodedPassword();
					PrivateKey privateKey = (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
					keystore.deleteEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME);
					
					generateAndSetEncodedPassword();
					
					keystore.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null, privateKey);
					log.info("keystore restored!");
				} catch (KeyStoreException e1) {
					log.error("failed to restore keystore", e1);
				}
			}
		}
	}

	private void resetEncodedPassword() {
		DatabaseKeyStore.setEncodedPassword(null);
	}

	/**
	 * The password is SHA-1 over the device ID bytes (skipped when null) followed by the PERMID
	 * bytes (empty when unset). Only the first 16 of the 20 digest bytes are kept, wrapped as a
	 * SymmetricKey, and its encoding is published statically. Any change to the device ID or the
	 * PERMID changes the password. For that reason initialize calls this again after storing a new
	 * PERMID. getBytes uses the platform default charset.
	 */
	private void generateAndSetEncodedPassword() {
		final Digest digest = DigestFactory.getInstance("SHA-1").createDigest();
		final TelephonyManager telephonyManager = (TelephonyManager) tabsStyled.getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceID = telephonyManager.getDeviceId();
		if(deviceID != null) digest.update(deviceID.getBytes());
		final String permid = appSettingsDao.get("PERMID");
		digest.update(permid == null ? new byte[0] : permid.getBytes());
		final byte[] encoded = new byte[16];
		System.arraycopy(digest.digest(), 0, encoded, 0, encoded.length);
		DatabaseKeyStore.setEncodedPassword(new SymmetricKey(encoded).getEncoded());
	}

	/**
	 * Reconciles stored tickets with the received array, keyed by distinct ticket id. Returns true
	 * when a ticket row is created or any stale ticket is deleted; an update to an existing ticket
	 * is saved but does not set the flag.
	 */
	private boolean importTickets(JSONArray tickets) throws Exception {
		boolean dataChanged = false;
		
		List<Ticket> ticketList = ticketDao.queryForAll();
		Map<String, Ticket> oldTickets = new HashMap<String, Ticket>();
		for(Ticket ticket : ticketList) {
			oldTickets.put(ticket.getDistinctTicketId(), ticket);
		}
		
		log.info("received a total " + tickets.length() + " tickets");
		
		JSONObject ticket;
		Ticket dbTicket;
		boolean updatedTicket;
		for(int i = 0; i < tickets.length(); i++) {
			ticket = tickets.getJSONObject(i);
			// The JSON "id" is looked up in the map built from getDistinctTicketId; with no match,
			// a new Ticket is filled from the JSON.
			dbTicket = oldTickets.get(ticket.getString("id"));
			if(dbTicket == null) {
				dbTicket = new Ticket();
			}

			updatedTicket = dbTicket.updateWithJSON(ticket);
			if(updatedTicket) {
				log.info("create or update " + dbTicket.getDistinctTicketId());
				Dao.CreateOrUpdateStatus status = ticketDao.createOrUpdate(dbTicket);
				log.debug("created? " + status.isCreated() + ", updated? " + status.isUpdated() + ", lines changed? " + status.getNumLinesChanged() + ", updated ticket? " + updatedTicket);
				dataChanged = dataChanged || status.isCreated();

				// save commands
				if(status.isCreated()) {
					JSONArray ticketCommands = ticket.getJSONArray("commands");
					TicketCommand ticketCommand;
					for(int j = 0; j < ticketCommands.length(); j++) {
						ticketCommand = new TicketCommand();
						ticketCommand.setCommand(ticketCommands.getString(j));
						ticketCommand.setTicket(dbTicket);
						ticketCommandDao.create(ticketCommand);
					}
				}
			}
			
			// Removing each received ticket from the map leaves only the tickets the server no
			// longer sends; the block below deletes them.
			oldTickets.remove(dbTicket.getDistinctTicketId());
		}
		
		// delete tickets that were not received anymore
		if(oldTickets.size() > 0) {
			dataChanged = true;

			// delete ticket commands
			DeleteBuilder<TicketCommand, Long> ticketCommandDeleteBuilder = ticketCommandDao.deleteBuilder();
			// Ticket commands are deleted by distinctTicketId before the tickets themselves, so no
			// command row is left pointing at a removed ticket.
			ticketCommandDeleteBuilder.where().in("distinctTicketId", oldTickets.keySet());
			log.debug("ticket commands BEFORE deletion: " + ticketCommandDao.queryForAll().size());
			ticketCommandDao.delete(ticketCommandDeleteBuilder.prepare());
			log.debug("ticket commands AFTER deletion: " + ticketCommandDao.queryForAll().size());
			
			// delete tickets
			DeleteBuilder<Ticket, String> ticketDeleteBuilder = ticketDao.deleteBuilder();
			ticketDeleteBuilder.where().in("distinctTicketId", oldTickets.keySet());
			log.debug("tickets BEFORE deletion: " + ticketDao.queryForAll().size());
			ticketDao.delete(ticketDeleteBuilder.prepare());
			log.debug("tickets AFTER deletion: " + ticketDao.queryForAll().size());
		}
		
		return dataChanged;
	}
	
	/**
	 * Compares the current values of partner, commands and properties in the database with the given partners from an
	 * JSONArray. If required, the values in the database are updated.
	 */
	private boolean importPartners(JSONArray partners) throws Exception {
		// The flag becomes true when a partner or command is created or updated, when any command,
		// property or partner is removed, or when a property whose key starts with cmd.label.
		// changes. For example, a changed "cmd.label.open" sets it, while a changed key outside
		// that prefix does not.
		boolean dataChanged = false;
		
		// read existing partners from database
		List<Partner> partnerList = partnerDao.getAllSecuredObjects();
		Map<String, Partner> oldPartners = new HashMap<String, Partner>();
		for(Partner partner : partnerList) {
			oldPartners.put(partner.getId(), partner);
		}
		
		// update existing partners and their commands
		log.info("received a total " + partners.length() + " partners");
	
		JSONObject partnerObj;
		Partner dbPartner;
		Command dbCommand;
		JSONObject commandObj;
		JSONArray partnerCommands;
		JSONArray partnerProperties;
		JSONObject property;
		PartnerProperty dbProp;
		for(int i = 0; i < partners.length(); i++) {
			partnerObj = partners.getJSONObject(i);
			// Partners are matched by JSON "id" against getId; an unknown id yields a new Partner
			// filled by updateWithJSON.
			dbPartner = oldPartners.get(partnerObj.getString("id"));
			if(dbPartner == null) {
				dbPartner = new Partner();
			}

			boolean updatedPartner = dbPartner.updateWithJSON(partnerObj);
			dataChanged = dataChanged || updatedPartner;
			
			if(updatedPartner) {
				log.info("create or update " + dbPartner.getName());
				Dao.CreateOrUpdateStatus status = partnerDao.createOrUpdate(dbPartner);
				log.debug("created? " + status.isCreated() + ", updated? " + status.isUpdated() + ", lines changed? " + status.getNumLinesChanged() + ", updated partner? " + updatedPartner);
			}
			
			// handle partner commands
			List<Command> commandList = commandDao.queryForEq("partner", dbPartner);
			Map<String, Command> oldCommands = new HashMap<String, Command>();
			for(Command cmd : commandList) {
				oldCommands.put(cmd.getName(), cmd);
			}
			
			partnerCommands = partnerObj.getJSONArray("commands");
			for(int j = 0; j < partnerCommands.length(); j++) {
				commandObj = partnerCommands.getJSONObject(j);
				dbCommand = oldCommands.get(commandObj.getString("name"));
				if(dbCommand == null) {
					dbCommand = new Command();
				}
				// The partner link is set before updateWithJSON, so a newly created command row
				// references this partner.
				dbCommand.setPartner(dbPartner);
				
				boolean updatedCommand = dbCommand.updateWithJSON(commandObj);
				dataChanged = dataChanged || updatedCommand;
				
				if(updatedCommand) {
					log.debug("create or update command " + dbCommand.getName());
					Dao.CreateOrUpdateStatus status = commandDao.createOrUpdate(dbCommand);
					log.debug("created? " + status.isCreated() + ", updated? " + status.isUpdated() + ", lines changed? " + status.getNumLinesChanged() + ", updated command? " + updatedCommand);
				}
				
				// Commands that were received are removed from the map, so whatever is left over
				// was dropped by the server.
				oldCommands.remove(dbCommand.getName());
			}
			
			// delete commands
			if(oldCommands.size() > 0) {
				dataChanged = true;
				// The map is keyed by command name, but deleteIds needs row ids, so the ids are
				// collected from the entities.
				Collection<Long> idList = new ArrayList<Long>();
				for(String id : oldCommands.keySet()) {
					idList.add(oldCommands.get(id).getId());
				}
				log.debug("delete command ids: " + idList);
				commandDao.deleteIds(idList);
			}
			
			// import partner properties
			List<PartnerProperty> propertyList = partnerPropertyDao.queryForEq("partner", dbPartner);
			Map<String, PartnerProperty> oldProperties = new HashMap<String, PartnerProperty>();
			for(PartnerProperty prop : propertyList) {
				oldProperties.put(prop.getKey(), prop);
			}
			
			partnerProperties = partnerObj.getJSONArray("properties");
			for(int j = 0; j < partnerProperties.length(); j++) {
				property = partnerProperties.getJSONObject(j);
				dbProp = oldProperties.get(property.getString("key"));
				if(dbProp == null) {
					dbProp = new PartnerProperty();
				}
				// As with commands, the partner link is set before updateWithJSON, so a new
				// property row references this partner.
				dbProp.setPartner(dbPartner);
				
				boolean updatedProperty = dbProp.updateWithJSON(property);
				// Only property changes under the command label prefix affect the returned flag.
				dataChanged = dataChanged || (updatedProperty && dbProp.getKey().startsWith(COMMAND_LABEL_PROPERTY));
				
				if(updatedProperty) {
					log.debug("create or update property " + dbProp.getKey());
					Dao.CreateOrUpdateStatus status = partnerPropertyDao.createOrUpdate(dbProp);
					log.debug("created? " + status.isCreated() + ", updated? " + status.isUpdated() + ", lines changed? " + status.getNumLinesChanged() + ", updated property? " + updatedProperty);
				}
				
				// Properties still in the map after this loop are deleted below, by row id.
				oldProperties.remove(dbProp.getKey());
			}
			
			// delete properties
			if(oldProperties.size() > 0) {
				dataChanged = true;
				Collection<Long> idList = new ArrayList<Long>();
				for(String key : oldProperties.keySet()) {
					idList.add(oldProperties.get(key).getId());
				}
				log.debug("delete property ids: " + idList);
				partnerPropertyDao.deleteIds(idList);
			}
			
			// The partner is marked as still present; the partners left over in the map are
			// deleted after the loop.
			oldPartners.remove(dbPartner.getId());
		}
		
		// now delete the remaining partners
		if(oldPartners.size() > 0) {
			dataChanged = true;
			log.info("delete partners: " + oldPartners.keySet());
			partnerDao.deleteIds(oldPartners.keySet());
		}
		
		return dataChanged;
	}

	/**
	 * Converts a certificate stored under the given alias into a java.security.cert X.509
	 * certificate by re-parsing its encoded bytes.
	 */
	private Certificate convertZenderoToJavaCertificate(String alias) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return cf.generateCertificate(new ByteArrayInputStream(keystore.getCertificate(alias).getEncoded()));
	}
	
	/**
	 * Builds an in-memory keystore of the platform default type that holds the local, object
	 * provider and root certificates, plus the private key with the local certificate as its
	 * chain. The same keystore feeds both the key managers (client authentication) and the trust
	 * managers, so the server is trusted when its chain leads to one of these three certificates.
	 */
	private SSLContext generateSSLContext(PrivateKey privKey) throws CertificateException, IOException, NoSuchAlgorithmException, java.security.KeyStoreException, UnrecoverableKeyException, KeyManagementException, NoSuchProviderException, InvalidKeySpecException {

		log.debug("default key store type: " + java.security.KeyStore.getDefaultType());
		final java.security.KeyStore ks = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
		// Loading with a null stream creates an empty keystore; without it, the setEntry calls
		// below throw because the keystore is not initialized.
		ks.load(null, null);
		
		// prepare certificates
		final Certificate localCert = convertZenderoToJavaCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
		final Certificate opCert = convertZenderoToJavaCertificate(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME);
		final Certificate caCert = convertZenderoToJavaCertificate(KeyStore.ROOT_CERTIFICATE_NAME);

		// save certificates in keystore
		ks.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME, localCert);
		ks.setCertificateEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME, opCert);
		ks.setCertificateEntry(KeyStore.ROOT_CERTIFICATE_NAME, caCert);

		// prepare private key
		KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privKey.getEncoded());
		java.security.PrivateKey pk = kf.generatePrivate(keySpec);
		
		// save private key in keystore
		ks.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, pk, null, new Certificate[]{localCert});

		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, null);

		final SSLContext sc = SSLContext.getInstance("TLS");

		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return sc;
	}

	/**
	 * Sends a GET that asks for JSON in the platform locale, reads the whole body as UTF-8 and
	 * parses it as a top-level JSON array. On any failure, a 401 or 403 response code becomes
	 * MobileRevokedException and every other failure is rethrown. The stream and connection are
	 * closed in both cases.
	 */
	private JSONArray getJSONArrayFromREST(String url, SSLSocketFactory ssl) throws Exception {
		log.debug("opening connection to " + url);
		final JseWebClient webClient = (JseWebClient) ClientFactory.getInstance().createClient(url);
		Connection con = null;
		InputStream is = null;
		webClient.setRequestMethod("GET");
		webClient.setSSLSocketFactory(ssl);
		webClient.setRequestProperty("Accept", "application/json");
		webClient.setRequestProperty("Accept-Language", SystemUtils.getPlatform().getLocale());
		try {
			con = webClient.openConnection();
			log.info("connection opened");
			is = con.getInputStream();
			final byte[] bytes = StreamUtils.readAll(is);
			log.info("received " + bytes.length + " bytes");
			final String source = new String(bytes, "UTF-8");
			log.debug("source = " + source);
			return new JSONArray(source);
		} catch(Exception e) {
			// The response code is read from the web client after the failure, so HTTP errors
			// raised while opening or reading can still be classified.
			log.debug("web client response code = " + webClient.getResponseCode());
			if(webClient.getResponseCode() == HTTP_FORBIDDEN || webClient.getResponseCode() == HTTP_UNAUTHORIZED) {
				throw new MobileRevokedException();
			} else {
				throw e;
			}
		} finally {
			StreamUtils.closeConnection(is);
			if(con != null) con.close();
		}
	}

	/**
	 * Without a private key (the client is not set up, or the keystore read failed), the outcome
	 * is reported at once: dataChanged is false and syncException is null or the keystore error.
	 * Otherwise the network sync runs. Both branches call synchronizationFinished exactly once.
	 */
	private void doSynchronize(boolean userTriggered) {
		boolean dataChanged = false;
		Exception syncException = null;

		PrivateKey privKey = null;
		try {
			if(keystore.hasEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME)) {
				privKey = (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
			}
		} catch (KeyStoreException e) {
			log.error("failed to get private key from keystore", e);
			syncException = e;
		}
		
		if(privKey == null) {
			tabsStyled.synchronizationFinished(userTriggered, dataChanged, syncException);
		} else {
			try {
				log.debug("TIMER 1 " + System.currentTimeMillis());
				String host = appSettingsDao.get("HOST");
				// Plain HTTP on the host is used for resources and result uploads; tickets and
				// commands go over HTTPS on port 4443 with the client certificate.
				final String url = "http://" + host + "/objectprovider";
				final String urlSecure = "https://" + host + ":4443/objectprovider";
	
				log.debug("TIMER 2 " + System.currentTimeMillis());
				SSLContext sslContext = generateSSLContext(privKey);
				// One socket factory serves both fetches below, and tickets are imported before
				// partners. If any later step throws, the catch reports dataChanged as false even
				// though earlier imports were already written.
				SSLSocketFactory ssl = sslContext.getSocketFactory();
	
				// tickets 
				boolean ticketsChanged = importTickets(getJSONArrayFromREST(urlSecure + "/tickets/v3", ssl));
	
				// commands
				boolean partnersChanged = importPartners(getJSONArrayFromREST(urlSecure + "/commands/v3", ssl));
				log.debug("tickets changed? " + ticketsChanged + ", partners changed? " + partnersChanged);
				
				// load all partners that contain an image identifier
				List<Partner> partnerList = partnerDao.getAllSecuredObjects();
				List<String> itemIds = new ArrayList<String>();
				for(Partner partner : partnerList) {
					String imageIdentifier = partner.getImageIdentifier();
					if(!StringUtils.isEmpty(imageIdentifier)) {
						itemIds.add(imageIdentifier);
					}
	
					// load all commands that contain an Image identifier
					List<Command> commands = commandDao.queryForEq("partner", partner);
					for(Command command : commands) {
						imageIdentifier = command.getImageIdentifier();
						if(!StringUtils.isEmpty(imageIdentifier)) {
							itemIds.add(imageIdentifier);
						}
					}
				}
	
				log.debug("TIMER 7 " + System.currentTimeMillis());
				
				// import resources ...
				boolean resourceChanged = false;
				
				// ... delete resources that are not needed anymore
				final List<ResourceItem> resourcesFromDatabase = resourceDao.queryForAll();
				final List<String> resourceIdsFromDatabase = new ArrayList<String>();
				for(ResourceItem currentResourceItem : resourcesFromDatabase) {
					resourceIdsFromDatabase.add(currentResourceItem.getId());
				}
				// What remains are the stored resource ids no longer referenced. For example,
				// stored {a, b, c} and referenced {b, c, d} leave {a}, which is deleted.
				resourceIdsFromDatabase.removeAll(itemIds);
				if(resourceIdsFromDatabase.size() > 0) {
					DeleteBuilder<ResourceItem, String> resourceItemDeleteBuilder= resourceDao.deleteBuilder();
					if(log.isDebugEnabled()){
						log.debug("delete resources: " + resourceIdsFromDatabase);
					}
					resourceItemDeleteBuilder.where().in("id", resourceIdsFromDatabase);
					resourceDao.delete(resourceItemDeleteBuilder.prepare());
				}
				
				// ... then download the rest
				List<Resource> resources = restUtil.loadResources(url, itemIds, resourceDao);
				if(resources == null || resources.isEmpty()) {
					log.info("no resources downloaded");
				} else {
					resourceChanged = true;
					ResourceItem resourceItem;
					for(Resource res : resources) {
						log.debug("downloaded resource " + res.getId() + ", size = " + res.getData().length);
						resourceItem = new ResourceItem();
						resourceItem.setId(res.getId());
						resourceItem.setData(res.getData());
						resourceItem.setLastModified(res.getLastModified());
						resourceDao.createOrUpdate(resourceItem);
					}
				}
				
				// send saved serverresults
				List<ServerResult> serverResults = serverResultDao.queryForAll();
				for(ServerResult serverResult : serverResults) {
					log.debug("trying to send saved result " + serverResult);
					if(serverResult.getType().equals(ServerResult.Type.REVOKE)) {
						restUtil.sendRevokeInfo(url, serverResult.getSecuredObjectId(),
								(RevokeResponse) PersistenceUtil.resurrect(RevokeResponse.class, serverResult.getData()));
					} else if(serverResult.getType().equals(ServerResult.Type.RAW)) {
						restUtil.sendBinaryData(url, serverResult.getSecuredObjectId(), serverResult.getData());
					}
					serverResultDao.delete(serverResult);
				}
				
				log.info("sync complete!");
				log.debug("TIMER 9 " + System.currentTimeMillis());
				// Reached only when every step succeeded, so a failed sync reports no change.
				dataChanged = ticketsChanged || partnersChanged || resourceChanged;
			} catch (MobileRevokedException e) {
				// A 401 or 403 from a REST fetch means this mobile was revoked, so clientDestroyer
				// is told to destroy the client.
				log.error("mobile was revoked", e);
				syncException = e;
				
				/* because of the mobile is revoked we have to destroy the client */
				clientDestroyer.informAboutDestruction();
				
			} catch (Exception e) {
				final String msg = e.getMessage();
				// Long messages are logged in 64-character pieces. A 150-character message gives
				// the ranges 0–64, 64–128 and 128–150; messages of 64 characters or fewer are
				// logged only through log.error below.
				if(msg != null && msg.length() > 64) { // print the message in chunks of 64 characters
					for(int i = 0; i < msg.length(); i += 64) {
						String msgPart = msg.substring(i, Math.min(msg.length(), i + 64));
						log.debug("-> " + msgPart);
					}
				}
				log.debug("cause", e.getCause());
				log.error("failed to synchronize", e);
				syncException = e;
			}
			tabsStyled.synchronizationFinished(userTriggered, dataChanged, syncException);
		}
	}

	/**
	 * Runs synchronously on the calling thread, including all network calls.
	 */
	public void synchronize(boolean userTriggered) { // synchronize with REST-Service
		doSynchronize(userTriggered);
	}

	public boolean isInitialized() {
		return isInitialized(appSettingsDao.get("PERMID"));
	}
	
	/**
	 * True only when both the stored PERMID and INITIALIZATION_FINISHED equal the given permid. A
	 * null permid, or a setup stopped before completion (PERMID stored but INITIALIZATION_FINISHED
	 * unset or different), gives false.
	 */
	public boolean isInitialized(String permid) {
		final String oldPermid = appSettingsDao.get("PERMID");
		final String finishedPermid = appSettingsDao.get("INITIALIZATION_FINISHED");
		return oldPermid != null && oldPermid.equals(permid) && finishedPermid != null && finishedPermid.equals(permid);
	}

	/**
	 * Returns without any callback when the URL cannot be parsed, the scheme is not blueid or the
	 * host is empty. Every later failure is mapped by exception type to an
	 * initializationFinished(false, ...) call with a localized message.
	 */
	public void initialize(String initialURL) {
		// CHECKSTYLE:OFF
		log.info("got initialization request");
		
		// extract url parts
		String scheme, host, permid, psk;

		try {
			Uri uri = Uri.parse(initialURL);
			scheme = uri.getScheme();
			host = uri.getHost();
			permid = uri.getQueryParameter("permid");
			psk = uri.getQueryParameter("psk");
			log.debug("scheme = " + scheme + ", host = " + host + ", permid = " + permid);
			// The scheme check is case-sensitive: only exactly "blueid" is accepted.
			if(!(!StringUtils.isEmpty(scheme) && "blueid".equals(scheme))) {
				log.info("scheme is not 'blueid'!");
				return;
			} else if(StringUtils.isEmpty(host)) {
				log.info("no host name defined!");
				return;
			}
		} catch(Exception e) {
			log.error("failed to parse initialization url", e);
			return;
		}

		log.debug("using credentials " + permid + ", " + host);

		boolean objectProviderCertificateVerified = false;
		boolean mobileDeviceCertificateVerified = false;
		
		try {
			final String oldPermid = appSettingsDao.get("PERMID");
			final String oldPsk = appSettingsDao.get("PSK");
			final String oldHost = appSettingsDao.get("HOST");
			if(isInitialized(permid)) {
				log.info("client already initialized with these credentials, skipping initialization");
			} else {
				// The activity can decline to start; in that case nothing is stored and no
				// callback follows.
				boolean canStartInitialization = tabsStyled.startInitialization();

				if(canStartInitialization) {
					// A stored credential that differs from the new one invalidates all four
					// keystore entries, so they are downloaded or generated again below. On first
					// setup all stored values are null and nothing is deleted.
					if(oldPermid != null && !oldPermid.equals(permid)
							|| oldPsk != null && !oldPsk.equals(psk)
							|| oldHost != null && !oldHost.equals(host)) {
						// delete invalidated certificates from keystore
						keystore.deleteEntry(KeyStore.ROOT_CERTIFICATE_NAME);
						keystore.deleteEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME);
						keystore.deleteEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME);
						keystore.deleteEntry(KeyStore.LOCAL_CERTIFICATE_NAME);
					}

					// now save the new credentials
					appSettingsDao.set("PERMID", permid);
					appSettingsDao.set("PSK", psk);
					appSettingsDao.set("HOST", host);

					// The password is derived again because it includes the PERMID just stored.
					generateAndSetEncodedPassword();
					
					// download root certificate
					de.zendero.core.crypto.cert.Certificate rootCert;
					// Certificates already in the keystore are reused, so after a partial setup
					// only the missing pieces are fetched again.
					if(!keystore.hasEntry(KeyStore.ROOT_CERTIFICATE_NAME)) {
						log.debug("download root cert");
						rootCert = restUtil.downloadCertificate("http://" + host + "/objectprovider/certificates/root");
						log.debug("save root cert in db");
						keystore.setCertificateEntry(KeyStore.ROOT_CERTIFICATE_NAME, rootCert);
					} else {
						log.debug("get root cert from database");
						rootCert = keystore.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME);
					}

					// download object provider certificate
					boolean opCertVerified = false;
					de.zendero.core.crypto.cert.Certificate opCert;
					if(!keystore.hasEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME)) {
						log.debug("download object provider cert");
						opCert = restUtil.downloadCertificate("http://" + host + "/objectprovider/certificates/objectprovider");
						log.debug("save op cert in db");
						keystore.setCertificateEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME, opCert);

						// Only a freshly downloaded object provider certificate is checked against
						// the root key below. One taken from the keystore is not checked again and
						// sets objectProviderCertificateVerified, which the certificate catch uses
						// to choose its message.
						opCertVerified = true;
					} else {
						log.debug("get object provider cert from database");
						opCert = keystore.getCertificate(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME);
						objectProviderCertificateVerified = true;
					}
					log.info("finished downloading certs");

					// verify objectprovider certificate
					if(opCertVerified) {
						objectProviderCertificateVerified = opCert.verify(rootCert.getPublicKey());
						if(!objectProviderCertificateVerified) {
							throw new de.zendero.core.crypto.cert.CertificateException("Verification of certificate " + opCert.getDN() + " with root certificate failed.", // CHECKSTYLE:IGNORE LineLength
									de.zendero.core.crypto.cert.CertificateException.CERT_IS_UNTRUSTED);
						}
						log.debug("objectprovider certificate verification result: " + objectProviderCertificateVerified);
					}

					// generate/load private key
					PrivateKey privateKey;
					// A new 1024-bit RSA pair is stored before the certificate request, so a retry
					// after a failed request reuses the same key.
					if(!keystore.hasEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME)) {
						log.info("create private key pair");
						AsymmetricKeyGenerator kg = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
						kg.initialize(1024);
						KeyPair keypair = kg.generateKeyPair();
						privateKey = keypair.getPrivateKey();
						log.debug("save private key in db");
						keystore.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null, privateKey);
					} else {
						log.debug("load private key from database");
						privateKey = (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
					}
					log.debug("public key = " + Arrays.toString(privateKey.getPublicKey().getEncoded()));
	
					// create certificate signing request for mobile certificate
					final String certUrl = "http://" + host + "/objectprovider";
					final String mac = "00:00:00:00:00:00"; // FIXME MAC
					final String fwVersion = tabsStyled.getBlueIDVersion(); 
					
					de.zendero.core.crypto.cert.Certificate localCert;
					if(!keystore.hasEntry(KeyStore.LOCAL_CERTIFICATE_NAME)) {
						// The signing request carries the public key encoding and algorithm, the
						// mac value, the firmware version and permid. It is sent only when no
						// local certificate is stored yet.
						SignCertificateRequest request = new SignCertificateRequest(privateKey.getPublicKey().getEncoded(), privateKey.getPublicKey().getAlgorithm(), mac, fwVersion, permid);
						
						// The REST proxy encrypts with an AES key decoded from the hex string psk
						// and decrypts responses with the private key. Status rules, listed in
						// this order: 451 gives MD_REVOKED, 452 or 403 gives MD_NOT_EXISTS, 453
						// gives MD_ALREADY_EXISTS, 401 to 450 give an IOException, and any other
						// non-200 status gives UNKNOWN_REASON.
						MobileDevicesServiceRest mobileDevicesServiceRest = (MobileDevicesServiceRest) RestServiceLocator.locateAt(certUrl)
								.withEncryptionKey(KeyGenerator.getInstance("AES").decodeKey(Hex.decodeString(psk)))
								.withDecryptionKey(privateKey)
								.throwsException(new InitalizeException(InitalizeException.MD_REVOKED)).onCondition().equals(451)
								.throwsException(new InitalizeException(InitalizeException.MD_NOT_EXISTS)).onCondition().equals(452)
									.or().equals(HTTP_FORBIDDEN)
								.throwsException(new InitalizeException(InitalizeException.MD_ALREADY_EXISTS)).onCondition().equals(453)
								.throwsException(new IOException("Client error")).onCondition().greaterThan(400).and().lessThan(451)
								.throwsException(new InitalizeException(InitalizeException.UNKNOWN_REASON)).onCondition().notEquals(HttpURLConnection.HTTP_OK)
								.implementing(MobileDevicesServiceRest.class);
						
						de.zendero.core.data.Partner mobileDevice = mobileDevicesServiceRest.signV2(request.getDownloadId(), request);
						
						// save mobile device data
						log.debug("saving local device partner");
						localCert = de.zendero.core.crypto.cert.CertificateFactory.getInstance("X.509").readCertificate(mobileDevice.getCertificate().getEncoded());
						// The returned certificate must verify against the root public key before
						// it is stored; otherwise the CertificateException is reported with the
						// local certificate type.
						mobileDeviceCertificateVerified = localCert.verify(rootCert.getPublicKey());
						if(!mobileDeviceCertificateVerified) {
							throw new de.zendero.core.crypto.cert.CertificateException("Verification of certificate " + localCert.getDN() + " with root certificate failed.", // CHECKSTYLE:IGNORE LineLength
									de.zendero.core.crypto.cert.CertificateException.CERT_IS_UNTRUSTED);
						}
	
						keystore.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME, localCert);
						log.debug("mobile device certificate verification result: " + mobileDeviceCertificateVerified);
					}
					
					// Completion is recorded before the first sync, so isInitialized(permid) is
					// already true then and later calls with the same URL skip setup.
					appSettingsDao.set("INITIALIZATION_FINISHED", permid);
					
					doSynchronize(false);
					
					// Success is reported after the sync whatever its outcome; the sync reports
					// its own result through synchronizationFinished.
					tabsStyled.initializationFinished(true, true, null);
				}
			}
		} catch(InitalizeException e) {
			// MD_REVOKED destroys the client and suppresses the toast; other codes show the
			// localized initialization message.
			boolean showToast = true;
			LocalizedMessage exceptionDescription = l10n.getInitializeExceptionMsg(e);
			if (e.getErrorCode() == InitalizeException.MD_REVOKED) {
				
				showToast = false;
				/* because of crypto exception we have to destroy the client */
				clientDestroyer.informAboutDestruction();
			}
			tabsStyled.initializationFinished(false, showToast, exceptionDescription);
		} catch(de.zendero.core.crypto.cert.CertificateException e) {
			// The message type comes from the flags. A failed server check leaves
			// objectProviderCertificateVerified false and selects the server type. A failed local
			// check has the server flag true and the local flag false, and selects the local type.
			// Otherwise the general type is used.
			int certType = R.string.certificate_type_general;
			if(!objectProviderCertificateVerified) {
				certType = R.string.certificate_type_server;
			} else if(!mobileDeviceCertificateVerified) {
				certType = R.string.certificate_type_local;
			}
			tabsStyled.initializationFinished(false, true, l10n.getCertificateExceptionMsg(e , l10n.getMessage(certType)));
		} catch(IOException e) {
			tabsStyled.initializationFinished(false, true, l10n.getTrustCenterIOExceptionMsg(e));
		} catch(Exception e) {
			log.error("failed to initialize", e);
			// Any other failure is logged and reported with a null message.
			tabsStyled.initializationFinished(false, true, null);
		}
		// CHECKSTYLE:ON
	}

}
