/*
 * Stand-in for the object-provider server (not the real server, which can't be had): a small
 * server written from the client's calls. It accepts the mobile devices named in its data file,
 * issues their certificates, signs tickets for the secured objects of its data file and keeps
 * what the client sends back (results, revocations, feedback) as files.
 */
package de.zendero.stubs.objectprovider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import de.zendero.blueid.data.BlueIdPartnerType;
import de.zendero.blueid.data.Resource;
import de.zendero.blueid.data.ServerParameters;
import de.zendero.blueid.data.Ticket;
import de.zendero.blueid.data.management.ResourceDB;
import de.zendero.blueid.data.messages.request.ResourceRequest;
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.crypto.signature.Signer;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.data.messages.request.SignCertificateRequest;
import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.activity.Stoppable;
import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.provider.crypto.jca.cert.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by JseStarter as an "app" object (Configurable, Startable, Stoppable), or from a test
 * with configure, start and stop. Settings (all optional): host (bound and put into activation
 * links, default localhost), httpPort (80), httpsPort (4443), data (the data file, default
 * stubs/objectprovider-data.properties), keys and results (folders, default below
 * java.io.tmpdir/objectprovider), dn (the subject after the CN), validityDays (3650).
 */
public class ObjectProviderServer implements Configurable, Startable, Stoppable, HttpHandler {

    private static final Logger log = Logger.getLogger(ObjectProviderServer.class);

    private static final String PATH = "/objectprovider";

    private static final String AUTHORIZATION = "blueid-authorization";

    private static final char[] PASSWORD = "objectprovider".toCharArray();

    private static final long MINUTE = 60L * 1000;

    private String host;

    private int httpPort;

    private int httpsPort;

    private File dataFile;

    private File keyFolder;

    private File resultFolder;

    private String dnSuffix;

    private int validityDays;

    private Configuration devices;

    private Hashtable objects = new Hashtable();

    private Hashtable objectSettings = new Hashtable();

    /**
     * Issued tickets by distinct ticket id, so that every synchronization returns the same ticket.
     */
    private Hashtable tickets = new Hashtable();

    /**
     * The encoded public key of each permid that got a certificate.
     */
    private Hashtable activatedKeys = new Hashtable();

    private CertificateAuthority authority;

    private KeyStore objectProviderStore;

    private Signer signer;

    private HttpServer httpServer;

    private HttpsServer httpsServer;

    private int resultCount;

    public void configure(Configuration conf) throws ConfigurationException {
        File work = new File(System.getProperty("java.io.tmpdir"), "objectprovider");
        host = conf.getString("host", "localhost");
        httpPort = conf.getInt("httpPort", 80);
        httpsPort = conf.getInt("httpsPort", 4443);
        dataFile = new File(conf.getString("data", "stubs/objectprovider-data.properties"));
        keyFolder = new File(conf.getString("keys", new File(work, "keys").getPath()));
        resultFolder = new File(conf.getString("results", new File(work, "results").getPath()));
        dnSuffix = conf.getString("dn", "OU=Stand-in, O=Stand-in, L=Loopback, ST=Loopback, C=DE");
        validityDays = conf.getInt("validityDays", 3650);
    }

    public File getResultFolder() {
        return resultFolder;
    }

