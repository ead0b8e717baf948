package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity engine's activity: registers itself as the current activity and shows a
 * plain view where the game would render.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        // Shows a blank view here, where Unity's activity shows its UnityPlayer.
        setContentView(new View(this));
    }
}
