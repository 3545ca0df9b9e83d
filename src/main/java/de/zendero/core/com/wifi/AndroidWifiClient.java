/*
 * Wraps another Client so that opening a connection first joins one Wi-Fi network by SSID, then
 * hands off to the wrapped client. openConnection turns Wi-Fi on, looks up a saved network for the
 * SSID or adds an open one found by scanning, enables it, waits for the link, routes to the host
 * and waits until the host answers. Timeout and connection filters pass straight to the wrapped
 * client. isConnectionAvailable runs the whole sequence and reports any IOException as false. The
 * application configuration must hold an Android Context under "androidContext" before any
 * connection is opened.
 */
package de.zendero.core.com.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.zendero.core.com.Client;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class AndroidWifiClient implements Client {
    private static final Logger log = Logger.getLogger(AndroidWifiClient.class);

    /**
     * Delegate that opens the real connection once the network steps succeed.
     */
    private Client client;
    /**
     * Host name that is resolved, routed to and probed for reachability.
     */
    private String host;
    /**
     * Network name, matched with or without surrounding double quotes.
     */
    private String ssid;

    public AndroidWifiClient(Client client, String host, String ssid) {
        this.client = client;
        this.host = host;
        this.ssid = ssid;
    }

    @Override
    public void addConnectionFilter(ConnectionFilter connectionFilter) {
        client.addConnectionFilter(connectionFilter);
    }

    @Override
    public void setTimeout(long millis) {
        client.setTimeout(millis);
    }

    @Override
    public Connection openConnection() throws IOException {
        // The Context comes from shared application configuration; if it is absent or not a
        // Context, this fails with a runtime exception, not an IOException.
        Context context = (Context) ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidContext");

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            boolean success = wifiManager.setWifiEnabled(true);

            if (!success) {
                throw new IOException("failed to activate wifi");
            }

            // Polls up to 51 times at 100 ms, about 5 seconds; if Wi-Fi is still off afterwards,
            // the code continues anyway, and an interrupt only cuts a single pause short.
            for (int i = 0; i <= 50; i++) {
                if (wifiManager.isWifiEnabled()) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }

        WifiConfiguration neededConfig = null;

        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();

        log.debug("wifiConfigs=" + wifiConfigurations);
        log.debug("ssid=" + ssid);

        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
            if (wifiConfiguration.SSID == null) {
                continue;
            }

            // Saved SSIDs may be stored bare or wrapped in double quotes, so both forms are
            // compared; the first match wins.
            if (wifiConfiguration.SSID.equals(ssid) || wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                neededConfig = wifiConfiguration;
                break;
            }
        }

        if (neededConfig == null) {
            if (!wifiManager.startScan()) {
                throw new IOException("failed to scan for wifi network");
            }

            long maxScanUntil = System.currentTimeMillis() + 1000 * 30;

            // Re-reads scan results until the 30-second deadline; the label lets the inner loop
            // leave both loops as soon as one matching network has been configured.
            l2: while (System.currentTimeMillis() < maxScanUntil) {
                List<ScanResult> scanResults = wifiManager.getScanResults();

                log.debug("scanResults=" + scanResults);

                for (ScanResult scanResult : scanResults) {
                    if (!scanResult.SSID.equals(ssid) && !scanResult.SSID.equals("\"" + ssid + "\"")) {
                        continue;
                    }

                    // Only open networks are added here, because the configuration below sets no
                    // key or password.
                    if (isScanResultSecured(scanResult)) {
                        throw new IOException("can't connect to wifi because it is secured");
                    }

                    final WifiConfiguration config = new WifiConfiguration();

                    config.BSSID = scanResult.BSSID;

                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                    // The network id must come from addNetwork, since it is what enableNetwork and
                    // the check against the current connection use later.
                    config.networkId = wifiManager.addNetwork(config);

                    wifiManager.saveConfiguration();

                    // The SSID is set only now, with quotes added, and written back through
                    // updateNetwork; only the result of updateNetwork is checked, and a negative
                    // id aborts.
                    config.SSID = "\"" + scanResult.SSID + "\"";

                    final int netId = wifiManager.updateNetwork(config);

                    if (netId < 0) {
                        throw new IOException("failed to add wifi to config");
                    }

                    wifiManager.saveConfiguration();

                    neededConfig = config;
                    break l2;
                }
            }

            if (neededConfig == null) {
                throw new IOException("no wifi configuration for found, ssid=" + ssid);
            }
        } else {
            log.debug("wifi found: " + neededConfig);
        }

        // If the device is already on the wanted network, it is not enabled again; otherwise
        // enableNetwork with true also disables the other saved networks.
        WifiInfo currenctConnection = wifiManager.getConnectionInfo();
        if (currenctConnection.getNetworkId() == neededConfig.networkId) {
            log.info("network already enabled");
        } else {
            boolean success = wifiManager.enableNetwork(neededConfig.networkId, true);

            if (!success) {
                throw new IOException("failed to enable network, ssid=" + ssid);
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (!canWifiConnect(connectivityManager)) {
            throw new IOException("failed to connect to wifi network");
        }

        // Resolution happens after joining the network, so the lookup runs over the new link.
        final InetAddress inetAddress = getInetAddress(host);

        int numericalIp = getNumericalIp(inetAddress);

        boolean hostRouteAdded = connectivityManager.requestRouteToHost(1, numericalIp);

        if (!hostRouteAdded) {
            throw new IOException("no route to host");
        }

        if (!targetCanBeReached(inetAddress)) {
            throw new IOException("target cannot be reached");
        }

        return client.openConnection();
    }

    private static boolean canWifiConnect(ConnectivityManager connectivityManager) {
        boolean canConnect = true;

        // Up to 101 checks, 200 ms apart, so about 20 seconds pass before giving up.
        for (int i = 0; i <= 100; i++) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return canConnect;
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }

        canConnect = false;
        return canConnect;
    }

    private static boolean targetCanBeReached(InetAddress target) {
        // Each isReachable call may block up to 10 seconds, so the 30-second window allows about
        // three full probes; exceptions from a probe count as one failed attempt.
        long maxWaitUntil = System.currentTimeMillis() + 1000 * 30;

        while (System.currentTimeMillis() < maxWaitUntil) {
            try {
                if (target.isReachable(10 * 1000)) {
                    return true;
                }
            } catch (IOException e) {
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }

        return false;
    }

    private static InetAddress getInetAddress(String hostname) throws IOException {
        try {
            InetAddress inetAddress = InetAddress.getByName(hostname);

            return inetAddress;
        } catch (UnknownHostException e) {
            throw new IOException("failed to lookup hostname: " + hostname);
        }
    }

    // packs the IPv4 address with the first octet in the lowest byte, as requestRouteToHost expects
    private static int getNumericalIp(InetAddress inetAddress) {
        byte[] addrBytes = inetAddress.getAddress();

        int addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);

        return addr;
    }

    @Override
    public boolean isConnectionAvailable() {
        boolean avail = true;

        Connection connection = null;

        try {
            // This opens a full connection, so it may switch on Wi-Fi and add or enable a network
            // as a side effect; the connection is closed at once.
            connection = openConnection();
        } catch (IOException e) {
            avail = false;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return avail;
    }

    /**
     * Looks only for the named mode strings in the capabilities text; any capability containing
     * WPA2 also contains WPA, so the order of the checks does not change the result.
     */
    public static boolean isScanResultSecured(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = {"WEP", "WPA", "WPA2"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return true;
            }
        }

        return false;
    }
}
