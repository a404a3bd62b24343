/*
 * Tests the plug-in's device-information methods under Robolectric, one behaviour per test. setUp
 * builds a fresh activity before each test and publishes it as UnityPlayer.currentActivity, which
 * the plug-in reads, so it must be set before any plug-in call. Each test configures a shadow
 * (telephony, Wi-Fi, secure settings, build tags, package manager) and then compares the plug-in's
 * return value. The scan test relies on ShadowMediaScanner posting completion callbacks to the
 * main looper.
 */
package com.meldavex.airutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import jp.co.meldavex.golondia.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * ShadowMediaScanner replaces the default scanner shadow so that scan-completion callbacks, and
 * with them the toast, actually happen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class MainActivityTest {
	private Activity activity;
	/**
	 * Telephony shadow through which tests set the device ID, subscriber ID and SIM serial.
	 */
	private ShadowTelephonyManager telephony;
	private MainActivity plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
		plugin = new MainActivity();
	}

	/**
	 * Writes ANDROID_ID into the activity's secure settings, where GetAndroidID and GetTerminalID
	 * read it back.
	 */
	private void setAndroidId(String id) {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Test
	public void isThroughUnlessTestKeysOrTheSuPackage() {
		// With default tags and no su package the result is true; "test-keys" tags alone make it
		// false, and tags are reset to "release-keys" so the su package alone is tested next.
		assertTrue(plugin.IsThrough());
		ShadowBuild.setTags("test-keys");
		assertFalse(plugin.IsThrough());
		ShadowBuild.setTags("release-keys");
		shadowOf(activity.getPackageManager()).addPackage("com.noshufou.android.su");
		assertFalse(plugin.IsThrough());
	}

	@Test
	public void terminalIdFromTheSimElseWifiMacAndAndroidIdElseEmpty() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
		// A MAC alone gives "" while ANDROID_ID is unset; with "id" set, MAC plus ID gives
		// "aa:bbid"; once SIM serial and subscriber ID exist they win: "8981" + "4401" gives
		// "89814401".
		assertEquals("", plugin.GetTerminalID());
		setAndroidId("id");
		assertEquals("aa:bbid", plugin.GetTerminalID());
		telephony.setSimSerialNumber("8981");
		telephony.setSubscriberId("4401");
		assertEquals("89814401", plugin.GetTerminalID());
	}

	@Test
	public void androidId() {
		setAndroidId("id");
		assertEquals("id", plugin.GetAndroidID());
	}

	@Test
	public void serialIsBuildSerialAsItIs() {
		// Build.SERIAL is a static final field, so it can only be changed by reflection.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER-42");
		assertEquals("SER-42", plugin.GetSerialID());
	}

	@Test
	public void phoneIds() {
		telephony.setDeviceId("3569");
		telephony.setSubscriberId("4401");
		telephony.setSimSerialNumber("8981");
		assertEquals("3569", plugin.GetImei());
		assertEquals("4401", plugin.GetImsi());
		assertEquals("8981", plugin.GetIccid());
	}

	@Test
	public void phoneIdIsEmptyWithoutReadPhoneState() {
		// Without READ_PHONE_STATE the plug-in returns "" even though a device ID is configured.
		telephony.setReadPhoneStatePermission(false);
		telephony.setDeviceId("3569");
		assertEquals("", plugin.GetImei());
	}

	@Test
	public void localeIsTheDefault() {
		Locale.setDefault(Locale.JAPAN);
		// "ja_JP" is the Locale.toString form of the default locale.
		assertEquals("ja_JP", plugin.Test());
	}

	@Test
	public void screenShotDirIsPublicPictures() {
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), plugin.GetScreenShotDir());
	}

	@Test
	public void scanFileScansAsJpegAndToastsThePath() {
		String path = plugin.GetScreenShotDir() + "/shot.jpg";
		plugin.ScanFile(path);
		// Two scans run; showedToast matches any shown toast, so the first path's toast must be
		// among them.
		plugin.ScanFile(path + "2");
		// Callbacks were posted to the main looper; without idling, no toast is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/jpeg"));
		assertTrue(ShadowToast.showedToast("画像を保存しました。\n" + path));
	}

	@Test
	public void pushPermissionIsDeclaredAtSignatureLevel() throws Exception {
		// getPermissionInfo throws if the permission is undeclared, hence the throws clause.
		PermissionInfo info = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
	}
}
