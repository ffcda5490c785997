// Stand-in for the engine's JNI patch library, part of the Unity engine that is not rebuilt
// here: the hook after the activity's onCreate has nothing to patch.
package com.fennolor.utilities;

import android.app.Activity;

public class UnityJniPatch {
    public static void afterUnityActivityOnCreate(Activity activity) {
    }
}
