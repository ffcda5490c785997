/*
 * Bridges a script-facing UI API to one map view and two LuaUIManager view trees, and keeps string
 * names for views and markers so most public calls work by name. A shared instance is made with
 * CreateInstance, onCreate builds the map from the app's "lbs.map.type" meta-data, and init wraps
 * the map in a dialog with a GUI manager over the same layout, plus a separate marker manager
 * whose views are rendered into marker bitmaps. Three pairs of maps tie names to GUI view ids,
 * marker-view ids and map marker ids. The add methods book entries, and manager callbacks,
 * removeMapMarker, clearMap, init and destroy drop them. Touches on GUI views, markers and the map
 * are turned back into names and passed to the single registered LBSUIOnTouchCallback.
 */
package com.fennolor.util.lbs;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennolor.luaui.LuaUIManager;
import com.fennolor.luaui.LuaUIUtil;
import com.fennolor.luaui.UIChangeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle calls from the hosting activity must come through the CustomActivityLifeCircleCallback
 * methods, because the map view only receives them from here.
 */
public class LBSEngineAPIManager implements CustomActivityLifeCircleCallback
{
	/**
	 * Shared instance. It stays null until CreateInstance runs, so getInstance returns null before
	 * that.
	 */
	private static LBSEngineAPIManager instance = null;
	/**
	 * Host activity. destroy sets it to null, so CreateInstance must run again before init or any
	 * image or marker call will work.
	 */
	private Activity mActivity;
	/**
	 * Builds and owns the views laid over the map inside the dialog (genre "GUI").
	 */
	private LuaUIManager mGUIManager;
	/**
	 * Owns the views whose drawn bitmaps become map marker icons (genre "MarkerView"). Its layout
	 * is never shown by this class.
	 */
	private LuaUIManager mMarkerUIManager;

	/**
	 * This map and the next are kept as inverse pairs: bookView and removeView always change both
	 * together.
	 */
	private Map<Integer,String> mUiId2ViewName = new HashMap<Integer,String>();
	private Map<String,Integer> mViewName2UiId = new HashMap<String,Integer>();

	/**
	 * Map marker id to caller's marker name, inverse of mMarkerName2Id. A marker name is also
	 * looked up as a MarkerView root name in updateMarkerBackGround.
	 */
	private Map<String,String> mMarkerId2Name = new HashMap<String,String>();
	private Map<String,String> mMarkerName2Id = new HashMap<String,String>();

	/**
	 * Marker-view name to LuaUIManager id, inverse of mMarkerViewUiId2Name.
	 */
	private Map<String,Integer> mMarkerViewName2UiId = new HashMap<String,Integer>();
	private Map<Integer,String> mMarkerViewUiId2Name = new HashMap<Integer,String>();

	/**
	 * Single receiver of GUI, marker and map touches. A new registration replaces the old one, and
	 * when it is null the touches are dropped.
	 */
	private LBSUIOnTouchCallback mUIOnTouchCallback;
	private LBSMapView mLBSMapView;
	private LBSMapDialog mMapDialog;

	/**
	 * The lock only guards the first creation. The activity is assigned outside it on every call,
	 * so the most recent caller's activity is the one used.
	 */
	public static LBSEngineAPIManager CreateInstance(Activity activity)
	{
		synchronized (LBSEngineAPIManager.class)
		{
			if (instance == null)
			{
				instance = new LBSEngineAPIManager();
			}
		}

		instance.mActivity = activity;
		return instance;
	}

	public static LBSEngineAPIManager getInstance()
	{
		return instance;
	}

	/**
	 * Names are unique per genre: a GUI view and a marker view may share a name. An unknown genre
	 * gives false, so nothing is added.
	 */
	private boolean canAddView(String viewName,String genre)
	{
		if (genre.equals("GUI")) {
			return !mViewName2UiId.containsKey(viewName);
		}

		if (genre.equals("MarkerView")) {
			return !mMarkerViewName2UiId.containsKey(viewName);
		}

		return false;
	}
	/**
	 * One map marker per name. The same check runs again inside the UI-thread task of
	 * addAdvanceMapMarker.
	 */
	private boolean canAddMarker(String markerName)
	{
		return !mMarkerName2Id.containsKey(markerName);
	}

