package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity (stubs/): on a device it hosts the game's player view.
 * Here it is a plain Activity, so that MainActivity runs under Robolectric.
 */
public class UnityPlayerActivity extends Activity {
}