    /**
     * Reads the data file, makes the keys and certificates that are missing and opens both ports.
     */
    public void start() {
        try {
            Configuration data;
            InputStream in = new FileInputStream(dataFile);
            try {
                data = PropertiesConfigurationBuilder.getInstance().buildConfiguration(in);
            } finally {
                StreamUtils.closeConnection(in);
            }
            devices = data.getSubset("device");

            authority = new CertificateAuthority(keyFolder, dnSuffix, validityDays);
            objectProviderStore = authority.getObjectProvider(host);
            signer = new Signer(SignatureFactory.getInstance("SHA1WITHRSA"), objectProviderStore);

            Configuration objectSet = data.getSubset("object");
            for (Enumeration en = objectSet.getKeys(); en.hasMoreElements();) {
                String id = (String) en.nextElement();
                Configuration conf = objectSet.getSubset(id);
                Partner partner = new Partner();
                partner.configure(conf);
                addProperties(partner, conf.getSubset("property"), "");
                partner.setId(id);
                partner.setImageIdentifier(conf.getString("imageIdentifier", null));
                partner.setType(BlueIdPartnerType.SO_DEVICE);
                partner.setCertificate(authority.getParty(id, id).getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME));
                objects.put(id, partner);
                objectSettings.put(id, conf);
            }

            httpServer = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
            httpServer.createContext(PATH, this);
            httpServer.start();

            httpsServer = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(createSSLContext()) {
                public void configure(HttpsParameters params) {
                    SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                    parameters.setNeedClientAuth(true);
                    params.setSSLParameters(parameters);
                }
            });
            httpsServer.createContext(PATH, this);
            httpsServer.start();
            log.info("object provider listening on http://" + host + ":" + httpPort + PATH + " and https://" + host + ":"
                    + httpsPort + PATH + ", " + objects.size() + " secured objects, keys in " + keyFolder);
        } catch (Exception e) {
            stop();
            throw new RuntimeException("failed to start the object provider", e);
        }
    }

    /**
     * Partner.configure takes plain property keys only; dotted ones (cmd.tags.<command>) are put
     * in here.
     */
    private static void addProperties(Partner partner, Configuration properties, String prefix) throws ConfigurationException {
        for (Enumeration en = properties.getKeys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            String value = properties.getString(key, null);
            if (value != null) {
                partner.setProperty(prefix + key, value);
            } else {
                addProperties(partner, properties.getSubset(key), prefix + key + ".");
            }
        }
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
    }

    /**
     * The object provider's key with its certificate chain; the root is the only trusted issuer of
     * client certificates.
     */
    private SSLContext createSSLContext() throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        PrivateKey key = (PrivateKey) objectProviderStore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
        keys.setKeyEntry("objectprovider", (java.security.PrivateKey) key.getNativeKey(), PASSWORD,
                new java.security.cert.Certificate[] {toJava(objectProviderStore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME)),
                        toJava(authority.getRootCertificate())});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new TrustManager[] {new RootTrustManager()}, null);
        return context;
    }

    /**
     * Accepts client certificates that are valid now and signed by the root. The JDK's own trust
     * manager refuses the root as trust anchor, since its certificate has no CA basic constraint.
     */
    private class RootTrustManager implements X509TrustManager {

        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            try {
                X509Certificate certificate = new X509Certificate(chain[0].getEncoded());
                certificate.isValid();
                if (!certificate.verify(authority.getRootCertificate())) {
                    throw new java.security.cert.CertificateException("not issued by the root: " + certificate);
                }
            } catch (RuntimeException e) {
                throw new java.security.cert.CertificateException(e);
            }
        }

        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            throw new java.security.cert.CertificateException("no server certificates are trusted");
        }

        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[0];
        }
    }

    private static java.security.cert.Certificate toJava(Certificate certificate) throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        log.info(method + " " + exchange.getRequestURI() + (exchange instanceof HttpsExchange ? " (https)" : ""));
        try {
            if (exchange instanceof HttpsExchange) {
                handleSecure(exchange, path);
            } else if ("GET".equals(method) && "/certificates/root".equals(path)) {
                send(exchange, 200, authority.getRootCertificate().getEncoded());
            } else if ("GET".equals(method) && "/certificates/objectprovider".equals(path)) {
                send(exchange, 200, objectProviderStore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getEncoded());
            } else if ("GET".equals(method) && "/activation".equals(path)) {
                activate(exchange);
            } else if ("POST".equals(method) && "/mobiledevices/v2".equals(path)) {
                sign(exchange);
            } else if ("POST".equals(method) && "/resources/multi".equals(path)) {
                sendResources(exchange);
            } else if ("POST".equals(method) && "/revocations/v2".equals(path)) {
                RevokeResponse revocations = (RevokeResponse) PersistenceUtil.resurrect(RevokeResponse.class, read(exchange));
                keep("revocation-" + authorization(exchange), revocations.toString().getBytes("UTF-8"));
                send(exchange, 200, new byte[0]);
            } else if ("POST".equals(method) && "/response/processdata".equals(path)) {
                keep("processdata-" + authorization(exchange), read(exchange));
                send(exchange, 200, new byte[0]);
            } else if ("POST".equals(method) && "/feedback/v2".equals(path)) {
                keepFeedback(exchange);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            log.error("failed to answer " + exchange.getRequestURI(), e);
            send(exchange, 500, new byte[0]);
        }
    }

    /**
     * The tickets and commands of the mobile device whose client certificate was presented: 401
     * for an unknown device, 403 for a revoked one.
     */
    private void handleSecure(HttpExchange exchange, String path) throws Exception {
        java.security.cert.Certificate[] chain = ((HttpsExchange) exchange).getSSLSession().getPeerCertificates();
        String permid = new X509Certificate(chain[0].getEncoded()).getCN();
        if (devices.getString(permid + ".psk", null) == null) {
            send(exchange, 401, new byte[0]);
        } else if (devices.getBoolean(permid + ".revoked", false)) {
            send(exchange, 403, new byte[0]);
        } else if ("GET".equals(exchange.getRequestMethod()) && "/tickets/v3".equals(path)) {
            sendJson(exchange, ticketsOf(permid));
        } else if ("GET".equals(exchange.getRequestMethod()) && "/commands/v3".equals(path)) {
            sendJson(exchange, securedObjects());
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /**
     * The link of an activation SMS (id = permid): with action=activationlink a page whose meta
     * refresh leads to the download of the blueid link, with action=download the link itself.
     */
    private void activate(HttpExchange exchange) throws IOException {
        Hashtable query = query(exchange);
        String permid = (String) query.get("id");
        String psk = permid == null ? null : devices.getString(permid + ".psk", null);
        if (psk == null || devices.getBoolean(permid + ".revoked", false)) {
            send(exchange, 404, new byte[0]);
        } else if ("download".equals(query.get("action"))) {
            send(exchange, 200, ("blueid://" + host + "/?permid=" + permid + "&psk=" + psk).getBytes("UTF-8"));
        } else {
            String download = "http://" + host + (httpPort == 80 ? "" : ":" + httpPort) + PATH + "/activation?id=" + permid
                    + "&action=download";
            send(exchange, 200, ("<html><head><meta http-equiv='refresh' content='0; URL=" + download
                    + "'></head><body></body></html>").getBytes("UTF-8"));
        }
    }

    /**
     * Signs the certificate request of a mobile device, which comes encrypted with the device's
     * pre-shared key. 452: unknown permid, 451: revoked, 403: not readable with the key, 453: the
     * permid is already active with another key. The answer is the device's partner, encrypted
     * for its public key.
     */
    private void sign(HttpExchange exchange) throws IOException {
        String permid = authorization(exchange);
        String psk = permid == null ? null : devices.getString(permid + ".psk", null);
        byte[] body = read(exchange);
        if (psk == null) {
            send(exchange, 452, new byte[0]);
            return;
        }
        if (devices.getBoolean(permid + ".revoked", false)) {
            send(exchange, 451, new byte[0]);
            return;
        }
        SignCertificateRequest request;
        try {
            Key sharedKey = KeyGenerator.getInstance("AES").decodeKey(Hex.decodeString(psk));
            byte[] plain = CryptoCodecFactory.getInstance("AES").getDecryptor(sharedKey).decode(body);
            request = (SignCertificateRequest) PersistenceUtil.resurrect(SignCertificateRequest.class, plain);
        } catch (Exception e) {
            log.warn("request of " + permid + " is not readable with its key", e);
            send(exchange, 403, new byte[0]);
            return;
        }
        String encodedKey = Hex.encodeBytes(request.getPublicKey());
        String activatedKey = (String) activatedKeys.get(permid);
        if (activatedKey != null && !activatedKey.equals(encodedKey)) {
            send(exchange, 453, new byte[0]);
            return;
        }
        Key publicKey = KeyGenerator.getInstance(request.getPublicKeyAlgorithm()).decodeKey(request.getPublicKey());
        Partner mobile = new Partner();
        mobile.setId(permid);
        mobile.setName(permid);
        mobile.setType(BlueIdPartnerType.MOBILE_DEVICE);
        mobile.setCertificate(authority.issue(permid, publicKey));
        activatedKeys.put(permid, encodedKey);
        log.info("issued certificate for " + permid + " (" + request.getAddress() + ", " + request.getRevisionNumber() + ")");
        send(exchange, 200, CryptoCodecFactory.getInstance("RSA-AES").getEncryptor(publicKey).encode(PersistenceUtil.persist(mobile)));
    }

    /**
     * One ticket per secured object, holding all its commands, made on first request.
     */
    private JSONArray ticketsOf(String permid) throws Exception {
        JSONArray result = new JSONArray();
        for (Enumeration en = objects.keys(); en.hasMoreElements();) {
            String id = (String) en.nextElement();
            Ticket ticket = getTicket(permid, id);
            JSONObject json = new JSONObject();
            json.put("id", ticket.getDistinctTicketId());
            json.put("recipient", id);
            json.put("mobiledevice", permid);
            json.put("begin", ticket.getBeginDate().getTime());
            json.put("end", ticket.getEndDate().getTime());
            json.put("timestamp", ticket.getTimestamp().getTime());
            json.put("issuer", ticket.getIssuer());
            json.put("owner", ticket.getOwner());
            json.put("encodedTicket", Base64.getEncoder().encodeToString(PersistenceUtil.persist(ticket)));
            json.put("serverParameters", Base64.getEncoder().encodeToString(PersistenceUtil.persist(ticket.getServerParameters())));
            json.put("commands", new JSONArray(ticket.getCommands()));
            result.put(json);
        }
        return result;
    }

    /**
     * Validity comes from the object's validFrom/validUntil (minutes from the issue, default -1
     * and a year); its timeslot setting becomes the time.slot.weekly server parameter.
     */
    private synchronized Ticket getTicket(String permid, String id) throws IOException {
        String distinctId = permid + "-" + id;
        Ticket ticket = (Ticket) tickets.get(distinctId);
        if (ticket == null) {
            Configuration conf = (Configuration) objectSettings.get(id);
            long now = System.currentTimeMillis();
            ticket = new Ticket();
            ticket.setDistinctTicketId(distinctId);
            ticket.setBeginDate(new Date(now + conf.getLong("validFrom", -1) * MINUTE));
            ticket.setEndDate(new Date(now + conf.getLong("validUntil", 365L * 24 * 60) * MINUTE));
            ticket.setTimestamp(new Date(now));
            ticket.setObjectprovider(new PartnerLink("objectprovider"));
            ticket.setRecipient(new PartnerLink(id));
            ticket.setMobileDevice(new PartnerLink(permid));
            ticket.setIssuer("objectprovider");
            ticket.setOwner(permid);
            Vector commands = new Vector();
            Vector objectCommands = ((Partner) objects.get(id)).getCommands();
            for (int i = 0; i < objectCommands.size(); i++) {
                commands.addElement(((Command) objectCommands.elementAt(i)).getName());
            }
            ticket.setCommands(commands);
            ServerParameters parameters = new ServerParameters();
            String timeSlot = conf.getString("timeslot", null);
            if (timeSlot != null) {
                parameters.addServerParameter("time.slot.weekly", PersistenceUtil.persist(timeSlot));
            }
            ticket.setServerParameters(parameters);
            signer.sign(ticket);
            tickets.put(distinctId, ticket);
        }
        return ticket;
    }

    private JSONArray securedObjects() throws Exception {
        JSONArray result = new JSONArray();
        for (Enumeration en = objects.elements(); en.hasMoreElements();) {
            Partner partner = (Partner) en.nextElement();
            Configuration conf = (Configuration) objectSettings.get(partner.getId());
            JSONObject json = new JSONObject();
            json.put("id", partner.getId());
            json.put("name", partner.getName());
            json.put("type", partner.getType().toString());
            json.put("domain", conf.getString("domain", null) == null ? JSONObject.NULL : conf.getString("domain"));
            json.put("logo", partner.getImageIdentifier() == null ? "" : partner.getImageIdentifier());
            json.put("url", partner.getUrl());
            json.put("encodedCertificate", Base64.getEncoder().encodeToString(partner.getCertificate().getEncoded()));
            JSONArray commands = new JSONArray();
            for (int i = 0; i < partner.getCommands().size(); i++) {
                Command command = (Command) partner.getCommands().elementAt(i);
                JSONObject jsonCommand = new JSONObject();
                jsonCommand.put("name", command.getName());
                jsonCommand.put("label", command.getLabel());
                jsonCommand.put("logo", command.getImageIdentifier() == null ? "" : command.getImageIdentifier());
                jsonCommand.put("priority", command.getPriority());
                commands.put(jsonCommand);
            }
            json.put("commands", commands);
            JSONArray properties = new JSONArray();
            for (Enumeration keys = partner.getProperties().keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                JSONObject property = new JSONObject();
                property.put("key", key);
                property.put("value", partner.getProperty(key));
                properties.put(property);
            }
            json.put("properties", properties);
            result.put(json);
        }
        return result;
    }

    /**
     * Resources are the files of the data file's folder "resources" named by id; those the client
     * already has with the same modification time are left out.
     */
    private void sendResources(HttpExchange exchange) throws IOException {
        Vector requests = (Vector) PersistenceUtil.resurrect(Vector.class, read(exchange));
        ResourceDB resources = new ResourceDB();
        File folder = new File(dataFile.getAbsoluteFile().getParentFile(), "resources");
        for (int i = 0; i < requests.size(); i++) {
            ResourceRequest request = (ResourceRequest) requests.elementAt(i);
            File file = new File(folder, request.getId());
            String lastModified = String.valueOf(file.lastModified());
            if (file.isFile() && !lastModified.equals(request.getLastModified())) {
                Resource resource = new Resource(request.getId(), null, Files.readAllBytes(file.toPath()));
                resource.setLastModified(lastModified);
                resources.addResource(resource);
            }
        }
        send(exchange, 200, PersistenceUtil.persist(resources));
    }

    /**
     * Keeps the events as text, one a line.
     */
    private void keepFeedback(HttpExchange exchange) throws IOException {
        Hashtable query = query(exchange);
        Vector events = (Vector) PersistenceUtil.resurrect(Vector.class, read(exchange));
        StringBuffer text = new StringBuffer();
        text.append("version=" + query.get("version") + " revision=" + query.get("revision") + " from "
                + authorization(exchange) + "\n");
        for (int i = 0; i < events.size(); i++) {
            text.append(events.elementAt(i)).append('\n');
        }
        keep("feedback", text.toString().getBytes("UTF-8"));
        send(exchange, 200, new byte[0]);
    }

    private synchronized void keep(String name, byte[] data) throws IOException {
        resultFolder.mkdirs();
        File file = new File(resultFolder, name + "-" + System.currentTimeMillis() + "-" + (++resultCount) + ".txt");
        Files.write(file.toPath(), data);
        log.info("kept " + file);
    }

    private static String authorization(HttpExchange exchange) {
        return exchange.getRequestHeaders().getFirst(AUTHORIZATION);
    }

    private static Hashtable query(HttpExchange exchange) throws IOException {
        Hashtable result = new Hashtable();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int index = pairs[i].indexOf('=');
                if (index > 0) {
                    result.put(URLDecoder.decode(pairs[i].substring(0, index), "UTF-8"),
                            URLDecoder.decode(pairs[i].substring(index + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        try {
            return StreamUtils.readAll(in);
        } finally {
            StreamUtils.closeConnection(in);
        }
    }

    private static void sendJson(HttpExchange exchange, JSONArray json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, json.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(data);
        } finally {
            StreamUtils.closeConnection(out);
            exchange.close();
        }
    }

}
