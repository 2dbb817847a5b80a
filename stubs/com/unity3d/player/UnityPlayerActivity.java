// Stand-in for the Unity engine library: the engine's activity, holding the player view in a public field.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
    public UnityPlayer mUnityPlayer;
}
