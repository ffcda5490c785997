/*
 * Adapts a Google Maps MapView and the fused location provider to the LBSMapView interface. The
 * constructor creates the MapView and asks for the map asynchronously, and it also starts
 * connecting a GoogleApiClient. onMapReady later stores the GoogleMap, and onConnected builds the
 * LocationRequest. Until each callback arrives, the map operations do nothing, and startLocation
 * only records the interval and a flag so that updates begin after the connection. Calls that
 * change the map are posted to the UI thread through the Context, and only when it is an Activity.
 * The cached Projection used for coordinate conversion is refreshed when the map is ready and each
 * time the camera goes idle. The host must forward Activity lifecycle calls and permission results
 * to the matching methods.
 */
package com.fennolor.util.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the map, marker, connection and location listener, so every callback from
 * the map and the API client lands on this one object and shares its fields.
 */
public class LBSGoogleMapView extends LBSMapView implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , LocationListener{
    private static final String TAG = "GoogleMapView: ";
    /**
     * Null until onMapReady, and most map methods check it and silently return, so calls made
     * earlier have no effect.
     */
    private GoogleMap mMap = null;
    private MapView mMapView;
    /**
     * Cached on the UI thread by updateMapProjection, and both conversion methods return null
     * until it is first set.
     */
    private Projection mProjection;

    private LBSOnMapTouchCallback mOnMapTouchCallback;
    private LBSOnLocationChangedCallback mOnLocationChangedCallback;
    private LBSOnMarkerCallback mOnMarkerCallback;
    /**
     * Keyed by the Google marker id, which is the same string addMarker returns; removeMarker and
     * updateMarkerBackground look markers up here, and clear empties it together with the map.
     */
    private Map<String, Marker> mId2MarkerMap = new HashMap<String, Marker>();
    /**
     * Every UI-thread operation casts this to Activity, so with any other Context those operations
     * are skipped.
     */
    private Context mContext = null;

    /**
     * Latest non-null fix from onLocationChanged, read by getLatLng and relocationToMyPosition.
     */
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until onConnected calls buildLocationRequest, and startLocation uses that null
     * check to decide whether to defer.
     */
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private static final int REQUEST_CHECK_SETTINGS = 10;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 20;

    /**
     * Set when startLocation runs before the client connects, and consumed and cleared in
     * buildLocationRequest.
     */
    private boolean mIsStartLocationAfterConnect = false;
    /**
     * Whether updates should be running: onResume restarts them when true, and onPause and
     * onDestroy remove them.
     */
    private boolean mIsLocationEnabled = false;
    /**
     * Update interval in milliseconds; 10000 means one update every ten seconds unless
     * startLocation stores another value.
     */
    private long mLocationInterval = 10000;

    /**
     * Both asynchronous starts happen here: getMapAsync leads to onMapReady, and connect leads to
     * onConnected or onConnectionFailed, in no fixed order.
     */
    public LBSGoogleMapView(Context context) {
        super();
        mContext = context;
        mMapView = new MapView(mContext);
        mMapView.getMapAsync(this);

        buildGoogleApiClient(context);
    }

