/*
 * Robolectric tests of LiveInterface, the string-keyed entry for live publishing and playback, run
 * on ZLPlayerActivity. Each test inits the engine with an app id and sign key, sets user info,
 * then calls actions and idles the looper. The floating publish view is found among the
 * WindowManager's views, and answers are read from the latest NativeRecorder call. One test
 * instead drives ZegoLiveEventManager directly.
 */
package com.fennolor.util.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fennolor.util.live.zego.ZegoCallbackBase;
import com.fennolor.util.live.zego.ZegoLiveEventManager;
import com.seldenia.ZLPlayerActivity;
import com.unity3d.player.NativeRecorder;
import com.zego.zegoavkit2.AuxData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveInterfaceTest {
    private ActivityController<ZLPlayerActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        // LiveInterface.init takes the activity before any action is sent.
        LiveInterface.init(controller.get());
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String act(String name, String... kv) {
        // Arguments alternate key and value. Idling afterwards lets posted callbacks reach the
        // native side before the checks.
        String result = LiveInterface.action(name, map(kv));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void initAs(String signKey) {
        // The stream id and title set here appear in later publish events.
        act("init", "appId", "1739272706", "signKey", signKey, "bTestEnv", "true", "bLog", "true");
        act("setUserInfo", "userName", "ana", "userId", "u1", "publishChannel", "room7",
                "publishTitle", "Ana plays", "publishStreamId", "s-ana");
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(controller.get().getWindowManager());
        // These are the views the activity added to its WindowManager; the publish view shows up
        // here as one more entry.
        return wm.getViews();
    }

    private String lastEvent() {
        List<String> calls = NativeRecorder.calls();
        // Returns an empty string when nothing has been recorded yet, so the checks need no
        // separate empty case.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    @Test
    public void initAnswersOnInitAndFinishEndsTheEngine() {
        initAs("1ec3f85c");
        // A hex sign key gives onInit with flag=0.
        assertTrue(lastEvent(), lastEvent().startsWith("LiveInterface.onAction(onInit") && lastEvent().contains("flag=0"));
        act("setPrintLog", "bLog", "false");
        act("setTestEnv", "bTestEnv", "false");
        act("finish");
        int windowsBefore = windows().size();
        act("startPublish", "posX", "0", "posY", "0", "width", "100", "height", "80");
        // After finish, startPublish adds no window.
        assertEquals(windowsBefore, windows().size());
    }

    @Test
    public void signKeyThatIsNotHexLeavesTheEngineUnstarted() {
        // A key that is not hex still gets an onInit answer, but publishing does not start and the
        // live state stays 0.
        initAs("not-hex!");
        act("startPublish", "posX", "0", "posY", "0", "width", "100", "height", "80");
        assertEquals("0", act("getLiveState"));
        assertTrue(lastEvent(), lastEvent().startsWith("LiveInterface.onAction(onInit"));
    }

    @Test
    public void publishShowsTheViewAndItsCloseButtonStops() {
        initAs("1ec3f85c");
        // A value of false turns the front camera off before publishing.
        act("setProperty", "property", "setFrontCam", "value", "false");
        int windowsBefore = windows().size();
        act("startPublish", "posX", "20", "posY", "40", "width", "160", "height", "120");
        assertEquals(windowsBefore + 1, windows().size());
        // The new window is the one at the index the count had before publishing.
        View flow = windows().get(windowsBefore);
        assertEquals(160, flow.getLayoutParams().width);
        assertTrue(lastEvent(), lastEvent().contains("onPublishSucc") && lastEvent().contains("streamId=s-ana"));
        // the rear camera leaves audio recording alone
        assertTrue(lastEvent(), lastEvent().contains("title=Ana plays") && !lastEvent().contains("audioRecord"));
        // The close button is found by its resource name through ResourceUtil.
        flow.findViewById(ResourceUtil.getResViewId(controller.get(), "fennolor_live_floaw_close_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windowsBefore, windows().size());
        assertTrue(lastEvent(), lastEvent().contains("onPublishStop") && lastEvent().contains("retCode=0"));
    }

    @Test
    public void playAnswersSuccessAndSizeThenStops() {
        initAs("1ec3f85c");
        act("startPlay", "channel", "room9", "streamId", "s-bo", "posX", "0", "posY", "0", "width", "200", "height", "150");
        List<String> calls = NativeRecorder.calls();
        // onPlaySucc comes just before the last call, which is the video size report.
        assertTrue(calls.toString(), calls.get(calls.size() - 2).contains("onPlaySucc"));
        assertTrue(lastEvent(), lastEvent().contains("onVideoSizeChanged") && lastEvent().contains("width=960"));
        act("stopPlay");
        assertTrue(lastEvent(), lastEvent().contains("onPlayStop") && lastEvent().contains("streamId=s-bo"));
    }

    @Test
    public void liveStateFollowsPublishAndActivityStopEndsIt() {
        initAs("1ec3f85c");
        assertEquals("0", act("getLiveState"));
        // Sent without idling, so the state is read before the posted work runs.
        LiveInterface.action("startPublish", map("posX", "0", "posY", "0", "width", "100", "height", "80"));
        // The state is 2 right after the call, 6 once the looper has run, and 4 after the activity
        // pauses and stops.
        assertEquals("2", LiveInterface.action("getLiveState", map()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", act("getLiveState"));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", act("getLiveState"));
    }

    @Test
    public void auxDataComesFromItsHandler() {
        final AuxData data = new AuxData();
        ZegoLiveEventManager events = new ZegoLiveEventManager();
        // The handler registered under 1 answers aux callbacks.
        events.registerCallback(1, new ZegoCallbackBase() {
            @Override
            public AuxData onAuxCallback(int dataLen) {
                return data;
            }
        });
        // The manager returns the very AuxData object the handler gave, compared by identity.
        assertTrue(events.onAuxCallback(512) == data);
    }

    @Test
    public void propertiesHandledAreKeptAndOthersRefused() {
        initAs("1ec3f85c");
        act("setProperty", "property", "enableBeautifying", "value", "polishAndWithen");
        act("setProperty", "property", "zoom", "value", "2");
        assertEquals("polishAndWithen", act("getProperty", "property", "enableBeautifying"));
        // zoom is not kept, so reading it back gives an empty string.
        assertEquals("", act("getProperty", "property", "zoom"));
    }
}
