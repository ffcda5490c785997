// Stand-in for the GCloudVoice SDK's engine (a device and a voice service that can't be had
// here). init answers 0 (success) once it has a context and an activity.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        return context != null && activity != null ? 0 : -1;
    }
}
