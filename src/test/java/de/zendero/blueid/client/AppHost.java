package de.zendero.blueid.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.core.crypto.CryptoProvider;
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

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host of the app in the jobs' tests: the stand-in object provider on localhost (ports 80 and
 * 4443, keys and results in a temporary folder), the BouncyCastle provider an Android device has,
 * and the app started from an intent, with its @Background work run by {@link #settle()}.
 */
public class AppHost {

	/** Activation link of the stand-in's device 100001. */
	public static final String LINK = "blueid://localhost?permid=100001&psk=000102030405060708090a0b0c0d0e0f";

	private static File folder;

	private static ObjectProviderServer server;

	private final Queue<Runnable> background = new ConcurrentLinkedQueue<Runnable>();

	private ActivityController<SampleTabsStyled_> controller;

	public SampleTabsStyled activity;

	public AppHost() throws Exception {
		AppSingletons.reset();
		BackgroundExecutor.setExecutor(background::add);
	}

	/**
	 * Starts the stand-in with its data file (stubs/objectprovider-data.properties) and the given
	 * lines after it; it serves the app's icon_key_green image as resource icon_door.
	 */
	public static void startStandIn(String moreData) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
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
	 * Starts the app from a link, as the browser does, and lets it work.
	 */
	public void startWithLink(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		start(intent);
	}

	public void startFromLauncher() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		start(intent);
	}

	/**
	 * Starts the app from the intent, as Android does for the component it names.
	 */
	public void start(Intent intent) {
		intent.setClassName("de.zendero.blueid.client", SampleTabsStyled_.class.getName());
		controller = Robolectric.buildActivity(SampleTabsStyled_.class, intent).setup();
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
		collect(view, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		} else if (view instanceof TextView && !(view instanceof Button)) {
			out.append(' ').append(((TextView) view).getText());
		}
	}
}
