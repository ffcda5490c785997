/*
 * Static entry point that routes named actions, with string parameters, to handler
 * implementations, and forwards Android lifecycle events to the engine manager singleton. init
 * must run first: it stores the activity and creates the manager. Until then, action returns an
 * empty string and every lifecycle method does nothing. action looks up a cached handler by name,
 * builds it through createAction on first use, and calls it with the stored activity. Handlers and
 * the activity live in static fields, so all callers share them for the life of the process.
 */
package com.fennolor.util.lbs.actions;

import android.app.Activity;
import android.os.Bundle;

import com.fennolor.util.lbs.LBSEngineAPIManager;
import com.fennolor.util.lbs.LBSLogUtil;

import java.util.HashMap;

public class LBSLuaInterface {
    /**
     * Cache of handlers keyed by action name. Each name maps to one instance that is reused for
     * every later call, so a handler cannot count on being new. Names that createAction rejects
     * are never stored.
     */
    private static HashMap<String, LBSActionImplInterface> mActionMap = new HashMap<String, LBSActionImplInterface>();
    /**
     * Set by init and read on every call. A null value is the gate that blocks actions and
     * lifecycle forwarding.
     */
    private static Activity mActivity = null;

    /**
     * Calling init again replaces the stored activity. Cached handlers are kept but receive the
     * new activity on their next call, because it is passed in at call time.
     */
    public static void init(Activity activity){
        mActivity = activity;
        LBSEngineAPIManager.CreateInstance(activity);
    }

    /**
     * Returns whatever the handler returns: "" for most handlers, and "true" or "false" for
     * startActivity. Every failure here also yields "". For example, the first
     * action("stopLocation", params) creates an ActionStopLocation, caches it and runs it.
     */
    public static String action(String actionName, HashMap<String, String> param){
        System.out.println("lbs action:" + actionName);
        if(mActivity == null){
            System.out.println("LBSSDK error: has not initted in java");
            return "";
        }

        if(actionName == null){
            System.out.println("LBSSDK error: action name error");
            return "";
        }

        // The steps are lookup, then create on a miss, then cache. An unknown name is not cached,
        // so each call with it returns "" and logs again from createAction.
        LBSActionImplInterface action = mActionMap.get(actionName);
        if(action == null){
            action = createAction(actionName);
            if(action == null){
                return "";
            }else{
                mActionMap.put(actionName, action);
            }
        }
        return action.action(mActivity, param);
    }

