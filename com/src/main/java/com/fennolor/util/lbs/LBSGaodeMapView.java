/*
 * Adapts the AMap SDK's MapView to the LBSMapView interface: it forwards host lifecycle calls to
 * the view and converts LBSLatLng to and from the SDK's LatLng. It keeps its own id-to-Marker
 * table so callers refer to markers by string id. Location tracking goes to an
 * LBSLocationChangeListener that startLocation creates, and that must exist before a my-location
 * marker can be added. Marker clicks and map touches come back from the SDK through this object to
 * the callbacks registered by the caller.
 */
package com.fennolor.util.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the SDK's marker clicks itself, because the constructor registers this instance as the
 * AMap marker click listener.
 */
public class LBSGaodeMapView extends LBSMapView implements AMap.OnMarkerClickListener{
    private MapView mMapView;
    private AMap mAMap;
    private Context mContext;
    /**
     * Created on the first successful addMarker and keyed by the SDK marker id. Entries leave
     * through removeMarker or clear, so removeMarker and updateMarkerBackground only see markers
     * added through addMarker.
     */
    private Map<String, Marker> mId2MarkerMap;

    /**
     * Null until startLocation runs, and set back to null by onDestroy; addMarker refuses a
     * my-location marker while it is null.
     */
    private LBSLocationChangeListener mLocationController;

    private LBSOnMarkerCallback mMarkerClickCallback;
    private LBSOnLocationChangedCallback mLocationChangedCallback;
    private LBSOnMapTouchCallback mMapOnTouchCallback;

    /**
     * Creates the MapView at once and hides the SDK's scale and zoom buttons. The host must still
     * call onCreate and the other lifecycle methods before the view renders.
     */
    public LBSGaodeMapView(Context context){
        mMapView = new MapView(context);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setOnMarkerClickListener(this);
        mContext = context;
    }

    /**
     * Guards the drawing methods, which need both the view and its AMap.
     */
    private boolean checkStateValid(){
        return (mMapView != null && mAMap != null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mMapView != null){
            mMapView.removeAllViews();
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        // Destroys and drops the location controller along with the view, so a later startLocation
        // builds a fresh one.
        if (mLocationController != null) {
            mLocationController.destroy();
            mLocationController = null;
        }

    }

    @Override
    public void moveCamera (LBSLatLng latLng, float zoom, long durationMs, CompleteCallback completeCallback){
        if (latLng == null || mAMap == null){
            return;
        }

        CameraUpdate cu = null;
        // Any zero or negative zoom takes this branch, not only -1. For example, zoom 0 keeps the
        // current zoom and only recentres, while zoom 15 goes to newLatLngZoom and sets both.
        if (zoom <= 0){
            //zoom 为-1时说明只移动中心点，不改变缩放
            cu = CameraUpdateFactory.changeLatLng(new LatLng(latLng.latitude, latLng.longitude));
        }else {
            cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), zoom);
        }

