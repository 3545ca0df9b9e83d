package de.zendero.blueid.client;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest;
import de.zendero.core.com.rest.RestServiceLocator;
import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.data.Partner;
import de.zendero.core.data.messages.request.SignCertificateRequest;
import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.provider.crypto.jca.JcaCryptoProvider;
import de.zendero.stubs.objectprovider.ObjectProviderServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Security;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host of the app in the jobs' tests, a rule of each: the stand-in object provider on
 * localhost (ports 80 and 4443, keys and results in a temporary folder), the BouncyCastle provider
 * an Android device has, and the app started from an intent, with its @Background work run by
 * {@link #settle()}. After each test it ends the stand-in secured object ({@link DeviceHost}), the
 * app and the stand-in object provider.
 */
public class AppHost implements TestRule {

	/** Activation link of the stand-in's device 100001. */
	public static final String LINK = "blueid://localhost?permid=100001&psk=000102030405060708090a0b0c0d0e0f";

	/** Data lines of one more object for the stand-in: Garage, with command Open. */
	public static final String GARAGE = "object.garage.name=Garage\nobject.garage.url=socket://127.0.0.1:7003\n"
			+ "object.garage.command.open.label=Open";

	private static File folder;

	private static ObjectProviderServer server;

	/** The stand-in's data lines for each test; null: no stand-in. */
	private final String standInData;

	private final Queue<Runnable> background = new ConcurrentLinkedQueue<Runnable>();

	private ActivityController<SampleTabsStyled_> controller;

	public SampleTabsStyled activity;

	/**
	 * The app alone, in demo mode.
	 */
	public AppHost() {
		this(null);
	}

	/**
	 * The app and the stand-in, started with the data lines before each test.
	 */
	public AppHost(String standInData) {
		this.standInData = standInData;
	}

	public Statement apply(final Statement test, Description description) {
		return new Statement() {
			public void evaluate() throws Throwable {
				try {
					if (standInData != null) {
						startStandIn(standInData);
					}
					newProcess();
					test.evaluate();
				} finally {
					try {
						DeviceHost.stop();
					} finally {
						stop();
						if (standInData != null) {
							stopStandIn();
						}
					}
				}
			}
		};
	}

	/**
	 * The app's process starts anew: its singletons and the waiting background work are dropped.
	 */
	public void newProcess() {
		AppSingletons.reset();
		background.clear();
		BackgroundExecutor.setExecutor(background::add);
	}

	/**
	 * Registers the BouncyCastle provider ("BC"), as an Android device has it.
	 */
	public static void provideBouncyCastle() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Starts the stand-in with its data file (stubs/objectprovider-data.properties) and the given
	 * lines after it; it serves the app's icon_key_green image as resource icon_door.
	 */
	public static void startStandIn(String moreData) throws Exception {
		provideBouncyCastle();
		SystemUtils.setProperty(CryptoProvider.PROVIDER_PROPERTY, JcaCryptoProvider.class.getName());
		if (folder == null) {
			folder = Files.createTempDirectory("objectprovider").toFile();
		}
		Path data = new File(folder, "data.properties").toPath();
		Files.write(data, (new String(Files.readAllBytes(Paths.get("stubs/objectprovider-data.properties")), "UTF-8")
				+ "\n" + moreData + "\n").getBytes("UTF-8"));
		new File(folder, "resources").mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/icon_key_green.png"), new File(folder, "resources/icon_door").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		String settings = "host=localhost\ndata=" + data + "\nkeys=" + new File(folder, "keys") + "\nresults="
				+ new File(folder, "results") + "\n";
		server = new ObjectProviderServer();
		server.configure(PropertiesConfigurationBuilder.getInstance().buildConfiguration(
				new ByteArrayInputStream(settings.getBytes("UTF-8"))));
		server.start();
	}

	public static void stopStandIn() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * The stand-in starts again, with other data lines.
	 */
	public static void restartStandIn(String moreData) throws Exception {
		stopStandIn();
		startStandIn(moreData);
	}

	/**
	 * The stand-in's key folder, one folder per party (the secured objects' among them).
	 */
	public static File keyFolder() {
		return new File(folder, "keys");
	}

	/**
	 * What the stand-in kept whose name starts with the prefix, one file's text after the other.
	 */
	public static String kept(String prefix) throws IOException {
		StringBuilder text = new StringBuilder();
		File[] files = server.getResultFolder().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(prefix)) {
				text.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
			}
		}
		return text.toString();
	}

	/**
	 * A new key of a phone, as the app makes it at its activation.
	 */
	public static PrivateKey newPhoneKey() {
		AsymmetricKeyGenerator generator = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair().getPrivateKey();
	}

	/**
	 * Has the stand-in sign the key of the phone with the PermID and PSK, as the app of the version
	 * (as "1.0 1") asks at its activation; the answer holds the phone's certificate.
	 */
	public static Partner signAtStandIn(PrivateKey key, String permid, String psk, String version) throws Exception {
		SignCertificateRequest request = new SignCertificateRequest(key.getPublicKey().getEncoded(),
				key.getPublicKey().getAlgorithm(), "00:00:00:00:00:00", version, permid);
		MobileDevicesServiceRest devices = (MobileDevicesServiceRest) RestServiceLocator
				.locateAt("http://localhost/objectprovider")
				.withEncryptionKey(KeyGenerator.getInstance("AES").decodeKey(Hex.decodeString(psk)))
				.withDecryptionKey(key).implementing(MobileDevicesServiceRest.class);
		return devices.signV2(request.getDownloadId(), request);
	}

	/**
	 * The intent of a link, as the browser sends it.
	 */
	public static Intent linkIntent(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return intent;
	}

	/**
	 * The intent of the launcher's icon.
	 */
	public static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return intent;
	}

	/**
	 * The app's activity for the intent, addressed to it as Android does for the component the
	 * intent's filters name.
	 */
	public static ActivityController<SampleTabsStyled_> build(Intent intent) {
		intent.setClassName("de.zendero.blueid.client", SampleTabsStyled_.class.getName());
		return Robolectric.buildActivity(SampleTabsStyled_.class, intent);
	}

	/**
	 * Starts the app from a link, as the browser does, and lets it work.
	 */
	public void startWithLink(String link) {
		start(linkIntent(link));
	}

	public void startFromLauncher() {
		start(launcherIntent());
	}

	/**
	 * Starts the app from the intent, as Android does for the component it names.
	 */
	public void start(Intent intent) {
		controller = build(intent).setup();
		activity = controller.get();
		controller.windowFocusChanged(true);
		settle();
	}

	/**
	 * Starts the activity the app started when it finished itself; false if it did not.
	 */
	public boolean followRestart() {
		Intent restart = shadowOf(activity).getNextStartedActivity();
		if (!activity.isFinishing() || restart == null) {
			return false;
		}
		controller.pause().stop().destroy();
		start(restart);
		return true;
	}

	/**
	 * The app comes back to the front, as after a while in the background.
	 */
	public void resume() {
		controller.pause().resume().postResume();
		controller.windowFocusChanged(true);
		settle();
	}

	/**
	 * The app comes back to the front after the pause of its automatic sync is over: it syncs.
	 */
	public void resumeToSync() {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putLong("lastAutomaticSyncRestartTimestamp", 0).commit();
		resume();
	}

	/**
	 * Ends the app; its dialogs are forgotten.
	 */
	public void stop() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		ShadowDialog.reset();
	}

	/**
	 * Runs the main looper and the background work it starts until neither has anything left.
	 */
	public void settle() {
		idle();
		Runnable task;
		while ((task = background.poll()) != null) {
			task.run();
			idle();
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The next waiting piece of @Background work, for the test to run itself; null if none waits.
	 */
	public Runnable nextBackgroundWork() {
		return background.poll();
	}

	/**
	 * What a test waits for while other threads work.
	 */
	public interface Condition {

		boolean holds() throws Exception;
	}

	/**
	 * Waits up to ten seconds for the condition, asking it again after each pause (ms); whether it
	 * holds.
	 */
	public static boolean waitFor(long pause, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(pause);
		}
		return true;
	}

	/**
	 * The page of the pager at the position.
	 */
	public Fragment page(int position) {
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		assertNotNull("page " + position, page);
		return page;
	}

	/**
	 * The view of a row of a list page.
	 */
	public View row(int position, int index) {
		ListView list = ((ListFragment) page(position)).getListView();
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	/**
	 * Clicks a row of a list page; the app's work waits for {@link #settle()}.
	 */
	public void clickRow(int position, int index) {
		ListView list = ((ListFragment) page(position)).getListView();
		list.performItemClick(row(position, index), index, list.getItemIdAtPosition(index));
	}

	/**
	 * The showing dialog whose texts contain the text, or null.
	 */
	public static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * The shown texts of a view tree, separated by blanks.
	 */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		eachShown(view, shown -> {
			if (shown instanceof TextView && !(shown instanceof Button)) {
				out.append(' ').append(((TextView) shown).getText());
			}
		});
		return out.toString().trim();
	}

	/**
	 * Hands the shown views of a view tree that hold no others to the visitor, in their order.
	 */
	public static void eachShown(View view, Consumer<View> visitor) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				eachShown(group.getChildAt(i), visitor);
			}
		} else {
			visitor.accept(view);
		}
	}
}
