// Stand-in for the Google Maps SDK's GoogleMap, which can't be had here. It drives the MapCanvas
// of its MapView (camera, projection, markers, taps). Camera moves happen at once (no animation
// frames); the callback hears onFinish after the call returns, or onCancel when another move
// comes first, and the idle listener hears each move end, each drag end and each new view size.
package com.google.android.gms.maps;

import android.view.MotionEvent;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class GoogleMap implements MapCanvas.Owner {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapCanvas canvas;
    private final UiSettings uiSettings = new UiSettings();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(MapCanvas canvas) {
        this.canvas = canvas;
        canvas.owner = this;
        canvas.settings = uiSettings;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        MapCanvas.Camera c = canvas.camera();
        return new CameraPosition(new LatLng(c.lat, c.lng), c.zoom, c.tilt, c.bearing);
    }

    /** A snapshot: it keeps the camera and view size of the moment it was taken. */
    public Projection getProjection() {
        return new Projection(canvas.mercator());
    }

    public void moveCamera(CameraUpdate update) {
        canvas.animate(update, null, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 1000, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        canvas.animate(update, callback == null ? null : callback::onFinish, callback == null ? null : callback::onCancel);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        canvas.setZoomRange(null, maxZoomPreference);
    }

    public void setMinZoomPreference(float minZoomPreference) {
        canvas.setZoomRange(minZoomPreference, null);
    }

    public void setBuildingsEnabled(boolean enabled) {
        canvas.buildings = enabled;
        canvas.invalidate();
    }


    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(canvas, options.pin);
        canvas.addPin(options.pin, "m", marker);
        return marker;
    }

    public void clear() {
        canvas.clear();
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public boolean onPinTap(MapCanvas.Pin pin) {
        return markerClickListener != null && markerClickListener.onMarkerClick((Marker) pin.owner);
    }

    @Override
    public void onMapTap(double lat, double lng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(lat, lng));
        }
    }

    @Override
    public void onCameraIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }
}
