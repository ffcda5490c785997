/*
 * Robolectric tests of LBSLuaInterface, the string-keyed action entry that runs a map dialog,
 * overlay views, markers, shapes, camera, location and geometry helpers on ZLPlayerActivity. Each
 * test builds a fresh activity and calls actions through act with key/value strings, idling the
 * main looper after each. It then checks results through shadows of the dialog, canvas, location
 * manager and toasts, or through the native calls NativeRecorder captured since mark. Results come
 * back as strings, with points written as x@y or lat@lng. One test switches to the Google map by
 * manifest metadata and also drives LBSGoogleMapView itself.
 */
package com.fennolor.util.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.luaui.LuaUIManager;
import com.fennolor.util.lbs.actions.LBSLuaInterface;
import com.seldenia.ZLPlayerActivity;
import com.unity3d.player.NativeRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBSLuaInterfaceTest {
    /**
     * A real drawable, given wherever an image path is needed, so image views get an actual bitmap
     * to show and recycle.
     */
    private static final String IMAGE = "src/main/res/drawable/app_icon.png";
    private ActivityController<ZLPlayerActivity> controller;
    /** How many native calls there were before the part under test. */
    private static int mark;

    @Before
    public void start() {
        // A map that another test's activity left behind goes first.
        LBSLuaInterface.onDestroy();
        // setup runs the activity through create, start and resume before any action is sent.
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        // Taken after setup, so calls made while the activity starts are not counted as events.
        mark = NativeRecorder.calls().size();
    }

    @After
    public void stop() {
        // In the Google map test this destroys the second activity, since the first one is torn
        // down there already.
        controller.pause().stop().destroy();
    }

    /**
     * Arguments alternate key then value, e.g. act("showMapDialog", "bShow", "true") sends
     * {bShow=true}. An odd count fails on keyValues[i + 1]. The looper is idled so work the action
     * posted has run before the caller checks anything.
     */
    private static String act(String name, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String result = LBSLuaInterface.action(name, params);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String events() {
        List<String> calls = NativeRecorder.calls();
        // Only calls after mark count. They print as a list such as
        // [LBSLuaInterface.onAction(onInit, {})], which the tests search with contains or
        // endsWith.
        return calls.subList(mark, calls.size()).toString();
    }

    private static void showMap() {
        act("init");
        // Without bShow set to true the dialog stays hidden, as the first test shows.
        act("showMapDialog", "bShow", "true");
    }

    /** The dialog's container: the map first, then the GUI views. */
    private static ViewGroup content() {
        // Index 0 of this container is the map, and later indexes are the GUI views in the order
        // they were added.
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ShadowCanvas drawMap() {
        // 320 by 470 is the same size getScreenSize returns in the geometry test.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        content().getChildAt(0).draw(canvas);
        // ShadowCanvas keeps a history of draw calls rather than pixels, which lets the tests
        // count circles and paths and read the drawn text.
        return shadowOf(canvas);
    }

    private static String texts(ShadowCanvas drawn) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Each text ends with '|', so startsWith("Gate|") checks that the first text drawn is
            // exactly Gate.
            texts.append(drawn.getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(String xy, int dy) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // xy is in the x@y form that convertLatLng2Screen returns. dy moves the tap vertically,
        // e.g. "160@235" with -20 taps at 160,215.
        String[] p = xy.split("@");
        // The touch goes to the decor view, so it passes through the whole dialog tree to whatever
        // view lies under it.
        touch(root, MotionEvent.ACTION_DOWN, Float.parseFloat(p[0]), Float.parseFloat(p[1]) + dy);
        touch(root, MotionEvent.ACTION_UP, Float.parseFloat(p[0]), Float.parseFloat(p[1]) + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(String provider, double lat, double lng, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        // The fix goes through the shadow of the activity's LocationManager. The idle lets
        // listeners run before the caller checks events.
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initShowsTheMapDialogLogsAndDestroyDismissesIt() {
        // Both log switches are turned on so the calls below leave entries under the fennolorLBS
        // and fennolorLuaUI tags.
        act("setLBSLog", "bLog", "true");
        act("setUILog", "bLog", "true");
        // init returns an empty string and reports onInit with an empty map to the native side.
        assertEquals("", act("init"));
        assertTrue(events().contains("LBSLuaInterface.onAction(onInit, {})"));
        act("showMapDialog");
        // showMapDialog without bShow opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowLog.getLogsForTag("fennolorLBS").isEmpty());
        act("showMapDialog", "bShow", "true");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        act("addUIView", "viewName", "panel", "uiType", "GUI", "posx", "0", "posy", "0", "width", "9", "height", "9");
        act("addUIImage", "viewName", "img", "parentName", "panel", "uiType", "GUI", "imgStr", "no.png", "posx", "0", "posy", "0", "width", "9", "height", "9");
        assertFalse(ShadowLog.getLogsForTag("fennolorLuaUI").isEmpty());
        // destroy dismisses the dialog rather than leaving it open.
        act("destroy");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        act("setLBSLog", "bLog", "false");
        act("setUILog", "bLog", "false");
    }

    @Test
    public void overlayViewsAreAddedChangedAndTappable() {
        showMap();
        // The panel sits at 10,20 in the container and spans 200 by 100.
        act("addUIView", "viewName", "panel", "uiType", "GUI", "posx", "10", "posy", "20", "width", "200", "height", "100");
        act("addUIImage", "viewName", "panel/img", "parentName", "panel", "uiType", "GUI", "imgStr", IMAGE, "posx", "0", "posy", "0", "width", "48", "height", "48");
        act("addUIButton", "viewName", "panel/btn", "parentName", "panel", "uiType", "GUI", "imgStr_Normal", IMAGE, "imgStr_Press", IMAGE,
                "imgStr_Disable", IMAGE, "posx", "60", "posy", "0", "width", "48", "height", "48");
        act("addUILabel", "viewName", "panel/lbl", "parentName", "panel", "uiType", "GUI", "posx", "0", "posy", "60", "text", "Hi",
                "font", "serif", "size", "12", "colorARGB", "4278190335", "strokeWidth", "1", "strokeARGB", "2164195328");
        // This label names a parent that does not exist and uses signed color values. It is not
        // placed in the panel, so the panel keeps just three children.
        act("addUILabel", "viewName", "panel/bad", "parentName", "nobody", "uiType", "GUI", "posx", "0", "posy", "60", "text", "Hi",
                "font", "serif", "size", "12", "colorARGB", "-16777216", "strokeWidth", "1", "strokeARGB", "-1");
        // Child 0 of the container is the map, so the panel is child 1.
        ViewGroup panel = (ViewGroup) content().getChildAt(1);
        assertEquals(3, panel.getChildCount());
        // Each element is held in a wrapper group in the panel, with the image view itself as the
        // wrapper's first child.
        View image = ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        Bitmap first = ((BitmapDrawable) image.getBackground()).getBitmap();
        act("setUIImage", "viewName", "panel/img", "uiType", "GUI", "imgStr", IMAGE);
        Bitmap second = ((BitmapDrawable) image.getBackground()).getBitmap();
        act("setCircleImage", "viewName", "panel/img", "uiType", "GUI");
        // setUIImage and setCircleImage each replace the background, and both bitmaps they
        // replaced end up recycled.
        assertTrue(first.isRecycled() && second.isRecycled());
        // a button shows its pressed and disabled images, and keeps its states
        View button = ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
        Drawable normal = button.getBackground().getCurrent();
        button.setPressed(true);
        Drawable pressed = button.getBackground().getCurrent();
        button.setPressed(false);
        button.setEnabled(false);
        // The normal, pressed and disabled images are three different drawables, picked by the
        // button's state.
        assertTrue(normal != pressed && normal != button.getBackground().getCurrent() && pressed != button.getBackground().getCurrent());
        act("setCircleImage", "viewName", "panel/btn", "uiType", "GUI");
        act("setUIImage", "viewName", "panel/btn", "uiType", "GUI", "imgStr", IMAGE);
        act("setLabelText", "viewName", "panel/lbl", "uiType", "GUI", "text", "Bye");
        // A label is a group of two TextViews. Child 0 carries colorARGB and child 1 carries
        // strokeARGB, and setLabelText changes both texts.
        ViewGroup label = (ViewGroup) panel.getChildAt(2);
        assertEquals("Bye", ((TextView) label.getChildAt(0)).getText().toString());
        assertEquals("Bye", ((TextView) label.getChildAt(1)).getText().toString());
        assertEquals(0xFF0000FF, ((TextView) label.getChildAt(0)).getCurrentTextColor());
        assertEquals(0x80FF0000, ((TextView) label.getChildAt(1)).getCurrentTextColor());

        // 30,40 falls inside the image. The panel starts at 10,20 and the image covers its
        // top-left 48 by 48 pixels, so it spans 10 to 58 across and 20 to 68 down.
        tap("30@40", 0);
        // One tap reports both down and up as onClickView, with the element's path and type.
        assertTrue(events(), events().contains("onClickView, {actionType=action_down, viewName=panel/img, viewType=GUI"));
        assertTrue(events(), events().contains("onClickView, {actionType=action_up, viewName=panel/img, viewType=GUI"));
    }

    @Test
    public void overlayViewsAnimateHideAndGo() {
        showMap();
        act("addUIView", "viewName", "panel", "uiType", "GUI", "posx", "10", "posy", "20", "width", "200", "height", "100");
        act("addUIImage", "viewName", "panel/img", "parentName", "panel", "uiType", "GUI", "imgStr", IMAGE, "posx", "0", "posy", "0", "width", "48", "height", "48");
        ViewGroup panel = (ViewGroup) content().getChildAt(1);
        View image = panel.getChildAt(0);
        // With timeSecond 0 the change applies at once. The half-second changes run on the looper
        // and finish within the idleFor below.
        act("animateUIRotation", "viewName", "panel/img", "degrees", "90", "timeSecond", "0");
        act("animateUIOpacity", "viewName", "panel/img", "opacity", "0.5", "timeSecond", "0");
        // Opacity multiplies the current value: 0.5 and then 0.5 again gives the 0.25 checked
        // below.
        act("animateUIOpacity", "viewName", "panel/img", "opacity", "0.5", "timeSecond", "0.5");
        act("animateUIScale", "viewName", "panel/img", "scaleX", "2", "scaleY", "3", "timeSecond", "0");
        act("animateUITransform", "viewName", "panel", "diffX", "5", "diffY", "7", "timeSecond", "0");
        // Transform moves add up: two diffY steps of 7 give a translationY of 14.
        act("animateUITransform", "viewName", "panel", "diffX", "5", "diffY", "7", "timeSecond", "0.5");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(90f, image.getRotation(), 0);
        assertEquals(0.25f, image.getAlpha(), 0);
        assertEquals(3f, image.getScaleY(), 0);
        assertEquals(14f, panel.getTranslationY(), 0);
        act("showUI", "viewName", "panel/img", "uiType", "GUI", "bShow", "false");
        // Hiding makes the view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, image.getVisibility());
        act("removeUI", "viewName", "panel/img", "uiType", "GUI");
        // removeUI takes the element out of the panel entirely.
        assertEquals(0, panel.getChildCount());
        act("removeAllUI", "uiType", "GUI");
        // removeAllUI for GUI leaves only the map in the container.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void elementUnderAMissingParentGetsNoUid() {
        // LuaUIManager is built directly over a bare FrameLayout, with no map dialog.
        LuaUIManager ui = new LuaUIManager(controller.get(), new FrameLayout(controller.get()));
        // The first element gets uid 1.
        assertEquals(1, ui.addView(0, 0, 0, 10, 10));
        ViewGroup first = ui.getViewGroup(1);
        // 7 is a uid no element has, so this add returns 0, and the element at uid 1 stays the
        // same object.
        assertEquals(0, ui.addView(7, 0, 0, 10, 10));
        assertTrue(first == ui.getViewGroup(1));
    }

    @Test
    public void markersShowIconsOrMarkerViewsAndReportTaps() {
        showMap();
        // A MarkerView-type UI view named pin; the marker added next under the same name shows it.
        act("addUIView", "viewName", "pin", "uiType", "MarkerView", "posx", "0", "posy", "0", "width", "40", "height", "30");
        act("addMapMarker", "viewName", "pin", "positionLat", "39.9", "positionLng", "116.4");
        // This marker shows an icon loaded from imgStr1 instead of a view.
        act("addMapMarker", "viewName", "shop", "positionLat", "39.8", "positionLng", "116.3", "iconNum", "1", "imgStr1", IMAGE);
        // A latitude that is not a number adds no marker, and the test carries on, so the call
        // does not throw.
        act("addMapMarker", "viewName", "bad", "positionLat", "north", "positionLng", "116.3");
        String pin = act("convertLatLng2Screen", "positionLat", "39.9", "positionLng", "116.4");
        // The tap lands 27 pixels above the converted anchor point, where the pin view answers it.
        tap(pin, -27);
        // The event carries action_unknown, and its action_rawX field holds 39.9, the marker
        // latitude.
        assertTrue(events(), events().contains("onClickView, {actionType=action_unknown, viewName=pin, viewType=MarkerView, action_rawX=39.9"));
        tap(act("convertLatLng2Screen", "positionLat", "39.8", "positionLng", "116.3"), -40);
        assertTrue(events(), events().contains("viewName=shop, viewType=MarkerView"));
        act("removeMarker", "viewName", "pin");
        // Resetting mark keeps the earlier marker events out of the check below.
        mark = NativeRecorder.calls().size();
        tap(pin, -27);
        // After removeMarker, tapping the same spot reports no marker event.
        assertFalse(events(), events().contains("MarkerView"));
    }

    @Test
    public void shapesAreDrawnOnTheMapUntilCleared() {
        showMap();
        // A circle of radius 1000 with a stroke width and fill color. The second circle gives only
        // a latitude and is still drawn.
        act("addMapCircle", "centerLat", "39.90923", "centerLng", "116.397428", "radius", "1000", "width", "2", "fillColor", "2147418112");
        act("addMapCircle", "centerLat", "39.9");
        act("addMapMavigateArrow", "pointNum", "2", "pointx1", "39.9", "pointy1", "116.3", "pointx2", "39.95", "pointy2", "116.45",
                "color", "-16711936", "width", "6");
        act("addMapText", "positionLat", "39.86", "positionLng", "116.4", "rotate", "0", "text", "Gate", "backColor", "-256",
                "fontColor", "-16777216", "fontSize", "16", "fontName", "serif");
        ShadowCanvas drawn = drawMap();
        // Both circles reach the canvas.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        // At the default camera, the radius of 1000 is drawn as about 8.5 pixels, within 0.2.
        assertEquals(8.5, drawn.getDrawnCircle(0).radius, 0.2);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        assertTrue(texts(drawn).startsWith("Gate|"));
        act("clearMap");
        drawn = drawMap();
        // clearMap removes the circles and paths; neither is drawn afterwards.
        assertEquals(0, drawn.getCirclePaintHistoryCount() + drawn.getPathPaintHistoryCount());
    }

    @Test
    public void cameraMovesWithinZoomLimitsAndGestures() {
        showMap();
        act("changeCameraPosition", "targetLat", "31.23", "targetLng", "121.47", "zoom", "12", "tilt", "30", "bearing", "0");
        // The camera target maps to 160@235, the centre of the 320 by 470 map.
        assertEquals("160@235", act("convertLatLng2Screen", "positionLat", "31.23", "positionLng", "121.47"));
        assertEquals("12.0", act("getMapCurrentZoomLevel"));
        act("setMapMaxZoomLevel", "level", "11");
        // Lowering the maximum below the current zoom pulls the camera down to 11.
        assertEquals("11.0", act("getMapCurrentZoomLevel"));
        act("setMapMinZoomLevel", "level", "11.5");
        // A minimum above the current zoom pushes it back up to 11.5, even though the maximum is
        // 11.
        assertEquals("11.5", act("getMapCurrentZoomLevel"));
        HashMap<String, String> move = new HashMap<>();
        move.put("targetLat", "30");
        move.put("targetLng", "120");
        move.put("zoom", "-1");
        move.put("durationMs", "300");
        // This call bypasses act, so the looper is not idled and the 300 ms move is still running
        // when the next one starts.
        LBSLuaInterface.action("moveCamera", move);
        act("moveCamera", "targetLat", "31", "targetLng", "121", "zoom", "11", "durationMs", "0");
        // The second move cancels the first, so the events end with cancel for the first move and
        // finish for the second.
        assertTrue(events(), events().endsWith("onMoveCamera, {result=cancel}), LBSLuaInterface.onAction(onMoveCamera, {result=finish})]"));
        assertEquals("160@235", act("convertLatLng2Screen", "positionLat", "31", "positionLng", "121"));

        act("setMapGestureEnabled", "gestureType", "scroll", "bEnable", "false");
        View map = content().getChildAt(0);
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 150, 150);
        touch(map, MotionEvent.ACTION_UP, 150, 150);
        // With scroll disabled, the drag leaves the camera where it was.
        assertEquals("160@235", act("convertLatLng2Screen", "positionLat", "31", "positionLng", "121"));
        act("setMapGestureEnabled", "gestureType", "scroll", "bEnable", "true");
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 150, 150);
        // With scroll enabled, the 50 by 50 drag moves the point by the same amount, from 160@235
        // to 210@285, before any ACTION_UP arrives.
        assertEquals("210@285", act("convertLatLng2Screen", "positionLat", "31", "positionLng", "121"));

        // While buildings are shown, some text drawn on the map contains " buildings"; once they
        // are turned off, none does.
        assertTrue(texts(drawMap()).contains(" buildings"));
        act("setShowBuildingEnabled", "bEnable", "false");
        assertFalse(texts(drawMap()).contains(" buildings"));
    }

    @Test
    public void locationFixesReachLuaOncePermitted() {
        showMap();
        act("startLocation", "locationInterval", "1000");
        // Without the location permission, startLocation reports -1 for both values. The event key
        // is spelled latitute, as sent.
        assertTrue(events(), events().contains("onLocationChanged, {latitute=-1.0, longitude=-1.0}"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The start is repeated after the grant, and the fix below then reaches Lua.
        act("stopLocation");
        act("startLocation", "locationInterval", "1000");
        fix(LocationManager.GPS_PROVIDER, 31.2, 121.5, 10000);
        assertTrue(events(), events().contains("onLocationChanged, {latitute=31.2, longitude=121.5}"));
        // getLatLng returns the last fix as lat@lng.
        assertEquals("31.2@121.5", act("getLatLng"));
        act("relocationToMyPosition");
        // relocationToMyPosition also sets the zoom to 10.
        assertEquals("10.0", act("getMapCurrentZoomLevel"));
        act("stopLocation");
        fix(LocationManager.GPS_PROVIDER, 31.3, 121.6, 20000);
        // After stopLocation, later fixes are not passed on.
        assertFalse(events(), events().contains("latitute=31.3"));
    }

    @Test
    public void geometryConvertsMeasuresAndBounds() {
        showMap();
        String[] xy = act("convertLatLng2Screen", "positionLat", "40.0", "positionLng", "116.5").split("@");
        String[] latLng = act("convertScreen2LatLng", "pointx", xy[0], "pointy", xy[1]).split("@");
        // Converting to screen and back returns the same point within 0.01 degrees.
        assertEquals(40.0, Double.parseDouble(latLng[0]), 0.01);
        assertEquals(116.5, Double.parseDouble(latLng[1]), 0.01);
        // With positionLng missing, the conversion answers -1@-1.
        assertEquals("-1@-1", act("convertLatLng2Screen", "positionLat", "40.0"));
        assertEquals("true", act("beInViewBoundByWindow", "pointx", "100", "pointy", "100"));
        // x 1000 lies beyond the 320 pixel screen width, so the point is out of bounds.
        assertEquals("false", act("beInViewBoundByScreen", "pointx", "1000", "pointy", "100"));
        assertEquals("320@470", act("getScreenSize"));
        String distance = act("getDistanceByLatLng", "positionLat1", "39.9", "positionLng1", "116.4", "positionLat2", "31.23", "positionLng2", "121.47");
        // The two points are about 1067 km apart; the check allows 2 km either way.
        assertEquals(1067000, Double.parseDouble(distance), 2000);
    }

    @Test
    public void flashTipToastsAndStartActivityStartsTheIntent() {
        act("flashTip", "message", "Hello", "bShowLongTime", "true");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Without an intent action, nothing starts and the result is false.
        assertEquals("false", act("startActivity", "uri", "geo:1,2"));
        assertEquals("true", act("startActivity", "intent", Intent.ACTION_VIEW, "uri", "geo:1,2", "from", "map"));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:1,2", started.getDataString());
        // The from key arrives as a string extra on the started intent.
        assertEquals("map", started.getStringExtra("from"));
    }

    @Test
    public void googleMapIsChosenByTheManifestMetaData() {
        // The activity from start() is torn down so that a new one can be created after the
        // metadata changes.
        controller.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        // lbs.map.type set to GoogleMap in the application metadata selects the Google map for
        // activities built afterwards.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("lbs.map.type", "GoogleMap");
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        showMap();
        // The Google map draws text beginning with "Google ", which tells it apart from the
        // default map.
        assertTrue(texts(drawMap()).startsWith("Google "));
        act("moveCamera", "targetLat", "51.5", "targetLng", "-0.12", "zoom", "12", "durationMs", "100");
        // The 100 ms move reports finish once act has idled the looper.
        assertTrue(events(), events().contains("onMoveCamera, {result=finish}"));
        assertEquals("12.0", act("getMapCurrentZoomLevel"));
        act("addMapMarker", "viewName", "shop", "positionLat", "51.5", "positionLng", "-0.12", "iconNum", "1", "imgStr1", IMAGE);
        // 160@235 is the centre the camera now points at, which is the marker's position; the tap
        // goes 20 pixels above it.
        tap("160@235", -20);
        assertTrue(events(), events().contains("viewName=shop, viewType=MarkerView"));

        act("startLocation", "locationInterval", "1000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant reaches the activity through a direct onRequestPermissionsResult call, and the
        // network fix below is then passed to Lua.
        controller.get().onRequestPermissionsResult(20, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        fix(LocationManager.NETWORK_PROVIDER, 51.52, -0.1, 10000);
        assertTrue(events(), events().contains("onLocationChanged, {latitute=51.52, longitude=-0.1}"));

        // a start asked for before the client connects stops while paused, and when the view goes
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        LBSGoogleMapView view = new LBSGoogleMapView(controller.get());
        view.startLocation(2000);
        shadowOf(Looper.getMainLooper()).idle();
        view.onPause();
        // Only one listener is registered, so the view's pending start has none of its own while
        // paused.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        view.onResume();
        view.onDestroy();
        // Resuming and then destroying the view still leaves one listener.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // without an Activity, a missing permission just leaves location off
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        view = new LBSGoogleMapView(app);
        shadowOf(Looper.getMainLooper()).idle();
        view.startLocation(2000);
        // With the permission denied and only an Application context, startLocation adds no
        // listener.
        assertEquals(1, locations.getLocationUpdateListeners().size());
    }
}
