/*
 * Empty subclass of Unity's player activity, adding no behavior.
 */
package com.ixderia.myStore;

import com.unity3d.player.UnityPlayerActivity;

public class MyUnityPlayerActivity extends UnityPlayerActivity {
}
