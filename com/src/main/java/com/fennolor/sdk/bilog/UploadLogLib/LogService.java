/*
 * Bound service that, once start is called, waits 5 seconds and then every 15 seconds checks
 * whether the app is in the foreground. If it is and the screen flag is not set, it asks UploadLog
 * to send queued logs. Clients reach the instance through ZlBinder to call start and setScreen.
 * Destroying the service cancels the timer and sends the logs once more.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LogService extends Service {
	private boolean isHome = false;
	private boolean isScreen = false;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private static final int PERIOD = 15000;
	
	public static final String TAG = "LogService";
		
	private void stopTimer(){
		if ( null != mTimer ){
			mTimer.cancel();
			mTimer = null;
		}
		
		if ( null != mTimerTask ){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
    public class ZlBinder extends Binder {
    	public LogService getService() {
    		return LogService.this;
    	}
    }	
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ZlBinder();
	}
	
    @Override
    public void onCreate()
    {
        Log.i(TAG, "LogService onCreate ... ");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "LogService onDestroy ... ");
        stopTimer();

		UploadLog.getInstance().sendLog();
        super.onDestroy();
    }

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	public void setScreen(boolean isScreen) {
		this.isScreen = isScreen;
	}
	
	/**
	 * Call only once per timer lifetime: the same TimerTask cannot be scheduled twice, so a second
	 * call before stopTimer makes Timer throw IllegalStateException.
	 */
	public void start(){
		if ( null == mTimer )
			mTimer = new Timer();
		
		if ( null == mTimerTask ){
			mTimerTask = new TimerTask() {			
				@Override
				public void run() {
					if (SystemUtil.isAppOnForeground(LogService.this)) {
						setHome(false);
					} else {
						setHome(true);
					}
					
					if (isHome || isScreen) {
						// in background, do nothing
					} else {
						//in foreground, do job
						Log.i(TAG, "LogService TimerTask ....");
						UploadLog.getInstance().uniSendLog();
					}
				}
			};		
		}
		mTimer.schedule(mTimerTask, 5 * 1000, PERIOD);		
	}
	
}
