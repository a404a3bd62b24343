/*
 * Runs as one Robolectric test that prints the plug-in's output instead of asserting. It calls, by
 * reflection, every declared MainActivity method that takes no arguments and prints each result.
 * It then prints the push permission name, scans a screenshot path, and prints the toast that the
 * scan callback shows.
 */
package com.meldavex.airutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import jp.co.meldavex.golondia.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The start: plays Unity's part, with the game's activity as UnityPlayer.currentActivity,
 * and prints what each public method of the plug-in returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		MainActivity plugin = new MainActivity();
		// getDeclaredMethods returns methods in no set order, so the printed order can vary.
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getParameterCount() == 0) {
				System.out.println(method.getName() + ": " + method.invoke(plugin));
			}
		}
		System.out.println("C2D_MESSAGE: " + Manifest.permission.C2D_MESSAGE);
		plugin.ScanFile(plugin.GetScreenShotDir() + "/screenshot.jpg");
		// Runs the posted scan callback so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
