// Plain stand-in for the Unity engine's UnityPlayerActivity (an engine no registry serves).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // stands for the engine's view
        setContentView(new FrameLayout(this));
    }
}
