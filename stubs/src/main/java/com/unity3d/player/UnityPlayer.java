// Stand-in for the Unity engine's UnityPlayer: a plain, focusable view in the engine's place,
// and the static currentActivity that the game's Java code reads.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(32, 48, 64));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