	/**
	 * An empty or null id means the map did not add the marker, so nothing is booked and the name
	 * stays free for a retry.
	 */
	private void bookMarker(String markerId,String name)
	{
		if(markerId == null || markerId.equals(""))
			return;

		mMarkerId2Name.put(markerId,name);
		mMarkerName2Id.put(name,markerId);
	}

	private String getMarkerId(String markerName)
	{
		return mMarkerName2Id.get(markerName);
	}

	/**
	 * Ids of zero or below are not booked. This keeps failed adds out of the maps, and it keeps 0
	 * free to mean "no parent" in the add methods.
	 */
	private void bookView(int uiId,String viewName,String genre)
	{
		if(uiId <= 0)
			return;

		if (genre.equals("GUI")) {
			mUiId2ViewName.put(uiId, viewName);
			mViewName2UiId.put(viewName, uiId);
		}

		else if (genre.equals("MarkerView")) {
			mMarkerViewName2UiId.put(viewName, uiId);
			mMarkerViewUiId2Name.put(uiId, viewName);
		}
	}

	/**
	 * Returns -1 for a null name, an unknown genre (the initial -1 is kept), or a name that was
	 * never booked (the lookup gives null). For example, if "panel" is booked as GUI id 7, then
	 * ("panel","GUI") gives 7 and ("panel","MarkerView") gives -1.
	 */
	private int getViewId(String viewName, String genre)
	{
		if (viewName == null)
			return -1;

		Integer uiId = -1;

		if (genre.equals("GUI")) {
			uiId = mViewName2UiId.get(viewName);
		}

		else if (genre.equals("MarkerView")) {
			uiId = mMarkerViewName2UiId.get(viewName);
		}

		return uiId == null ? -1 : uiId;
	}

	/**
	 * Only the two genre strings are recognised. Any other string makes the public methods return
	 * quietly.
	 */
	private LuaUIManager getUIManager(String genre)
	{
		if (genre.equals("GUI")) {
			return mGUIManager;
		}
		else if (genre.equals("MarkerView")) {
			return mMarkerUIManager;
		}

		return null;
	}

	/**
	 * Reads the "lbs.map.type" application meta-data. Exactly "GoogleMap" selects
	 * LBSGoogleMapFactory, and any other value, a missing key or a failed lookup falls back to
	 * LBSGaodeMapFactory.
	 */
	private void createMap(Activity activity)
	{
		if(activity == null)
			return;

		String mapType = null;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				mapType = appInfo.metaData.getString("lbs.map.type");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (mapType != null && mapType.equals("GoogleMap"))
		{
			mLBSMapView = LBSGoogleMapFactory.create(activity);
		}
		else
		{
			mLBSMapView = LBSGaodeMapFactory.create(activity);
		}
	}