    private void buildGoogleApiClient(Context context) {
        // Uses the same lock as buildLocationRequest, startLocation and stopLocation, so the
        // deferred-start flag set by startLocation cannot be missed by onConnected.
        synchronized (this) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
            LBSLogUtil.LogI(TAG + "google api connecting");
        }
    }

    /**
     * Runs from onConnected. Only after this does mLocationRequest become non-null, which
     * startLocationRequest needs.
     */
    private void buildLocationRequest() {
        synchronized (this) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            mLocationSettingsRequest = builder.build();

            // Applies a start that was asked for before connecting, using the stored interval. For
            // example, startLocation(5000) before connect stores 5000 and sets the flag, and here
            // startLocationRequest(5000) runs. The flag is then cleared.
            if (mIsStartLocationAfterConnect) {
                mIsLocationEnabled = true;
                startLocationRequest(mLocationInterval);
                mIsStartLocationAfterConnect = false;
            }
        }
    }

    // 经纬度和屏幕坐标相互转换会使用到Projection
    // 所以每次CameraIdle或者初始化时，都要更新Projection信息
    private void updateMapProjection() {
        // With a non-Activity Context the projection is never set, so both conversion methods keep
        // returning null.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    if (mMap != null) {
                        mProjection = mMap.getProjection();
                    }
                }
            });
        }
    }

    /**
     * Sets both the interval and the fastest interval to the same value, so 10000 asks for a fix
     * about every ten seconds and no faster. When the permission is missing,
     * checkLocationPermission asks for it and returns false, and onRequestPermissionsResult calls
     * this again once it is granted.
     */
    private void startLocationRequest(long interval) {
        mLocationRequest.setInterval(interval);
        mLocationRequest.setFastestInterval(interval);

        if (checkLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, mLocationRequest, this);
            LBSLogUtil.LogI(TAG + "do location request");
        }
    }

    @Override
    public String addMarker(LBSMapMarker marker) {
        String markerId = null;
        // Returns null when the map is not ready or the marker is null; otherwise it returns the
        // Google marker id used as the key in mId2MarkerMap.
        if(mMap != null && marker != null) {
            LBSLatLng pos = marker.getPosition();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions
                    .alpha(marker.getAlpha())
                    .position(new LatLng(pos.latitude, pos.longitude))
                    .rotation( marker.getRotate())
                    .flat(marker.isFlat())
                    .draggable(marker.isDragable())
                    .zIndex(marker.getzIndex());

            if (marker.isEnableInfoWindow()) {
                markerOptions.snippet(marker.getSnippet()).title(marker.getTitle());
            }
            // Only the first bitmap of the icon list is used, and an empty list keeps the default
            // marker icon.
            if (marker.getIcons().size() > 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(marker.getIcons().get(0)));
            }

            Marker googleMarker = mMap.addMarker(markerOptions);
            mId2MarkerMap.put(googleMarker.getId(), googleMarker);
            markerId = googleMarker.getId();
        }
        return markerId;
    }

    @Override
    public void changeCameraPosition(final LBSLatLng target, final float zoom, final float tilt, final float bearing) {
        if(mMap != null && target != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition( new CameraPosition( new LatLng(target.latitude , target.longitude ),
                                zoom , tilt , bearing )));
                    }
                });
            }
        }
    }

    /**
     * Below API 23 the permission is granted at install, so this returns true. From API 23 on, it
     * returns true only when fine location is already granted; otherwise it asks for it (only with
     * an Activity) and returns false.
     */
    public boolean checkLocationPermission(){
        boolean bPassCheck = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Only logs here, because checkSelfPermission accepts any Context; the Activity is
            // needed further down to show the request.
            if(!(mContext instanceof Activity)) {
                LBSLogUtil.LogE(TAG + "Context need Activity type");
            }

            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                // Without an Activity there is no dialog to ask in, so the check just fails.
                if (!(mContext instanceof Activity)) {
                    return false;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION )) {
                    ActivityCompat.requestPermissions((Activity)mContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION },
                            PERMISSIONS_REQUEST_LOCATION);
                }
                else
                {
                    ActivityCompat.requestPermissions((Activity)mContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION },
                            PERMISSIONS_REQUEST_LOCATION);
                }
                // Still false after asking, because the permission dialog answers later through
                // onRequestPermissionsResult.
                bPassCheck = false;
            }
        }
        return bPassCheck;
    }

    @Override
    public void clear() {
        if (mMap != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the map removes all of its markers, so the id map is emptied in
                        // the same runnable to keep both in step.
                        mMap.clear();
                        mId2MarkerMap.clear();
                    }
                });
            }
        }
    }

    @Override
    public Point convertLatlng2Screen(LBSLatLng latLng) {
        // Null until the first projection is cached in onMapReady.
        if (mProjection == null || latLng == null) {
            return null;
        }
        return mProjection.toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public LBSLatLng convertScreen2Latlng(Point point) {
        if(mProjection == null || point == null) {
            return null;
        }
        LatLng pos = mProjection.fromScreenLocation(point);
        return new LBSLatLng(pos.latitude, pos.longitude);
    }

    // 获取当前地图缩放级别
    @Override
    public float getCurrentZoomLevel() {
        if (mMap == null) {
            // Before the map is ready, the base class value is returned.
            return super.getCurrentZoomLevel();
        }
        return mMap.getCameraPosition().zoom;
    }

    // 获取两点间距离
    @Override
    public float getDistanceByLatLng( LBSLatLng latlng1, LBSLatLng latlng2) {
        // distanceBetween writes the distance in meters into results[0], and one element is enough
        // when no bearings are wanted.
        float[] results = new float[1];
        Location.distanceBetween(latlng1.latitude, latlng1.longitude, latlng2.latitude, latlng2.longitude, results);
        return results[0];
    }

    @Override
    public LBSLatLng getLatLng() {
        if (mLastLocation == null) {
            // With no fix received yet, the base class default is returned.
            return super.getLatLng();
        }
        return new LBSLatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void moveCamera(final LBSLatLng latlng, final float zoom, final long moveTime, final CompleteCallback callback) {
        if (latlng==null || mMap==null) {
            return;
        }
        // A zoom of zero or less pans and keeps the current zoom; for example, zoom 15 pans and
        // also zooms to 15.
        final CameraUpdate cameraUpdate = zoom <= 0 ? CameraUpdateFactory.newLatLng(new LatLng(latlng.latitude, latlng.longitude))
                : CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.latitude, latlng.longitude),
                zoom);
        // Relays the map's animation outcome to the caller's callback, which may be null.
        final GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                if (callback!=null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (callback!=null) {
                    callback.onFinish();
                }
            }


        };
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // A moveTime of zero or less uses the map's default animation length;
                    // otherwise it is the duration in milliseconds, cast to int.
                    if (moveTime <= 0) {
                        mMap.animateCamera(cameraUpdate, cancelableCallback);
                    }
                    else {
                        mMap.animateCamera(cameraUpdate, (int) moveTime, cancelableCallback);
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LBSLogUtil.LogI(TAG + "google api has connected");
        buildLocationRequest();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null) {
            LBSLogUtil.LogI(TAG + "google api connect has failed:"+ connectionResult.getErrorMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LBSLogUtil.LogI(TAG + "google api connect has suspended");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // Removes location updates only when they were started, then disconnects the client.
        if(mMapView != null){
            mMapView.onDestroy();
        }
        if (mGoogleApiClient != null) {
            if (mIsLocationEnabled) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        LBSLogUtil.LogI(TAG + "onLocationChanged");
        if (location != null) {
            // Null fixes are ignored, so the last good location is kept.
            mLastLocation = location;
            LBSLogUtil.LogI(TAG + "location update["+location.getLatitude() +
                    ","+ location.getLongitude() +"]");
        }

        // 回调外部处理函数
        if (mOnLocationChangedCallback != null && location != null) {
            mOnLocationChangedCallback.onLocationChanged(new LBSLatLng( location.getLatitude(), location.getLongitude() ));

        }
    }

    @Override
    public void onLowMemory() {
        if(mMapView != null){
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mMap != null && mOnMapTouchCallback != null) {
            // Converts the tapped position to screen pixels with the map's current projection and
            // sends it as a synthetic ACTION_DOWN, so touch callbacks get screen coordinates.
            Point screenPoint = mMap.getProjection().toScreenLocation(latLng);
            // 合成MotionEvent 分发处理
            MotionEvent motionEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    screenPoint.x,
                    screenPoint.y,
                    0);
            mOnMapTouchCallback.onTouch(motionEvent);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LBSLogUtil.LogI("onMapReady");

        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);
        // Caches the initial projection; the idle listener below refreshes it after every camera
        // move.
        updateMapProjection();
        mMap.setOnCameraIdleListener( new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateMapProjection();
            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click and suppresses the map's default marker handling; with
        // no callback registered it returns false.
        boolean bConsumed = false;
        LBSLogUtil.LogI("Google Map:" + "onMarkerClick-" + marker.getId());
        if (mOnMarkerCallback != null && marker != null) {
            bConsumed = true;
            mOnMarkerCallback.onMarkerClick(marker.getId(), new LBSLatLng(marker.getPosition().latitude, marker.getPosition().longitude) );
        }
        return bConsumed;

    }

    @Override
    public void onPause() {
        if(mMapView != null){
            mMapView.onPause();
        }
        // 暂停定位
        if (mIsLocationEnabled && mGoogleApiClient != null) {
            // mIsLocationEnabled stays true here, so onResume restarts updates with the same
            // interval.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The host Activity must forward its permission result here for a location start that
        // waited on the dialog.
        if (permissions != null && grantResults != null) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_LOCATION: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocationRequest(mLocationInterval);
                    }
                    return;
                }
            }
        }

    }

    @Override
    public void onResume() {
        if(mMapView != null){
            mMapView.onResume();
        }
        // 重新启动定位
        if (mIsLocationEnabled) {
            // Restarts updates that onPause removed, using the last stored interval.
            startLocationRequest(mLocationInterval);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(mMapView != null){
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        if(mMapView != null){
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        if(mMapView != null){
            mMapView.onStop();
        }
    }

    @Override
    public void registerLocationChangedCallback(LBSOnLocationChangedCallback locationChangedCallback) {
        mOnLocationChangedCallback = locationChangedCallback;

    }

    @Override
    public void registerOnMapTouchListener(LBSOnMapTouchCallback onMapTouchCallback) {
        mOnMapTouchCallback = onMapTouchCallback;
    }

    @Override
    public void registerOnMarkerClickListener(LBSOnMarkerCallback onMarkerCallback) {
        mOnMarkerCallback = onMarkerCallback;

    }

    // 重定位到当前位置
    @Override
    public boolean relocationToMyPosition() {
        // Returns false when there is no fix yet, the map is not ready or the Context is not an
        // Activity; true only means the camera move was posted, at a fixed zoom of 10.
        if ( mLastLocation == null || mMap == null )
        {
            return false;
        }

        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()),10));
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public void removeMarker(String id) {
        // An unknown id finds no marker and does nothing.
        final Marker marker = mId2MarkerMap.get(id);
        if ( marker != null ) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        marker.remove();
                    }
                });
            }
            // The entry is dropped at once, while the marker itself is removed later on the UI
            // thread.
            mId2MarkerMap.remove(id);
        }
    }

    @Override
    public void setGesturesEnabled(final int gestureType, final boolean bEnable) {
        if (mMap != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        UiSettings uiSettings = mMap.getUiSettings();
                        if ( uiSettings != null ){
                            // 1:平移 2:缩放 3:倾斜 4:旋转
                            switch (gestureType) {
                                case 1:
                                    uiSettings.setScrollGesturesEnabled(bEnable);
                                    break;
                                case 4:
                                    uiSettings.setRotateGesturesEnabled(bEnable);
                                    break;
                                case 3:
                                    uiSettings.setTiltGesturesEnabled(bEnable);
                                    break;
                                case 2:
                                    uiSettings.setZoomGesturesEnabled(bEnable);
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setMaxZoomLevel(final float level) {
        if (mMap != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // 限制地图最大缩放级别
                        mMap.setMaxZoomPreference(level);
                    }
                });
            }
        }
    }

    @Override
    public void setMinZoomLevel(final float level) {
        if (mMap != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // 最小缩放级别
                        mMap.setMinZoomPreference(level);
                    }
                });
            }
        }
    }

    @Override
    public void setShowBuildingEnabled(final boolean bEnable) {
        if (mMap != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // 地图上是否显示3D建筑
                        mMap.setBuildingsEnabled(bEnable);
                    }
                });
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mMapView != null) {
            mMapView.setVisibility(visibility);
        }
    }

    @Override
    public void startLocation(long timeMs) {
        synchronized (this) {
            if (mGoogleApiClient == null) {
                return;
            }

            // Before connecting there is no request yet, so only the interval and the pending flag
            // are stored.
            if (mLocationRequest == null) {
                mIsStartLocationAfterConnect = true;
                mLocationInterval = timeMs;
            } else {
                mIsLocationEnabled = true;
                mLocationInterval = timeMs;
                startLocationRequest(timeMs);
            }
        }
    }

    @Override
    public void stopLocation() {
        synchronized (this) {
            // Does nothing before the client has connected.
            if (mLocationRequest == null || mGoogleApiClient == null) {
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mIsLocationEnabled = false;
        }
    }

    @Override
    public void updateMarkerBackground(String id, Bitmap bitmap) {
        Marker marker = mId2MarkerMap.get(id);
        if ( marker != null ) {
			// An unknown id is ignored.
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
