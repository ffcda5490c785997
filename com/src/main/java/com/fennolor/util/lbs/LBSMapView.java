/*
 * Holds the map API that callers program against: in this class each map operation is empty or
 * returns null, -1, 0 or false, and only the two bounds checks contain logic. Those checks read
 * getView(), so they report false here unless getView is overridden to return a laid-out view.
 */
package com.fennolor.util.lbs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**统一地图类，封装所有可能的地图操作*/
public class LBSMapView {

    // 获取地图实现视图
    public View getView(){
        // Null here, which makes both isInViewBound checks return false for every point.
        return null;
    }

    // 视图显示/隐藏
    public void setVisibility(int visibility){

    }

    // 获取选中地点位置的经纬度
    public LBSLatLng getLatLng(){
        return null;
    }

    // 获取当前地图缩放等级
    public float getCurrentZoomLevel() {
        // Returns -1 here rather than a zoom level.
        return -1;
    }

    // 设置地图最大缩放等级
    public void setMaxZoomLevel(float maxZoomLevel) {
    }

    // / 设置地图最小缩放等级
    public void setMinZoomLevel(float minZoomLevel) {
    }

    // / 设置地图手势操控类型
    public void setGesturesEnabled(int mask, boolean enabled) {

    }

    // / 设置显示默认3D建筑物
    public void setShowBuildingEnabled(boolean enabled) {
    }

    // 平移到指定经纬度坐标
    public void moveCamera(LBSLatLng toLatLng, float toZoom, long durationMs, CompleteCallback completeCallback){

    }

    // 开始定位
    public void startLocation(long frequency) {
    }

    // 停止定位
    public void stopLocation() {
    }

    /**
     * 视角转移
     * @param position 中心位置
     * @param zoom 缩放等级
     * @param tilt 倾斜角度
     * @param bearing 方向（正北为0，顺时针）
     */
    public void changeCameraPosition(LBSLatLng position, float zoom, float tilt, float bearing) {
    }

    /**
     * 地图事件监听
     * @param onLocationChangedCallback 地图位置变更事件
     */
    public void registerLocationChangedCallback(LBSOnLocationChangedCallback onLocationChangedCallback) {
    }

    /**
     * 地图事件监听
     * @param onMarkerClickCallback 地图Marker点击事件
     */
    public void registerOnMarkerClickListener(LBSOnMarkerCallback onMarkerClickCallback) {

    }

    /**
     * 地图事件监听
     * @param touchCallback 地图触摸事件
     */
    public void registerOnMapTouchListener(LBSOnMapTouchCallback touchCallback) {

    }

    // 添加Marker
    public String  addMarker(LBSMapMarker marker) {
        // Returns null here instead of a marker id, so there is no id to pass to
        // updateMarkerBackground or removeMarker.
        return null;
    }

    // 更新Marker的Icon
    public void updateMarkerBackground(String markerId, Bitmap drawable) {

    }

    // 删除Marker
    public void removeMarker(String markerId) {

    }

    // 回到我的位置
    public boolean relocationToMyPosition() {
        // Returns false here on every call.
        return false;
    }

    // 绘制文字
    public void addText(LBSLatLng latLng,float rotate, String textStr,int backColor, int fontColor, int fontSize, Typeface typeface ) {

    }

    // 绘制多段线
    public void addPolyline(List<LBSLatLng> points, List<Integer> colors, float width, float zIndex ,boolean isGradient, boolean bGenratePointLine) {
    }

    // 绘制箭头
    public void addNavigateArrow(List<LBSLatLng> pointList, int color, float width, float zIndex) {
    }

    // 绘制多边形
    public void addPolygon( List<LBSLatLng> pointList, float strokeWidth, int strokeColor, int fillColor, float zIndex) {

    }

    // 绘制弧线
    public void addArc(LBSLatLng from,LBSLatLng to,int color,float width,float zIndex) {

    }

    // 绘制圆形
    public void addCircle(LBSLatLng latLng, float radius, float width, int fillColor, int strokeColor, float zIndex) {

    }

    // 绘制指定Bitmap图层
    public void addGroundOverlay(LBSLatLng latlngCenter, float width, float height , Bitmap bitmap, float rotate, float zIndex) {

    }

    // 清空地图上所有添加的图层
    public void clear() {

    }

    // 地图到屏幕坐标转换
    public Point convertLatlng2Screen(LBSLatLng latlng) {
    	// Returns null here for any input; convertScreen2Latlng below does the same.
    	return null;
    }

    // 屏幕坐标到地图坐标转换
    public LBSLatLng convertScreen2Latlng(Point screenPoint) {
    	return null;
    }

    public float getDistanceByLatLng(LBSLatLng latlng1, LBSLatLng latlng2){
        // Returns 0 for any pair of points.
        return 0f;
    }

    /**
     * Tests a point in window coordinates against the view's rectangle taken from
     * getLocationInWindow, with both edges counted as inside; for example a 300x400 view at
     * (100,200) contains (400,600) but not (401,600).
     */
    public boolean isInViewBoundByWindow(Point screenPoint){
        View mapView = getView();
        if(mapView != null){
            int[] location = new int[2] ;
            mapView.getLocationInWindow(location);
            // Once a view exists, screenPoint must be non-null, or reading x throws
            // NullPointerException.
            if(screenPoint.x >= location[0] && screenPoint.x <= location[0]+mapView.getWidth()
            && screenPoint.y >= location[1] && screenPoint.y <= location[1]+mapView.getHeight()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same inclusive test, but the view's origin comes from getLocationOnScreen, so the point must
     * be in screen coordinates; the two checks disagree whenever the window is offset from the
     * screen origin, as with a status bar or a dialog window.
     */
    public boolean isInViewBoundByScreen(Point screenPoint){
        View mapView = getView();
        if(mapView != null){
            int[] location = new int[2] ;
            mapView.getLocationOnScreen(location);
            if(screenPoint.x >= location[0] && screenPoint.x <= location[0]+mapView.getWidth()
                    && screenPoint.y >= location[1] && screenPoint.y <= location[1]+mapView.getHeight()){
                return true;
            }
        }
        return false;
    }

    /**
     * Lifecycle and permission hooks named after the Activity callbacks; each is empty here.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
