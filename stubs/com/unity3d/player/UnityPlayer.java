package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which the engine brings: only the member that the plug-in reads.
 * The engine sets currentActivity to the activity that runs the game.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
