/*
 * Exposes device queries and media-scan helpers to Unity code, mostly reaching the platform
 * through UnityPlayer.currentActivity, since the class extends nothing. Most identifier getters
 * wrap their platform calls in a catch-all and return an empty string when the value is missing,
 * blank or the call throws. For saved images, GetScreenShotDir gives the public Pictures folder,
 * and ScanFile registers a file with the media scanner, whose listener toasts the reported path on
 * the UI thread.
 */
package com.meldavex.airutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class MainActivity {

	// イメージ保存系
	String				last_scan_path_		= "";
	/**
	 * Toasts must be shown on the UI thread, so the scan callback posts there; the message uses
	 * the path that the scan reports.
	 */
	private MediaScannerConnection.OnScanCompletedListener _ScanComplete = new MediaScannerConnection.OnScanCompletedListener() {
		@Override
		public void onScanCompleted(final String path, Uri uri) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = "画像を保存しました。\n" + path;
					Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	// 投獄チェック
	public boolean IsThrough(){
		// Returns false as soon as any of three checks matches: build tags containing test-keys, a
		// file at a fixed system path, or an installed package. It returns true only when none
		// match.
		String tags = Build.TAGS;
		if(tags != null && tags.contains("test-keys")){
			return false;
		}
		// File.exists can throw SecurityException, so a failed check is ignored and treated as not
		// found.
		try{
			File su = new File("/system/app/Superuser.apk");
			if(su.exists()){
				return false;
			}
		}
		catch(Exception e){
		}
		
		try{
			// getApplicationInfo throws NameNotFoundException when the package is absent, so
			// reaching the return means it is installed. The empty catch falls through to true.
			UnityPlayer.currentActivity.getApplication().getPackageManager().getApplicationInfo("com.noshufou.android.su", 0);
			return false;
		}
		catch(Exception e){
		}
		return true;
	}
	
	// ターミナルID
	public String GetTerminalID(){
		String terminal_id = "";
		try{
			TelephonyManager telecomManager 
            = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// SIM values take priority: a 19-digit ICCID and a 15-digit IMSI give a 34-character
			// ID.
			String iccid = telecomManager.getSimSerialNumber();
			String imsi = telecomManager.getSubscriberId();
			if(iccid != null && iccid.length() > 0
				&& imsi != null && imsi.length() > 0){
				terminal_id = iccid + imsi;
			}
			else{
		        // Reached when either SIM value is null or empty. MAC plus ANDROID_ID is used only
		        // if both are non-empty; otherwise the result stays empty.
		        WifiManager wifiMan = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		        WifiInfo info = wifiMan.getConnectionInfo();
		        String mac_address = info.getMacAddress();
		        String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(mac_address != null && mac_address.length() > 0
				&& android_id != null && android_id.length() > 0){
					terminal_id = mac_address + android_id;
				}
			}
		}
		catch(Exception e){
		}
		// Any exception, such as a missing permission, leaves the result empty, so callers cannot
		// tell a failure from absent data.
		return terminal_id;
	}
	
	// ANDROID_ID
	public String GetAndroidID(){
		String ID = "";
		try{
			String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(android_id != null && android_id.length() > 0){
				ID = android_id;
			}
		}
		catch(Exception e){
		}
		return ID;
	}
	
	public String GetSerialID(){
		String ID = "";
		try{
			// Build.SERIAL is returned as is, without the empty-string substitution the other
			// getters apply.
			ID = Build.SERIAL;
		}
		catch(Exception e){
		}
		return ID;
	}

	// IMEI取得
	public String GetImei(){
		String imei = "";
		try{
			TelephonyManager telecomManager 
            = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String did = telecomManager.getDeviceId();
			if(did != null && did.length() > 0){
				imei = did;
			}
		}
		catch(Exception e){
		}
		return imei;
	}

	// IMSI取得
	public String GetImsi(){
		String imsi = "";
		try{
			TelephonyManager telecomManager 
            = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String sub = telecomManager.getSubscriberId();
			if(sub != null && sub.length() > 0){
				imsi = sub;
			}
		}
		catch(Exception e){
		}
		return imsi;
	}

	// ICCID取得
	public String GetIccid(){
		String iccid = "";
		try{
			TelephonyManager telecomManager 
            = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String iid = telecomManager.getSimSerialNumber();
			if(iid != null && iid.length() > 0){
				iccid = iid;
			}
		}
		catch(Exception e){
		}
		return iccid;
	}
	
	public String Test(){
		Locale locale = Locale.getDefault();
		// The default locale's string form, such as ja_JP.
		return locale.toString();
	}
	
	public String GetScreenShotDir(){
		// The shared Pictures directory on external storage, returned as a path string.
		File location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return location.toString();
	}
	
	public void ScanFile(final String filepath){
		last_scan_path_ = filepath;
		// The scan is posted to the UI thread. The file is declared as JPEG whatever its
		// extension, and completion goes to _ScanComplete.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MediaScannerConnection.scanFile(UnityPlayer.currentActivity.getApplicationContext(),
						new String[]{filepath}, new String[]{"image/jpeg",}, 
						_ScanComplete);
			}
		});
	}
}
