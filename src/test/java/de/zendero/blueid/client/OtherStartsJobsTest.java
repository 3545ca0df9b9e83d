package de.zendero.blueid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import de.zendero.blueid.activation.StringPair;
import de.zendero.blueid.activation.StringPairDB;
import de.zendero.blueid.client.activation.ReferrerBroadcastReceiver;
import de.zendero.blueid.client.activation.SmsListener;
import de.zendero.blueid.client.db.AppSettingsDao;
import de.zendero.blueid.client.logic.RestUtil;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.data.Partner;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.conf.impl.PropertiesConfiguration;
import de.zendero.core.util.db.DatabaseManager;
import de.zendero.core.util.store.EncryptingStoreInitializer;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.store.StoreInitializer;
import de.zendero.core.util.syskeygen.SystemKeyGenerator;
import de.zendero.util.android.app.AndroidApplicationManager;
import de.zendero.util.android.syskeygen.AndroidSystemKeyGenerator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs that start from Android components other than the launcher, or from the first start:
 * activation by SMS (received, or found in the inbox), by the install referrer, the import of an
 * older install's data, and commands run from NFC and URL tags; against the stand-in object
 * provider and secured object. The SMS inbox, the referrer and the tag are the host's part: the
 * test stands in for them.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherStartsJobsTest {

	/** The tags that open the stand-in's front door. */
	private static final String TAGS = "object.door.property.cmd.tags.open=04A1B2C3,0FF1CE";

	/** The SMS link of the stand-in's device 100001. */
	private static final String SMS_TEXT = "Your access: http://localhost/objectprovider/activation?id=100001";

	@Rule
	public final AppHost app = new AppHost(TAGS);

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
	}

	@After
	public void tearDown() {
		SmsInbox.messages.clear();
	}

	@Test
	public void activatesBySms() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Intent sms = smsReceived("BlueID", "Welcome, no link in here");
		assertEquals(1, shadowOf(context).getReceiversForIntent(sms).size());
		assertTrue(shadowOf(context).getReceiversForIntent(sms).get(0) instanceof SmsListener);
		context.sendBroadcast(sms);
		context.sendBroadcast(smsReceived("Someone", SMS_TEXT));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertNull(shadowOf(context).getNextStartedActivity());

		context.sendBroadcast(smsReceived("BlueID", SMS_TEXT));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
		assertActivatedBy(shadowOf(context).getNextStartedActivity());
	}

	@Test
	public void activatesFromInboxAtFirstStart() throws Exception {
		SmsInbox.messages.add(new String[] { "Someone", "Try http://localhost/objectprovider/activation?id=100002" });
		SmsInbox.messages.add(new String[] { "BlueID", SMS_TEXT });
		app.startFromLauncher();
		waitFor(() -> {
			app.settle();
			return app.activity.isFinishing();
		});
		assertTrue(app.followRestart());
		assertActivated("100001");
	}

	@Test
	public void activatesByReferrer() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		referrer.putExtra("referrer", "localhost_100001_000102030405060708090a0b0c0d0e0f");
		assertTrue(shadowOf(context).getReceiversForIntent(referrer).get(0) instanceof ReferrerBroadcastReceiver);
		context.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();
		assertActivatedBy(shadowOf(context).getNextStartedActivity());
	}

	@Test
	public void importsLegacyData() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		writeLegacyData("100002", "f0e0d0c0b0a090807060504030201000");

		app.startFromLauncher();
		AppSettingsDao settings = app.activity.databaseOpenHelper.getHelper().getAppSettingsDao();
		assertEquals("100002", settings.get("PERMID"));
		assertEquals("localhost", settings.get("HOST"));
		assertEquals("100002", settings.get("INITIALIZATION_FINISHED"));
		assertNull(AppHost.dialogWith("Demo mode"));
		// the sync at this start replaces the demo objects by those of the stand-in
		assertTrue(app.followRestart());
		assertActivated("100002");

		// the next start syncs with the imported identity again and gets the new object
		app.stop();
		AppHost.restartStandIn(TAGS + "\n" + AppHost.GARAGE);
		app.newProcess();
		app.startFromLauncher();
		app.resumeToSync();
		assertTrue(app.followRestart());
		assertEquals(4, app.activity.mPager.getAdapter().getCount());
		assertEquals("GARAGE", app.activity.mPager.getAdapter().getPageTitle(2));
	}

	@Test
	public void executesCommandOfNfcTag() throws Exception {
		activate();
		DeviceHost.start();
		app.stop();
		app.start(nfcTag("04a1b2c3"));
		assertNotNull(AppHost.dialogWith("door: open done"));

		app.stop();
		app.start(nfcTag("DEADBEEF"));
		assertNotNull(AppHost.dialogWith(app.activity.getString(R.string.tags_noMapping, "DEADBEEF")));
		assertNull(AppHost.dialogWith("door: open done"));
	}

	@Test
	public void executesCommandOfUrlTagWhenConfirmed() throws Exception {
		activate();
		DeviceHost.start();
		Intent link = AppHost.linkIntent("http://tag.vendor.example/?tagid=0FF1CE");
		assertRoutedToApp(link);
		app.stop();
		app.start(link);
		AlertDialog question = (AlertDialog) AppHost.dialogWith("Execute \"Open\" on Front door?");
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.settle();
		assertNull(AppHost.dialogWith("door: open done"));

		app.stop();
		app.start(link);
		question = (AlertDialog) AppHost.dialogWith("Execute \"Open\" on Front door?");
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle();
		assertNotNull(AppHost.dialogWith("door: open done"));
	}

	private void activate() {
		app.startWithLink(AppHost.LINK);
		assertTrue(app.followRestart());
		assertActivated("100001");
	}

	/**
	 * What Android starts for an NDEF tag of the app's external type with the id as payload.
	 */
	private static Intent nfcTag(String id) {
		NdefRecord record = NdefRecord.createExternal("vendor.example", "tagapp", id.getBytes());
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, record.toUri());
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { new NdefMessage(record) });
		assertRoutedToApp(intent);
		return intent;
	}

	private static void assertRoutedToApp(Intent intent) {
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(SampleTabsStyled_.class.getName(), target.activityInfo.name);
	}

	/**
	 * The link goes to the app's activity by its manifest entry; the app then activates with it.
	 */
	private void assertActivatedBy(Intent link) throws Exception {
		assertNotNull(link);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertRoutedToApp(link);
		app.startWithLink(link.getDataString());
		assertTrue(app.followRestart());
		assertActivated("100001");
	}

	private void assertActivated(String permid) {
		assertEquals(permid, app.activity.databaseOpenHelper.getHelper().getAppSettingsDao().get("INITIALIZATION_FINISHED"));
		assertEquals(3, app.activity.mPager.getAdapter().getCount());
		assertEquals("FRONT DOOR", app.activity.mPager.getAdapter().getPageTitle(1));
		assertNull(AppHost.dialogWith("Demo mode"));
	}

	/**
	 * Waits up to ten seconds for the condition, running the main looper meanwhile.
	 */
	private static void waitFor(AppHost.Condition condition) throws Exception {
		assertTrue("timed out", AppHost.waitFor(50, () -> {
			shadowOf(Looper.getMainLooper()).idle();
			return condition.holds();
		}));
	}

	/**
	 * The data an older install kept: its key store in the file store (the private key encrypted
	 * with the system key) and "blueid/regdb" with PermID, PSK and host, written through the
	 * project's Android store factory. Its certificate comes from the stand-in, as at that
	 * install's activation.
	 */
	private static void writeLegacyData(String permid, String psk) throws Exception {
		final Activity old = Robolectric.buildActivity(Activity.class).create().get();
		new AndroidApplicationManager(old).configure(new PropertiesConfiguration() {
			public Object getObject(String key, Object defaultValue) {
				return "androidContext".equals(key) ? old : super.getObject(key, defaultValue);
			}
		});
		SystemUtils.setProperty("PermID", permid);
		new AndroidSystemKeyGenerator();
		KeyStore.setPrivateKeyPassword(SystemKeyGenerator.getInstance().generateSystemKey().getEncoded());

		PrivateKey privateKey = AppHost.newPhoneKey();
		Partner mobile = AppHost.signAtStandIn(privateKey, permid, psk, "0.9 1");

		KeyStore keys = KeyStore.getInstance();
		keys.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null, privateKey);
		keys.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME, mobile.getCertificate());
		RestUtil rest = new RestUtil();
		keys.setCertificateEntry(KeyStore.ROOT_CERTIFICATE_NAME,
				rest.downloadCertificate("http://localhost/objectprovider/certificates/root"));
		keys.setCertificateEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME,
				rest.downloadCertificate("http://localhost/objectprovider/certificates/objectprovider"));
		KeyStore.setPrivateKeyPassword(null);

		DatabaseManager databases = DatabaseManager.getInstance();
		StoreInitializer.getInstance(databases, StoreFactory.getInstance());
		new EncryptingStoreInitializer().init("blueid", "regdb", new StringPairDB(), StringPair.class, null);
		Vector pairs = new Vector();
		pairs.addElement(new StringPair("PermID", permid));
		pairs.addElement(new StringPair("PSK", psk));
		pairs.addElement(new StringPair("host", "localhost"));
		databases.newData(StringPairDB.class, pairs);
		databases.storeDatabase(StringPairDB.class);
		SystemUtils.setProperty("PermID", null);
		// the app starts in a new process, without the old one's key generator and store initializer
		AppSingletons.reset();
	}

	/**
	 * The broadcast of a received SMS, as the phone sends it: one SMS-DELIVER PDU (GSM 7-bit,
	 * alphanumeric sender).
	 */
	private static Intent smsReceived(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		byte[] address = septets(from);
		pdu.write((from.length() * 7 + 3) / 4); // address length in semi-octets
		pdu.write(0xD0); // alphanumeric
		pdu.write(address, 0, address.length);
		pdu.write(0); // protocol identifier
		pdu.write(0); // GSM 7-bit alphabet
		byte[] timestamp = { 0x62, 0x21, 0x61, 0x71, 0x00, 0x00, 0x00 };
		pdu.write(timestamp, 0, timestamp.length);
		byte[] body = septets(text);
		pdu.write(text.length());
		pdu.write(body, 0, body.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/**
	 * Packs ASCII letters, digits and the usual signs (the same in the GSM default alphabet but
	 * '@', '$', '_') seven bits each.
	 */
	private static byte[] septets(String text) {
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int bit = i * 7;
			int septet = text.charAt(i) & 0x7F;
			packed[bit / 8] |= (byte) (septet << (bit % 8));
			if (bit % 8 > 1) {
				packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
			}
		}
		return packed;
	}

	/**
	 * The phone's SMS inbox (content://sms/inbox): answers the app's query for one sender, newest
	 * first, with the columns it asks for.
	 */
	public static class SmsInbox extends ContentProvider {

		static final List<String[]> messages = new ArrayList<String[]>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			assertEquals("content://sms/inbox", uri.toString());
			assertEquals("address = ?", selection);
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = messages.size() - 1; i >= 0; i--) {
				String[] message = messages.get(i);
				if (message[0].equals(selectionArgs[0])) {
					long date = 1000L * (i + 1);
					cursor.addRow(new Object[] { Long.valueOf(i + 1), message[1], date, date, 0, 0 });
				}
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
