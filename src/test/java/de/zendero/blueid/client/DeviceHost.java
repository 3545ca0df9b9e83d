package de.zendero.blueid.client;

import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.util.spring.SpringStarter;
import de.zendero.provider.crypto.jca.JcaCryptoProvider;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in secured object "door" (stubs/applicationContext.xml) in a JVM of its own, started
 * by SpringStarter with stubs/ and the door's key folder on its class path, as a device runs it.
 * Its own JVM keeps its process-wide settings apart from the app's.
 */
public class DeviceHost {

	private static final String HOST = "127.0.0.1";

	private static final int PORT = 7001;

	private static Process process;

	private static File log;

	/**
	 * Starts the door with the keys the stand-in object provider made, and waits until it listens.
	 * 
	 * @param settings device.properties settings that replace the file's, as "key=value"
	 */
	public static void start(String... settings) throws Exception {
		String classPath = System.getProperty("java.class.path") + File.pathSeparator + new File("stubs").getAbsolutePath()
				+ File.pathSeparator + new File(AppHost.keyFolder(), "door").getAbsolutePath();
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("--add-exports");
		command.add("java.base/sun.security.x509=ALL-UNNAMED");
		command.add("--add-exports");
		command.add("java.base/sun.security.util=ALL-UNNAMED");
		command.add("-D" + CryptoProvider.PROVIDER_PROPERTY + "=" + JcaCryptoProvider.class.getName());
		for (String setting : settings) {
			command.add("-D" + setting);
		}
		command.add("-cp");
		command.add(classPath);
		command.add(SpringStarter.class.getName());
		log = Files.createTempFile("device", ".log").toFile();
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 30000;
		while (!listens()) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
				stop();
				throw new IllegalStateException("the device stand-in did not start:\n" + output);
			}
			Thread.sleep(100);
		}
	}

	public static void stop() throws InterruptedException {
		if (process != null) {
			process.destroy();
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			}
			process = null;
			log.delete();
		}
	}

	/**
	 * The device accepts the connection and drops it when no handshake follows.
	 */
	private static boolean listens() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(HOST, PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}
}