        // Wraps the optional caller callback so a null completeCallback is still accepted.
        AMap.CancelableCallback callback = new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (completeCallback != null){
                    completeCallback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                if (completeCallback != null){
                    completeCallback.onCancel();
                }
            }
        };

        // A zero or negative duration uses the overload without a duration, so the SDK picks the
        // animation time. For example, 500 animates over 500 ms.
        if (durationMs <= 0){
            mAMap.animateCamera(cu, callback);
        }else {
            mAMap.animateCamera(cu, durationMs, callback);
        }
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public boolean relocationToMyPosition() {

        boolean needMove = false;

        LBSLatLng myLocationInfo = getLatLng();
        // Rejects any negative coordinate, not only a missing fix. A fix at latitude -33.8 returns
        // false and leaves the camera where it is. A valid fix jumps without animation to zoom 10,
        // tilt 45 and bearing 0.
        if (myLocationInfo != null && !(myLocationInfo.latitude < 0) && !(myLocationInfo.longitude < 0)){
            changeCameraPosition(myLocationInfo, 10, 45, 0);
            needMove = true;
        }
        return needMove;
    }

    @Override
    public void setShowBuildingEnabled(boolean enable) {
        if (mAMap != null){
            mAMap.showBuildings(enable);
        }
    }

    @Override
    public void addText(LBSLatLng position, float rotate, String content, int backColor, int fontColor, int fontSize, Typeface typeface) {
        if (checkStateValid()){
            // checkStateValid covers only the map; position is read without a null check.
            mAMap.addText(new TextOptions().position(new LatLng(position.latitude, position.longitude))
                    .rotate(rotate)
                    .text(content)
                    .backgroundColor(backColor)
                    .fontColor(fontColor)
                    .fontSize(fontSize)
                    .typeface(typeface));
        }

    }

    @Override
    public void addNavigateArrow(List<LBSLatLng> positionList, int linetopColor, float lineWidth, float zIndex) {
        if (checkStateValid()) {
            NavigateArrowOptions options = new NavigateArrowOptions();
            options.topColor(linetopColor);
            options.width(lineWidth);
            options.zIndex(zIndex);

            // Points are added in list order, which sets the arrow's path and direction.
            for (LBSLatLng position:positionList) {
                options.add(new LatLng(position.latitude, position.longitude));
            }

            mAMap.addNavigateArrow(options);
        }
    }

    @Override
    public void addCircle(LBSLatLng center, float radius, float strokeWidth, int fillColor, int strokeColor, float zIndex){
        if (checkStateValid()) {

            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(center.latitude, center.longitude))
                    .fillColor(fillColor)
                    .radius(radius)
                    .strokeColor(strokeColor)
                    .strokeWidth(strokeWidth)
                    .zIndex(zIndex);

            mAMap.addCircle(circleOptions);
        }
    }

    //returns an LBSLatLng with invalid coordinates if latLng is null
    private LBSLatLng createLBSLatLng (LatLng latLng){
        // Used by onMarkerClick, so a click callback always gets a non-null LBSLatLng, which holds
        // the invalid constants when the marker has no position.
        LBSLatLng _latLng = null;
        if (latLng == null){
            _latLng = new LBSLatLng(LBSConstant.INVALID_LATITUDE, LBSConstant.INVALID_LONGITUDE);
        }else{
            _latLng = new LBSLatLng(latLng.latitude, latLng.longitude);
        }
        return _latLng;
    }

    //return null if operation failed
    @Override
    public String addMarker(LBSMapMarker tMarker) {

        String markerId = null;

        if (checkStateValid()) {

            // A my-location marker needs startLocation to have run first; otherwise this logs and
            // returns null without adding anything.
            if (tMarker.isMyLocation() && mLocationController == null){
                LBSLogUtil.LogE("please start location before add a location marker");
                return markerId;
            }

            LBSLatLng position = tMarker.getPosition();
            LatLng latLng = new LatLng(position.latitude, position.longitude);
            MarkerOptions options = new MarkerOptions();
            options.alpha(tMarker.getAlpha()).position(latLng).period(tMarker.getPeriod()).
                    rotateAngle(tMarker.getRotate()).setFlat(tMarker.isFlat()).
                    setGps(tMarker.isGps()).infoWindowEnable(tMarker.isEnableInfoWindow()).
                    draggable(tMarker.isDragable()).snippet(tMarker.getSnippet()).
                    title(tMarker.getTitle()).zIndex(tMarker.getzIndex());

            // A null or empty icon list leaves the SDK's default icon. Otherwise each bitmap is
            // wrapped in list order.
            if (tMarker.getIcons() != null && tMarker.getIcons().size() > 0) {
                ArrayList<BitmapDescriptor> icons = new ArrayList<>();
                for (Bitmap bitmap:tMarker.getIcons()) {
                    icons.add(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                options.icons(icons);
            }
            Marker marker = mAMap.addMarker(options);
            if (mId2MarkerMap == null){
                mId2MarkerMap = new HashMap<>();
            }
            // The SDK id is both the table key and the value returned, so the caller's id later
            // finds the same Marker.
            mId2MarkerMap.put(marker.getId(), marker);

            markerId = marker.getId();
            // Switches tracking back on, in case stopLocation turned it off, and hands the new
            // marker to the controller to move with location updates.
            if (tMarker.isMyLocation()){
                mLocationController.enable(true);
                mLocationController.setMarker(marker);
            }
        }
        
        return markerId;
    }

    @Override
    public void removeMarker(String markerId) {
        // An unknown id, or a call before any marker exists, does nothing.
        if (mId2MarkerMap == null) {
            return;
        }
        Marker marker = mId2MarkerMap.get(markerId);
        if (marker != null) {

            if (mLocationController != null){
                Marker locationMarker = mLocationController.getMarker();
                // The controller's reference is released before marker.destroy(), so the
                // controller is not left holding the destroyed location marker.
                if (locationMarker != null && locationMarker.getId().equals(markerId)){
                    mLocationController.removeMarker();
                }
            }


            marker.destroy();
            mId2MarkerMap.remove(markerId);
        }
    }

    @Override
    public void updateMarkerBackground(String markerId, Bitmap bitmap) {
        if (mId2MarkerMap != null) {
            Marker marker = mId2MarkerMap.get(markerId);
            if (marker != null) {
                BitmapDescriptor newBackground = BitmapDescriptorFactory.fromBitmap(bitmap);
                // Reads the first icon, so the marker needs at least one. The old bitmap is
                // recycled only after setIcon has swapped in the new one, so the caller must not
                // reuse the old bitmap elsewhere.
                BitmapDescriptor oldBackground = marker.getIcons().get(0);
                Bitmap oldBgBitmap = oldBackground.getBitmap();
                marker.setIcon(newBackground);
                if (oldBgBitmap != null && !oldBgBitmap.isRecycled()){
                    oldBgBitmap.recycle();
                }
            }
        }
    }


    @Override
    public void clear() {
        if (checkStateValid()) {
            // mAMap.clear() removes every overlay, including markers, so the id table is emptied
            // too and later lookups find nothing.
            mAMap.clear();
            if (mId2MarkerMap != null) {
                mId2MarkerMap.clear();
            }
        }
    }

    @Override
    public LBSLatLng getLatLng() {
        LBSLatLng locationInfo = null;
        if (mAMap != null){
            // Null when the map has no location fix yet; callers such as relocationToMyPosition
            // treat null as "no position".
            Location location = mAMap.getMyLocation();
            if (location != null){
                locationInfo = new LBSLatLng(location.getLatitude(), location.getLongitude());
            }else{
                LBSLogUtil.LogI("get my location is null");
            }
        }

        return locationInfo;
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public Point convertLatlng2Screen(LBSLatLng latLng) {
        Point point = null;
        // Returns null when either the point or the map is missing, so callers must check before
        // using the Point.
        if (latLng != null && mAMap != null){
            LatLng _latLng = new LatLng(latLng.latitude, latLng.longitude);
            Projection projection = mAMap.getProjection();
            point = projection.toScreenLocation(_latLng);
        }
        return  point;
    }

    @Override
    public LBSLatLng convertScreen2Latlng(Point point) {
        LBSLatLng latlng  = null;
        if (point != null && mAMap != null){
            Projection projection = mAMap.getProjection();
            LatLng _latlng = projection.fromScreenLocation(point);
            latlng = new LBSLatLng(_latlng.latitude, _latlng.longitude);
        }

        return  latlng;
    }

    @Override
    public float getCurrentZoomLevel() {
        // -1 means the zoom could not be read, because no map or camera position was available.
        float ret = -1f;
        if (mAMap != null){
            CameraPosition cameraPosition = mAMap.getCameraPosition();
            if (cameraPosition != null){
                ret = cameraPosition.zoom;
            }
        }
        return ret;
    }

    @Override
    public float getDistanceByLatLng(LBSLatLng lbsLatLng1, LBSLatLng lbsLatLng2) {
        // Returns 0 when either point or the map is missing, which can't be told apart from two
        // identical points. calculateLineDistance gives the straight-line distance in metres.
        float distance = 0;
        if (mAMap != null) {
            if (lbsLatLng1 != null && lbsLatLng2 != null) {
                LatLng latLng1 = new LatLng(lbsLatLng1.latitude, lbsLatLng1.longitude);
                LatLng latLng2 = new LatLng(lbsLatLng2.latitude, lbsLatLng2.longitude);
                distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
            }
        }

        return distance;
    }

    @Override
    public void changeCameraPosition(LBSLatLng position, float zoom, float tilt, float bearing) {
        if (mAMap != null) {
            // Moves instantly, with no animation or callback, and does not check position for
            // null.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(position.latitude, position.longitude), zoom, tilt, bearing);
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (mAMap != null){
            mAMap.setMaxZoomLevel(maxZoomLevel);
        }
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        if (mAMap != null){
            mAMap.setMinZoomLevel(minZoomLevel);
        }
    }

    @Override
    public void setGesturesEnabled(int Gesture, boolean enable) {
        if (mAMap != null){
            UiSettings settings = mAMap.getUiSettings();
            if (settings != null){
                // 1 scroll, 2 zoom, 3 tilt, 4 rotate
                switch (Gesture){
                    case 1:
                        settings.setScrollGesturesEnabled(enable);
                        break;
                    case 4:
                        settings.setRotateGesturesEnabled(enable);
                        break;
                    case 3:
                        settings.setTiltGesturesEnabled(enable);
                        break;
                    case 2:
                        settings.setZoomGesturesEnabled(enable);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mMapView != null){
            mMapView.setVisibility(visibility);
        }
    }

    @Override
    public void registerLocationChangedCallback(LBSOnLocationChangedCallback locationChangedCallback) {
        // The callback reaches the controller only when startLocation creates it, so it must be
        // registered before the first startLocation.
        mLocationChangedCallback = locationChangedCallback;
    }

    @Override
    public void registerOnMarkerClickListener(LBSOnMarkerCallback markerClickCallback) {
        mMarkerClickCallback = markerClickCallback;
    }

    @Override
    public void registerOnMapTouchListener(LBSOnMapTouchCallback touchCallback) {
        mMapOnTouchCallback = touchCallback;
        // The listener reads the field at each event, so registering again swaps the callback, and
        // passing null silences touches. This call needs mAMap to be non-null.
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (mMapOnTouchCallback != null){
                    mMapOnTouchCallback.onTouch(motionEvent);
                }
            }
        });
    }

    @Override
    public void startLocation(long interval) {
        // Only the first call uses interval to set up the controller. Later calls just re-enable
        // it and ignore the new interval.
        if (mLocationController == null) {
            mLocationController = new LBSLocationChangeListener();
            mLocationController.setup(mContext, mAMap, interval);
            if (mLocationChangedCallback != null) {
                mLocationController.setOnLocationChangedCallback(mLocationChangedCallback);
            }
        }else{
            mLocationController.enable(true);
        }
    }

    @Override
    public void stopLocation() {
        if (mLocationController != null){
            // Pauses updates but keeps the controller, so startLocation can resume it without a
            // new setup.
            mLocationController.enable(false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // With no callback registered the result stays false. Otherwise the callback's boolean
        // goes back to the SDK as this listener's result.
        boolean result = false;
        if (marker != null){
            if (mMarkerClickCallback != null){
                LBSLatLng latLng = createLBSLatLng(marker.getPosition());

                result = mMarkerClickCallback.onMarkerClick(marker.getId(), latLng);
            }
        }
        return result;
    }
}