    /**
     * Maps each supported name, compared case-sensitively, to a new handler instance. Callers must
     * use the strings exactly as written, including "addMapMavigateArrow", which builds
     * ActionAddMapNavigateArrow.
     */
    private static LBSActionImplInterface createAction(String actionName){
        if(actionName == null){
            System.out.println("LBSSDK error: action name error");
            return null;
        }
        if(actionName.equals("setUILog")){
            return new ActionSetUILog();
        }else if(actionName.equals("setLBSLog")){
            return new ActionSetLBSLog();
        }else if(actionName.equals("init")){
            return new ActionInit();
        }else if(actionName.equals("destroy")){
            return new ActionDestroy();
        }else if(actionName.equals("showMapDialog")){
            return new ActionShowMapDialog();
        }else if(actionName.equals("addUIView")){
            return new ActionAddUIView();
        }else if(actionName.equals("addUIImage")){
            return new ActionAddUIImage();
        }else if(actionName.equals("addUIButton")){
            return new ActionAddUIButton();
        }else if(actionName.equals("addUILabel")){
            return new ActionAddUILabel();
        }else if(actionName.equals("setUIImage")){
            return new ActionSetUIImage();
        }else if(actionName.equals("setLabelText")){
            return new ActionSetLabelText();
        }else if(actionName.equals("setCircleImage")){
            return new ActionSetCircleImage();
        }else if(actionName.equals("removeUI")){
            return new ActionRemoveUI();
        }else if(actionName.equals("removeAllUI")){
            return new ActionRemoveAllUI();
        }else if(actionName.equals("showUI")){
            return new ActionShowUI();
        }else if(actionName.equals("animateUIRotation")){
            return new ActionAnimateUIRotation();
        }else if(actionName.equals("animateUIOpacity")){
            return new ActionAnimateUIOpacity();
        }else if(actionName.equals("animateUITransform")){
            return new ActionAnimateUITransform();
        }else if(actionName.equals("animateUIScale")){
            return new ActionAnimateUIScale();
        }else if(actionName.equals("addMapCircle")){
            return new ActionAddMapCircle();
        }else if(actionName.equals("addMapMavigateArrow")){
            return new ActionAddMapNavigateArrow();
        }else if(actionName.equals("addMapText")){
            return new ActionAddMapText();
        }else if(actionName.equals("addMapMarker")){
            return new ActionAddMapMarker();
        }else if(actionName.equals("clearMap")){
            return new ActionClearMap();
        }else if(actionName.equals("getLatLng")){
            return new ActionGetLatLng();
        }else if(actionName.equals("startLocation")){
            return new ActionStartLocation();
        }else if(actionName.equals("stopLocation")){
            return new ActionStopLocation();
        }else if(actionName.equals("relocationToMyPosition")){
            return new ActionRelocationToMyPosition();
        }else if(actionName.equals("convertLatLng2Screen")){
            return new ActionConvertLatlng2Screen();
        }else if(actionName.equals("convertScreen2LatLng")){
            return new ActionConvertScreen2LatLng();
        }else if(actionName.equals("beInViewBoundByWindow")){
            return new ActionBeInViewBoundByWindow();
        }else if(actionName.equals("beInViewBoundByScreen")){
            return new ActionBeInViewBoundByScreen();
        }else if(actionName.equals("getScreenSize")){
            return new ActionGetScreenSize();
        }else if(actionName.equals("getDistanceByLatLng")){
            return new ActionGetDistanceByLatLng();
        }else if(actionName.equals("changeCameraPosition")){
            return new ActionChangeCameraPosition();
        }else if(actionName.equals("moveCamera")){
            return new ActionMoveCamera();
        }else if(actionName.equals("removeMarker")){
            return new ActionRemoveMarker();
        }else if(actionName.equals("flashTip")){
            return new ActionFlashTip();
        }else if(actionName.equals("setMapGestureEnabled")){
            return new ActionSetMapGestureEnabled();
        }else if(actionName.equals("setMapMaxZoomLevel")){
            return new ActionSetMapMaxZoomLevel();
        }else if(actionName.equals("setMapMinZoomLevel")){
            return new ActionSetMapMinZoomLevel();
        }else if(actionName.equals("getMapCurrentZoomLevel")) {
            return new ActionGetMapCurrentZoomLevel();
        }else if(actionName.equals("setShowBuildingEnabled")){
            return new ActionSetShowBuildingEnabled();
        }else if(actionName.equals("startActivity")){
            return new ActionStartActivity();
        }
        else {
            // Unsupported names log an error and fall through to return null, which action turns
            // into an empty result.
            LBSLogUtil.LogE("unsupported action by lbs api");
        }
        return null;
    }

    /**
     * Declared native, so its body comes from a loaded native library. Calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onAction(String actionName, HashMap<String, String> param);

    /**
     * Each lifecycle hook below forwards to the engine manager only after init has stored a
     * non-null activity. Before that, the event is dropped.
     */
    public static void onCreate(Bundle savedInstanceState){
        if(mActivity!= null) {
            LBSEngineAPIManager.getInstance().onCreate(savedInstanceState);
        }
    }

    public static void onDestroy(){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onDestroy();
        }
    }

    public static void onPause(){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onPause();
        }
    }

    public static void onResume(){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onResume();
        }
    }

    public static void onSaveInstanceState(Bundle outState){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onSaveInstanceState(outState);
        }
    }

    public static void onStart(){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onStart();
        }
    }

    public static void onStop(){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onStop();
        }
    }

    public static void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults){
        if(mActivity != null) {
            LBSEngineAPIManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True only for null or the exact empty string. Whitespace such as " " counts as non-empty.
     */
    public static boolean isStringEmpty(String str){
        if(str == null || str.equals("")){
            return true;
        }
        return false;
    }

}