	/**
	 * Must follow CreateInstance and onCreate, since it needs both the activity and the map view.
	 * Calling it again tears down the previous managers and dialog and rebuilds them around the
	 * same map view.
	 */
	public void init()
	{
		if(mActivity == null)
		{
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		if(mLBSMapView == null)
		{
			LBSLogUtil.LogE("onCreate not be called in activity oncCreate!!");
			return;
		}

		// An Android view can have only one parent, so the map view is detached from any earlier
		// container before it is added to the new layout. removeAllViews also empties everything
		// else in that parent.
		ViewGroup vg = (ViewGroup)mLBSMapView.getView().getParent();
		if(vg != null)
			vg.removeAllViews();

		FrameLayout content = new FrameLayout(mActivity);
		content.addView(mLBSMapView.getView());
		// Earlier markers and shapes are wiped, which makes every marker id still in the maps
		// stale. The maps are cleared at the end of init for this reason.
		mLBSMapView.clear();

		// Returning true consumes the click only for markers booked through this class. The
		// callback gets action -1 and the marker's latitude and longitude in place of screen
		// coordinates.
		mLBSMapView.registerOnMarkerClickListener(new LBSOnMarkerCallback() {
			@Override
			public boolean onMarkerClick(String markerId,LBSLatLng latLng) {
				if(mMarkerId2Name.containsKey(markerId))
				{
					String name = mMarkerId2Name.get(markerId);
					if(mUIOnTouchCallback != null) {
						mUIOnTouchCallback.onTouch(name,"MarkerView",new LBSTouchData(-1,(float)latLng.latitude,(float)latLng.longitude));
					}
					return true;
				}
				return false;
			}
		});

		// Map touches carry an empty name and the genre "Map", with the event's raw screen
		// coordinates.
		mLBSMapView.registerOnMapTouchListener(new LBSOnMapTouchCallback() {
			@Override
			public void onTouch(MotionEvent event) {
				if(mUIOnTouchCallback != null && event != null) {
					mUIOnTouchCallback.onTouch("","Map",new LBSTouchData(event.getAction(),event.getRawX(),event.getRawY()));
				}
			}
		});

		// The old GUI manager is destroyed before replacement. Its view ids would otherwise sit
		// alongside the new manager's ids in the same name maps.
		if(mGUIManager != null)
		{
			mGUIManager.destroy();
			mGUIManager = null;
		}

		mGUIManager = new LuaUIManager(mActivity,content);
		// Keeps the GUI name maps in step with the manager: a clear empties both maps, and a
		// single removal unbooks that id through removeView.
		mGUIManager.registerUIListener(new UIChangeCallback() {
			@Override
			public void onViewClear() {
				mViewName2UiId.clear();
				mUiId2ViewName.clear();
			}

			@Override
			public void onViewRemove(int uid) {
				removeView(uid,"GUI");
			}
		});

		// The marker layout is never added to the dialog or the window here. Its views are only
		// drawn to bitmaps by getMarkerBackGround.
		FrameLayout markerContent = new FrameLayout(mActivity);
		if(mMarkerUIManager != null)
		{
			mMarkerUIManager.destroy();
			mMarkerUIManager = null;
		}

		mMarkerUIManager = new LuaUIManager(mActivity,markerContent);
		mMarkerUIManager.registerUIListener(new UIChangeCallback() {
			@Override
			public void onViewClear() {
				mMarkerViewName2UiId.clear();
				mMarkerViewUiId2Name.clear();
			}

			@Override
			public void onViewRemove(int uid) {
				removeView(uid,"MarkerView");
			}
		});

		// A touch is claimed only when the touched view's id is a booked GUI id. It is claimed
		// even if no callback is registered, so unbooked views can still handle their own touches.
		mGUIManager.registerTouchEventListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(view == null || motionEvent == null)
					return false;

				int uid = view.getId();
				if(mUiId2ViewName.containsKey(uid)) {
					String name = mUiId2ViewName.get(uid);
					if(mUIOnTouchCallback != null)
						mUIOnTouchCallback.onTouch(name,"GUI",new LBSTouchData(motionEvent.getAction(),motionEvent.getRawX(),motionEvent.getRawY()));
					return true;
				}
				return false;
			}
		});

		if(mMapDialog != null)
		{
			mMapDialog.dismiss();
			mMapDialog = null;
		}

		// The dialog shows the layout holding both the map and the GUI views. It stays hidden
		// until showMapDialog(true).
		mMapDialog = new LBSMapDialog(mActivity);
		mMapDialog.setContentView(content);
		mViewName2UiId.clear();
		mUiId2ViewName.clear();
		mMarkerViewName2UiId.clear();
		mMarkerViewUiId2Name.clear();
		mMarkerId2Name.clear();
		mMarkerName2Id.clear();
	}

	/**
	 * Creates the map only once. Later calls reuse the existing view, and every call forwards the
	 * saved state to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (mActivity == null)
		{
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		if(mLBSMapView == null)
		{
			createMap(mActivity);
		}

		mLBSMapView.onCreate(savedInstanceState);
	}

	/**
	 * destroy leaves the map view alive, so this is the only place where the map itself is torn
	 * down and released.
	 */
	@Override
	public void onDestroy()
	{
		destroy();
		if(mLBSMapView != null)
		{
			mLBSMapView.onDestroy();
			mLBSMapView = null;
		}
	}

	/**
	 * Releases the dialog, both UI managers and all name bookings, and clears the map's contents.
	 * It does not destroy the map view. Because mActivity becomes null, init and the image and
	 * marker methods refuse to work until CreateInstance is called again.
	 */
	public void destroy()
	{
		if(mMapDialog != null)
		{
			mMapDialog.dismiss();
			mMapDialog = null;
		}

		if(mGUIManager != null)
		{
			mGUIManager.destroy();
			mGUIManager = null;
		}

		if(mMarkerUIManager != null)
		{
			mMarkerUIManager.destroy();
			mMarkerUIManager = null;
		}

		if(mLBSMapView != null)
		{
			mLBSMapView.clear();
		}

		mViewName2UiId.clear();
		mUiId2ViewName.clear();

		mMarkerId2Name.clear();
		mMarkerName2Id.clear();
		mMarkerViewName2UiId.clear();
		mMarkerViewUiId2Name.clear();

		mActivity = null;
	}

	@Override
	public void onStart() {
		if(mLBSMapView != null)
		{
			mLBSMapView.onStart();
		}
	}

	@Override
	public void onResume()
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.onResume();
		}
	}

	@Override
	public void onPause()
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.onPause();
		}
	}

	@Override
	public void onStop() {
		if(mLBSMapView != null)
		{
			mLBSMapView.onStop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(mLBSMapView != null)
		{
			mLBSMapView.onSaveInstanceState(outState);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	/**
	 * Parent lookup rule shared by all add methods: a null or empty parent name gives parentId 0
	 * (no parent), a booked name gives its id, and an unknown name gives -1, which aborts the add.
	 * For example, with "panel" booked as 7, the parent name "panel" makes parentId 7 and the
	 * parent "nope" logs an error.
	 */
	public void addUILabel(String viewName,String parentViewName,String genre,float x,float y,String text,String font,float size,int color,float weight,int align)
	{
		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null){
			return;
		}

		if(!canAddView(viewName,genre))
		{
			LBSLogUtil.LogE("addUILabel:" + viewName + ", view name already exist!!");
			return;
		}

		int parentId = 0;
		if(parentViewName != null && !parentViewName.equals(""))
		{
			parentId = getViewId(parentViewName,genre);
		}

		if(parentId < 0){
			LBSLogUtil.LogE("addUILabel:" + viewName + " error:" + parentViewName + ", parentview name not exist!!");
			return;
		}

		int uiId = uiManager.addLabel(parentId,x,y,text,font,size,color,weight,align);
		bookView(uiId,viewName,genre);
	}

	/**
	 * The image bytes are loaded before the name check, so a missing image makes the call return
	 * silently even when the name is taken.
	 */
	public void addUIImage(String viewName,String parentViewName,String genre,String imagePath,float x,float y,float w,float h)
	{
		if(mActivity == null)
		{
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null){
			return;
		}

		byte[] bitmap = LuaUIUtil.loadBitmapBytes(mActivity,imagePath);
		if(bitmap == null)
			return;

		if(!canAddView(viewName,genre))
		{
			LBSLogUtil.LogE("addUIImage:" + viewName + ", view name already exist!!");
			return;
		}

		int parentId = 0;
		if(parentViewName != null && !parentViewName.equals(""))
		{
			parentId = getViewId(parentViewName,genre);
		}

		if(parentId < 0)
		{
			LBSLogUtil.LogE("addUIImage:" + viewName + " error:" + parentViewName + ", parentview name not exist!!");
			return;
		}

		int uiId = uiManager.addImage(parentId,bitmap,x,y,w,h);
		bookView(uiId,viewName,genre);
	}

	/**
	 * The normal image is required. The selected and disabled images are optional: an empty path,
	 * or a path that fails to load, passes null for that state.
	 */
	public void addUIButton(String viewName,String parentViewName,String genre,String imagePath,String selImagePath,String disabledImagePath,float x,float y,float w,float h)
	{
		if(mActivity == null)
		{
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null){
			return;
		}

		byte[] bitmap = LuaUIUtil.loadBitmapBytes(mActivity,imagePath);
		if(bitmap == null)
			return;

		byte[] selBitmap = null;
		if(selImagePath != null && !selImagePath.equals(""))
		{
			selBitmap = LuaUIUtil.loadBitmapBytes(mActivity,selImagePath);
		}

		byte[] disabledBitmap = null;
		if(disabledImagePath != null && !disabledImagePath.equals(""))
		{
			disabledBitmap = LuaUIUtil.loadBitmapBytes(mActivity,disabledImagePath);
		}

		if(!canAddView(viewName,genre))
		{
			LBSLogUtil.LogE("addUIButton:" + viewName + ", view name already exist!!");
			return;
		}

		int parentId = 0;
		if(parentViewName != null && !parentViewName.equals(""))
		{
			parentId = getViewId(parentViewName,genre);
		}

		if(parentId < 0){
			LBSLogUtil.LogE("addUIButton:" + viewName + " error:" + parentViewName + ", parentview name not exist!!");
			return;
		}

		int uiId = uiManager.addButton(parentId,bitmap,selBitmap,disabledBitmap,x,y,w,h);
		bookView(uiId,viewName,genre);
	}

	public void addUIView(String viewName,String parentViewName,String genre,float x,float y,float w,float h)
	{
		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null){
			return;
		}

		if(!canAddView(viewName,genre))
		{
			LBSLogUtil.LogE("addUIView:" + viewName + ", view name already exist!!");
			return;
		}

		int parentId = 0;
		if(parentViewName != null && !parentViewName.equals(""))
		{
			parentId = getViewId(parentViewName,genre);
		}

		if(parentId < 0){
			LBSLogUtil.LogE("addUIView:" + parentViewName + ", parentview name not exist!!");
			return;
		}

		int uiId = uiManager.addView(parentId,x,y,w,h);
		bookView(uiId,viewName,genre);
	}

	/**
	 * Called only by the onViewRemove listeners set up in init, after the manager itself has
	 * dropped the view. Ids that were never booked are ignored.
	 */
	private void removeView(int uiId,String genre)
	{
		String viewName = getViewName(uiId,genre);
		if(viewName == null)
			return;

		if (genre.equals("GUI")) {
			mUiId2ViewName.remove(uiId);
			mViewName2UiId.remove(viewName);
		}

		else if (genre.equals("MarkerView")) {
			mMarkerViewName2UiId.remove(viewName);
			mMarkerViewUiId2Name.remove(uiId);
		}

	}

	private String getViewName(int uiId,String genre)
	{
		String viewName = null;
		if (genre.equals("GUI")) {
			return mUiId2ViewName.get(uiId);
		}

		else if (genre.equals("MarkerView")) {
			return mMarkerViewUiId2Name.get(uiId);
		}

		return viewName;
	}

	/**
	 * For marker views, the map marker booked under the same name is removed first. If none is
	 * booked, the call returns and the view stays. The name bookings are dropped later, when the
	 * manager reports the removal to the onViewRemove listener.
	 */
	public void removeUI(String viewName,String genre)
	{
		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null)
			return;

		int uiId = getViewId(viewName,genre);
		if(uiId == -1)
			return;

		if(genre.equals("MarkerView"))
		{
			if(!mMarkerName2Id.containsKey(viewName))
				return;

			removeMapMarker(viewName);
		}


		uiManager.removeUI(uiId);
	}

	/**
	 * Only the manager is told to clear. Booked names are dropped through the onViewClear
	 * listener, and booked map markers are left in place.
	 */
	public void removeAllUI(String genre)
	{
		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null)
			return;

		uiManager.removeAllUI();
	}

	public void setOnClickCallbackListener(LBSUIOnTouchCallback callback)
	{
		mUIOnTouchCallback = callback;
	}

	/**
	 * The four animate methods work on GUI views only. Marker views are not animated, because only
	 * their drawn bitmaps are visible.
	 */
	public void animateUIOpacity(String viewName,float startOpacity,float endOpacity)
	{
		if(mGUIManager != null)
		{
			int uiId = getViewId(viewName,"GUI");
			if(uiId != -1)
				mGUIManager.animateOpacity(uiId,startOpacity,endOpacity);
		}
	}

	public void animateUIRotation(String viewName,float startAngle,float endAngle)
	{
		if(mGUIManager != null)
		{
			int uiId = getViewId(viewName,"GUI");
			if(uiId != -1)
				mGUIManager.animateRotation(uiId,startAngle,endAngle);
		}
	}

	public void animateUIScale(String viewName,float startScale,float endScale,float duration)
	{
		if(mGUIManager != null)
		{
			int uiId = getViewId(viewName,"GUI");
			if(uiId != -1)
				mGUIManager.animateScale(uiId,startScale,endScale,duration);
		}
	}

	public void animateUITransform(String viewName,float startX,float startY,float duration)
	{
		if(mGUIManager != null)
		{
			int uiId = getViewId(viewName,"GUI");
			if(uiId != -1)
				mGUIManager.animateTransform(uiId,startX,startY,duration);
		}
	}

	/**
	 * For marker views the change is made in an unseen layout, so the marker's bitmap is redrawn
	 * to show it on the map. The same applies to the three setters that follow.
	 */
	public void showUI(String viewName, String genre, boolean visible)
	{
		LuaUIManager uiManager = getUIManager(genre);
		if(uiManager == null)
			return;

		int uiId = getViewId(viewName,genre);

		if(uiId == -1)
			return;

		uiManager.setVisible(uiId,visible);

		if(genre.equals("MarkerView"))
		{
			updateMarkerBackGround(viewName);
		}
	}

	public void setUIImage(String viewName, String genre, String imagePath)
	{
		if(mActivity == null)
		{
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		LuaUIManager luaUIManager = getUIManager(genre);
		if(luaUIManager == null) {
			LBSLogUtil.LogI("uiManager not exist");
			return;
		}

		byte[] bytes = LuaUIUtil.loadBitmapBytes(mActivity,imagePath);
		if(bytes == null){
			LBSLogUtil.LogI("loadBitmapBytes failed");
			return;
		}

		int uiId = getViewId(viewName,genre);
		if(uiId == -1)
		{
			LBSLogUtil.LogI("view " + viewName + " not exist");
			return;
		}

		luaUIManager.changeImage(uiId,bytes);

		if(genre.equals("MarkerView"))
		{
			updateMarkerBackGround(viewName);
		}
	}

    public void setCircleImage(String viewName, String genre)
    {
        LuaUIManager luaUIManager = getUIManager(genre);
        if(luaUIManager == null) {
			return;
		}

        int uiId = getViewId(viewName,genre);
        if(uiId == -1)
        {
			LBSLogUtil.LogI("view " + viewName + " not exist");
            return;
        }

        luaUIManager.setImageCircle(uiId);

		if(genre.equals("MarkerView"))
		{
			updateMarkerBackGround(viewName);
		}
    }

	public void setLabelText(String viewName, String genre, String text)
	{
		LuaUIManager luaUIManager = getUIManager(genre);
		if(luaUIManager == null) {
			LBSLogUtil.LogI("uiManager not exist");
			return;
		}

		int uiId = getViewId(viewName,genre);
		if(uiId == -1)
		{
			LBSLogUtil.LogI("view " + viewName+ " not exist");
			return;
		}

		luaUIManager.setLabelText(uiId,text);

		if(genre.equals("MarkerView"))
		{
			updateMarkerBackGround(viewName);
		}
	}

	public void setOnLocationChangedCallback(LBSOnLocationChangedCallback callback)
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.registerLocationChangedCallback(callback);
		}
		else
		{
			LBSLogUtil.LogE("map instance not be initted!!");
		}
	}

	public void setMapMaxZoomLevel(float maxLevel)
	{
		if(mLBSMapView != null)
			mLBSMapView.setMaxZoomLevel(maxLevel);
	}

	public void setMapMinZoomLevel(float minLevel)
	{
		if(mLBSMapView != null)
			mLBSMapView.setMinZoomLevel(minLevel);
	}

	public void startLocation(int interval)
	{
		if(mLBSMapView != null)
			mLBSMapView.startLocation(interval);
	}

	public void stopLocation()
	{
		if(mLBSMapView != null)
			mLBSMapView.stopLocation();
	}

	/**
	 * The font name is resolved through LuaUIUtil before the text is drawn on the map. A null
	 * activity is refused because the lookup needs it.
	 */
	public void addMapText(LBSLatLng latLng,float rotate,String text,int backColor, int fontColor,int fontSize,String fontName)
	{
		if(mActivity == null) {
			LBSLogUtil.LogE("Instance has not be created!!");
			return;
		}

		if(mLBSMapView == null)
			return;

		Typeface typeface = LuaUIUtil.getFontTypeByStr(mActivity,fontName);

		mLBSMapView.addText(latLng,rotate,text,backColor,fontColor,fontSize,typeface);
	}

	/**
	 * The caller supplies the icons inside the sprite. The marker is booked under imageName only
	 * if the map returns a non-empty id.
	 */
	public void addMapMarker(String imageName,LBSMapMarker sprite)
	{
		if(mLBSMapView == null || sprite == null)
			return;

		if(!canAddMarker(imageName))
		{
			LBSLogUtil.LogE("marker " + imageName + " alread exist!!");
			return;
		}

		String markerId = mLBSMapView.addMarker(sprite);
		bookMarker(markerId,imageName);
	}

	/**
	 * imageName must already name a booked MarkerView. That view is drawn into a bitmap that
	 * becomes the marker's only icon, so marker names and marker-view names must match. The
	 * drawing and adding happen on the UI thread, so the marker exists only after the posted task
	 * has run.
	 */
	public void addAdvanceMapMarker(final String imageName, final LBSMapMarker sprite)
	{
		if(mLBSMapView == null || sprite == null || mActivity == null)
			return;

		if(!canAddMarker(imageName))
		{
			LBSLogUtil.LogE("marker " + imageName + " alread exist!!");
			return;
		}

		final int uiId = getViewId(imageName,"MarkerView");
		if(uiId == -1)
		{
			LBSLogUtil.LogE("marker " + imageName + " not exist!!");
			return;
		}

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A call for the same name whose task ran first has booked it by now.
				if(!canAddMarker(imageName))
				{
					LBSLogUtil.LogE("marker " + imageName + " alread exist!!");
					return;
				}
				Bitmap marker = getMarkerBackGround(uiId);
				ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
				icons.add(marker);
				sprite.setIcons(icons);
				String markerId = mLBSMapView.addMarker(sprite);
				bookMarker(markerId,imageName);
			}
		});
	}

	/**
	 * The name is unbooked from both marker maps. Its MarkerView layout is left untouched.
	 */
	public void removeMapMarker(String imageName)
	{
		if(mLBSMapView == null)
			return;

		String markerId = mMarkerName2Id.get(imageName);
		mLBSMapView.removeMarker(markerId);

		mMarkerId2Name.remove(markerId);
		mMarkerName2Id.remove(imageName);
	}

	public void addMapCircle(LBSLatLng latLng, float radius, float strokeWidth, int fillColor, int strokeColor, float zIndex)
	{
		if(mLBSMapView != null)
        {
            mLBSMapView.addCircle(latLng,radius,strokeWidth,fillColor,strokeColor,zIndex);
        }
	}

	public void addMapNavigateArrow(List<LBSLatLng> points, int strokeColor, float strokeWidth, float zIndex)
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.addNavigateArrow(points,strokeColor,strokeWidth,zIndex);
		}
	}

	/**
	 * All map content goes, so every marker id is cleared with it. Marker-view bookings stay,
	 * which lets addAdvanceMapMarker redraw markers from the same views.
	 */
	public void clearMap()
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.clear();
			mMarkerName2Id.clear();
			mMarkerId2Name.clear();
		}
	}

	/**
	 * The fallbacks below stand in when no map exists: -1 for zoom, false for checks, null for
	 * points and positions, and 0 for distance.
	 */
	public float getMapCurrentZoomLevel()
	{
		return mLBSMapView == null  ? -1 : mLBSMapView.getCurrentZoomLevel();
	}

	public boolean relocationToMyPosition()
	{
		return mLBSMapView == null  ? false : mLBSMapView.relocationToMyPosition();
	}

	public void setMapGestureEnabled(int type,boolean enabled)
	{
		if(mLBSMapView != null)
			mLBSMapView.setGesturesEnabled(type,enabled);
	}

	public void setShowBuildingEnabled(boolean enabled)
	{
		if(mLBSMapView != null)
			mLBSMapView.setShowBuildingEnabled(enabled);
	}

	public void moveCamera(LBSLatLng centerPoint, float zoom,long msTime,CompleteCallback callback)
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.moveCamera(centerPoint,zoom,msTime,callback);
		}
	}

	public void changeCameraPosition(LBSLatLng centerPoint,float zoom,float tilt,float bearing)
	{
		if(mLBSMapView != null)
		{
			mLBSMapView.changeCameraPosition(centerPoint,zoom,tilt,bearing);
		}
	}

	public boolean isInViewBoundByScreen(Point point)
	{
		if(mLBSMapView == null) return false;

		return mLBSMapView.isInViewBoundByScreen(point);
	}

	public boolean isInViewBoundByWindow(Point point)
	{
		if(mLBSMapView == null) return false;

		return mLBSMapView.isInViewBoundByWindow(point);
	}

	public Point convertLatLng2Screen(LBSLatLng latLng){
		if(mLBSMapView == null)return null;

		return mLBSMapView.convertLatlng2Screen(latLng);
	}

	public LBSLatLng convertScreen2Latlng(Point screenPoint){
		if(mLBSMapView == null)return null;

		return mLBSMapView.convertScreen2Latlng(screenPoint);
	}

	public float getDistanceByLatLng(LBSLatLng sLatlng,LBSLatLng eLatlng)
	{
		if(mLBSMapView == null)return 0;

		return mLBSMapView.getDistanceByLatLng(sLatlng,eLatlng);
	}

	public LBSLatLng getLatLng(){
		if(mLBSMapView == null)return null;

		return mLBSMapView.getLatLng();
	}

	/**
	 * The dialog field is read when the posted task runs, not when it is posted.
	 */
	public void showMapDialog(final boolean show)
	{
		if(mMapDialog == null || mActivity == null)
		{
			LBSLogUtil.LogE("dialog not be uninitted");
			return;
		}

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!show)
				{
					mMapDialog.hide();
				}
				else if(show)
				{
					mMapDialog.show();
				}
			}
		});
	}

	/**
	 * Takes the first non-empty segment of a slash-separated name, so "pin/label" and "/pin/label"
	 * both give "pin". That segment must be both a booked marker-view name and a booked marker
	 * name for a redraw to happen.
	 */
	private String getRootViewNameByViewName(String viewName)
	{
		if(viewName == null)
			return null;

		String[] subStr = viewName.split("/");
		if(subStr.length < 1)
			return null;

		String rootName = subStr[0];
		if(rootName.equals("")){
			rootName = subStr[1];
		}
		return rootName;
	}

	/**
	 * Runs on the UI thread because it draws views into a bitmap and updates the map. Any failed
	 * lookup along the way is logged and ends the update.
	 */
	private void updateMarkerBackGround(final String viewName)
	{
		LBSLogUtil.LogI("updateMarkerBackGround");

		if(mLBSMapView == null || mActivity == null){
			LBSLogUtil.LogI("updateMarkerBackGround:" + viewName + "mLBSMapView or mActivity is null ");
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String rootName = getRootViewNameByViewName(viewName);
				if(rootName == null)
				{
					LBSLogUtil.LogE("can not found marker view by {" + viewName + "}");
					return;
				}
				int uiId = getViewId(rootName,"MarkerView");
				if(uiId < 0)
				{
					LBSLogUtil.LogE("can not found marker view by {" + viewName + "}");
					return;
				}

				String markerId = getMarkerId(rootName);
				if(markerId == null)
				{
					LBSLogUtil.LogE("can not found marker id by {" + viewName + "}");
					return;
				}

				Bitmap marker = getMarkerBackGround(uiId);

				if(marker != null)
				{
					mLBSMapView.updateMarkerBackground(markerId,marker);
				}
			}
		});
	}

	/**
	 * Draws the marker-manager view group for uiId into a bitmap. It returns null when the marker
	 * manager is gone or the id has no view group. Both callers run it on the UI thread.
	 */
	public Bitmap getMarkerBackGround(int uiId)
	{
		if(mMarkerUIManager == null){
			LBSLogUtil.LogE("marker ui manager is null");
			return null;
		}

		ViewGroup vg = mMarkerUIManager.getViewGroup(uiId);
		if(vg == null) {
			LBSLogUtil.LogI("get viewGroup by Uid, result is null");
			return null;
		}

		return LuaUIUtil.convertView2Bitmap(vg);
	}
}
