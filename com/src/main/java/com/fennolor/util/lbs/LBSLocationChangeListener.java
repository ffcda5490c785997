/*
 * Connects the AMap location client to an AMap map as its location source and forwards fixes to an
 * LBS callback. setup installs this object as the map's LocationSource and enables the my-location
 * layer with a fully transparent style. activate, called through the LocationSource interface,
 * creates and starts the client at the stored interval, and deactivate stops and releases it. Each
 * successful fix updates the map layer, an optional marker and the callback; failed fixes reach
 * the callback as invalid coordinates. destroy is meant for the window's onDestroy.
 */
package com.fennolor.util.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class LBSLocationChangeListener implements LocationSource, AMapLocationListener{
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap mMap = null;
    private Marker mMarker; // 自定义的小蓝点
    private Context mContext = null;
	private LBSOnLocationChangedCallback mLocationChangedCallback;
    /**
     * In milliseconds; setup raises any value below 2000 to 2000, so 500 becomes 2000 while 5000
     * stays.
     */
    private long mLocationInterval = 2000;
    
    /**
     * A 1x1 transparent bitmap hides the built-in location dot, so only a marker supplied through
     * setMarker shows the position.
     */
    private BitmapDescriptor getDefaultIcon()
    {
        // 自己定义的小蓝点的图标
        Bitmap bitmap = Bitmap.createBitmap(new int[]{Color.TRANSPARENT}, 1, 1,
                Bitmap.Config.ARGB_8888);
        return BitmapDescriptorFactory
                .fromBitmap(bitmap);
    }
	
	public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once, and it uses mContext, so setup must come first; a
        // repeated activate only replaces the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setInterval(mLocationInterval);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */

    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            // Releasing the client and nulling it means the next activate builds a fresh one.
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
	
	// 放在窗口的onDestroy函数中
	public void destroy()
	{
		deactivate();
		mLocationChangedCallback = null;
		mContext = null;
		mMarker = null;
		mLocationOption = null;
	}
    
    /**
     * 启动或停止定位
     */
    
    public void enable(boolean bEnable)
    {
        // Does nothing before activate or after deactivate, because no client exists then.
        if (mlocationClient != null) {
            if(bEnable){
                mlocationClient.startLocation();
            }else{
                mlocationClient.stopLocation();
            }
        }
    }
	
	public Marker getMarker()
	{
		return mMarker;
	}
	
    //定位结果回调，
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success. Any other code, or a null location, sends the
        // invalid-coordinate constants to the callback so the caller can tell the fix failed.
        if (location == null
                || location.getErrorCode() != 0) {
			if (mLocationChangedCallback != null) {
				mLocationChangedCallback.onLocationChanged(
					new LBSLatLng(LBSConstant.INVALID_LATITUDE, LBSConstant.INVALID_LONGITUDE));
			}
			return;
        }

        // 设置定位信息
        if (mListener != null) {
            // Feeds the fix to the map's my-location layer.
            mListener.onLocationChanged(location);
        }
        
        LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The custom marker follows the fix only when one was set.
        if ( mMarker != null ) {
			mMarker.setPosition(curLatLng);
		}

		// LBS处理部分
		if (mLocationChangedCallback != null) {
			mLocationChangedCallback.onLocationChanged(
				new LBSLatLng(location.getLatitude(), location.getLongitude()));
		}
    }
	
	/**
	 * Drops only the reference; the marker stays on the map but no longer moves.
	 */
	public void removeMarker() {
		mMarker = null;
	}

	public void setMarker( Marker marker )
	{
        mMarker = marker;
	}
	
	public void setOnLocationChangedCallback( LBSOnLocationChangedCallback locationChangedCallback )
	{
		mLocationChangedCallback = locationChangedCallback;
	}
    
    public void setup(Context context, AMap map, long locationInterval )
    {
        mContext = context;
        // Clamps the interval to at least 2000 ms before activate reads it.
        mLocationInterval = Math.max(2000, locationInterval);
        mMap = map;
        
        // The source is installed before setMyLocationEnabled(true), so the map uses this object
        // when it starts locating.
        mMap.setLocationSource(this);// 设置定位监听
        mMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种

        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        // The icon, border and fill are all transparent, so the default location circle is
        // invisible.
        myLocationStyle.myLocationIcon(getDefaultIcon());// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        mMap.setMyLocationStyle(myLocationStyle);
    }
    
}
