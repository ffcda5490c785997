// Stand-in for the Gaode (AMap) map SDK's map object, which can't be had here. It drives the
// MapCanvas of its MapView (camera, projection, shapes, markers, touches) and keeps a location
// layer fed by the LocationSource it is given: the first fix in LOCATION_TYPE_LOCATE moves the
// camera there. Camera moves happen at once (no animation frames); the callback hears onFinish
// after the call returns, or onCancel when another move comes first.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.TextOptions;
import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class AMap implements MapCanvas.Owner, LocationSource.OnLocationChangedListener {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapCanvas canvas;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean located;

    AMap(MapCanvas canvas) {
        this.canvas = canvas;
        canvas.owner = this;
        canvas.settings = uiSettings;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public CameraPosition getCameraPosition() {
        MapCanvas.Camera c = canvas.camera();
        return new CameraPosition(new LatLng(c.lat, c.lng), c.zoom, c.tilt, c.bearing);
    }

    /** A live projection: it always uses the camera of the moment. */
    public Projection getProjection() {
        return new Projection(canvas);
    }

    public void moveCamera(CameraUpdate update) {
        canvas.animate(update, null, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        canvas.animate(update, callback == null ? null : callback::onFinish, callback == null ? null : callback::onCancel);
    }

    public void setMaxZoomLevel(float zoomLevel) {
        canvas.setZoomRange(null, zoomLevel);
    }

    public void setMinZoomLevel(float zoomLevel) {
        canvas.setZoomRange(zoomLevel, null);
    }

    public void showBuildings(boolean enabled) {
        canvas.buildings = enabled;
        canvas.invalidate();
    }

    public void addText(TextOptions options) {
        canvas.add(options.label);
    }

    public void addNavigateArrow(NavigateArrowOptions options) {
        canvas.add(options.line);
    }

    public void addCircle(CircleOptions options) {
        canvas.add(options.disc);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(canvas, options.pin);
        canvas.addPin(options.pin, "Marker", marker);
        return marker;
    }

    /** Removes every shape and marker; the location layer stays. */
    public void clear() {
        canvas.clear();
    }

    /** The last fix the location layer got, or null. */
    public Location getMyLocation() {
        return canvas.myLocation;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the layer on activates the location source, turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                located = false;
                locationSource.activate(this);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        canvas.myIcon = style.icon == null ? null : style.icon.getBitmap();
        canvas.myFill = style.fill;
        canvas.myStroke = style.stroke;
        canvas.myStrokeWidth = style.strokeWidth;
    }

    @Override
    public void onLocationChanged(Location location) {
        canvas.setMyLocation(location);
        if (myLocationType == LOCATION_TYPE_LOCATE && !located && location != null) {
            located = true;
            canvas.animate(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())), null, null);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    @Override
    public boolean onPinTap(MapCanvas.Pin pin) {
        return markerClickListener != null && markerClickListener.onMarkerClick((Marker) pin.owner);
    }
}
