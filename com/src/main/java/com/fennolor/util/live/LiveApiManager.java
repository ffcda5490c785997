/*
 * Process-wide entry point that owns one live engine, the activity it was initialised with, and a
 * floating overlay controller. init must be called first; the other engine calls log and return,
 * or return 0 or null, while no engine exists. startPlay and startPublish with coordinates show
 * the overlay on the UI thread, wire its close button to the matching stop call, and hand its
 * texture view to the engine. The stop calls and finish stop the engine, then post hiding of the
 * overlay to the UI thread. A lifecycle callback registered by init stops the running play or
 * publish when the initialising activity's class stops.
 */
package com.fennolor.util.live;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fennolor.util.live.zego.ZegoLiveEngine;

/**
 * mActivity is used for every UI-thread post, so the methods that post need init to have run.
 */
public class LiveApiManager {
    private LiveEngineInterface mLiveEngine;
    private Activity mActivity;
    private static LiveApiManager instance;
    private FlowViewController mFlowViewController;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    /**
     * Resource names, resolved at runtime by ResourceUtil: the overlay layout, the view the engine
     * renders into, and the close button.
     */
    private final String FLOW_VIEW_LAYOUT = "fennolor_live_flow_view_layout";
    private final String FLOW_VIEW_TEXTURE_VIEW = "fennolor_live_flow_texture_view";
    private final String FLOW_VIEW_CLOSE_BTN = "fennolor_live_floaw_close_btn";

    /**
     * Lazily creates the single shared manager. Later calls return the same object.
     */
    public static LiveApiManager getInstance() {
        if (instance == null) {
            synchronized (LiveApiManager.class) {
                if (instance == null) {
                    instance = new LiveApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops play or publish when an activity of the same class as the one given to init stops.
     * Each call replaces the callback of the call before.
     */
    private void registerActivityLifeCircle(Activity activity){
        if (activity != null){
            // Only the class name is captured, so any later instance of the same activity class
            // also triggers the stop.
            final String activityName = activity.getClass().getName();
           activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
           activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
               @Override
               public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

               }

               @Override
               public void onActivityStarted(Activity activity) {

               }

               @Override
               public void onActivityResumed(Activity activity) {

               }

               @Override
               public void onActivityPaused(Activity activity) {

               }

               @Override
               public void onActivityStopped(Activity activity) {
                   if (activityName.equals(activity.getClass().getName())){
                       // A state of 5 leads to stopPlay and 6 to stopPublish; any other value,
                       // including 0 with no engine, does nothing.
                       int state = getLiveState();
                       if (state == 5){
                           stopPlay();
                       }else if (state == 6){
                           stopPublish();
                       }
                   }
               }

               @Override
               public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

               }

               @Override
               public void onActivityDestroyed(Activity activity) {

               }
           });
        }
    }



    /**
     * Does nothing before init. Otherwise posts a long toast to the UI thread.
     */
    private void showToast(final String msg){
        if (mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /************************live engin******************************/
    public void finish() {
        // Destroys the engine and clears it, so later engine calls hit the not-initialised path
        // until init runs again. The controller is kept but its overlay is hidden on the UI
        // thread.
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        mLiveEngine.destroy();

        mLiveEngine = null;
        if (mFlowViewController != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFlowViewController.hideFlowView();
                }
            });
        }
    }

    public int getLiveState() {
        // Returns 0 when no engine exists.
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return 0;
        }
        return mLiveEngine.getLiveState();
    }

    public String getProperty(String key) {
        // Returns null when no engine exists.
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return null;
        }
        return mLiveEngine.getProperty(key);
    }

    /**
     * Each call destroys the engine of the call before and creates a new engine and controller.
     * The activity is stored first because the lifecycle callback and the UI-thread posts depend
     * on it.
     */
    public void init(final Activity activity, final String appId, final String signKey, final LiveCallback callback) {
        if (mLiveEngine != null) {
            mLiveEngine.destroy();
        }
        // The engine is always a ZegoLiveEngine.
        mLiveEngine = new ZegoLiveEngine();
        this.mActivity = activity;
        mLiveEngine.init(activity, appId, signKey);
        mLiveEngine.setLiveCallback(callback);
        // A fresh controller starts with no overlay, so canShow is true.
        mFlowViewController = new FlowViewController();
        registerActivityLifeCircle(activity);
    }

    public void setDebug(boolean isDebug) {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        mLiveEngine.setDebugMode(isDebug);
    }

    /**
     * Needs no engine. It switches the logging done by LiveLogUtil, so the not-initialised
     * messages here only appear once this is true.
     */
    public void setPrintLog(boolean isPrint) {
        LiveLogUtil.setDebug(isPrint);
    }

    public void setProperty(String key, String value) {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        mLiveEngine.setProperty(key, value);
    }

    /**
     * Stores the identifiers in the UserInfoManager singleton, independent of whether an engine
     * exists.
     */
    public void setUserInfo(String userName, String userId, String publishChannel, String publishTitle, String publishStreamId) {
        UserInfoManager.getInstance().RegisterUserInfo(userName, userId, publishChannel, publishTitle, publishStreamId);
    }

    public void startPlay(final String channel, final String streamId, final int topLeft_x, final int topLeft_y, final int widthInDp, final int heightInDp) {
        // Proceeds only after init and while no overlay is shown. Otherwise it logs the current
        // state and returns.
        if (!(mFlowViewController != null && mLiveEngine != null && mFlowViewController.canShow())){
            LiveLogUtil.LogE("startPublish state error:" + getLiveState());
            return;
        }
        // Overlay creation and listener setup must run on the UI thread, so the whole sequence is
        // posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mFlowViewController.showFlowView(mActivity,true,FLOW_VIEW_LAYOUT,topLeft_x,topLeft_y,widthInDp,heightInDp);
                    // If the close button is absent, getView returns null and the
                    // NullPointerException is handled by the catch below.
                    Button closeBtn = (Button)mFlowViewController.getView(FLOW_VIEW_CLOSE_BTN);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopPlay();
                        }
                    });
                    // Hands the overlay's texture view to the engine through the View overload.
                    startPlay(channel,streamId, mFlowViewController.getView(FLOW_VIEW_TEXTURE_VIEW));
                } catch (Exception e) {
                    showToast("请确认应用所需要的权限已授予，否则相关功能将无法正常使用");
                    e.printStackTrace();
                    // A view shown before the failure is hidden, so a later start may show it.
                    mFlowViewController.hideFlowView();
                }
            }
        });
    }

    /**
     * Sends the view straight to the engine without showing or checking any overlay.
     */
    public void startPlay(String channel, String streamId, View view) {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        mLiveEngine.startPlay(channel, streamId, view);
    }

    public void startPublish(final int topLeft_x, final int topLeft_y, final int widthInDp, final int heightInDp
    ) {
        // Same guard as startPlay: requires init and no overlay already shown.
        if (!(mFlowViewController != null && mLiveEngine != null && mFlowViewController.canShow())){
            LiveLogUtil.LogE("startPublish state error:" + getLiveState());
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mFlowViewController.showFlowView(mActivity,true,FLOW_VIEW_LAYOUT,topLeft_x,topLeft_y,widthInDp,heightInDp);
                    Button closeBtn = (Button)mFlowViewController.getView(FLOW_VIEW_CLOSE_BTN);
                    // The close button stops publishing, which also hides the overlay.
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopPublish();
                        }
                    });
                    // The channel and stream are not passed here; only the render view goes to the
                    // engine.
                    startPublish(mFlowViewController.getView(FLOW_VIEW_TEXTURE_VIEW));
                } catch (Exception e) {
                    showToast("请确认应用所需要的权限已授予，否则相关功能将无法正常使用");
                    e.printStackTrace();
                    // A view shown before the failure is hidden, so a later start may show it.
                    mFlowViewController.hideFlowView();
                }
            }
        });
    }



    /**
     * Direct engine call that does not touch the overlay.
     */
    public void startPublish(View view) {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        mLiveEngine.startPublish(view);
    }

    public void stopPlay() {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        // The engine is stopped first. Hiding the overlay is posted to the UI thread afterwards.
        mLiveEngine.stopPlay();
        if (mFlowViewController != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFlowViewController.hideFlowView();
                }
            });
        }
    }

    public void stopPublish() {
        if (mLiveEngine == null) {
            LiveLogUtil.LogE("live engin has not initted");
            return;
        }
        // Mirrors stopPlay: stop the engine, then post removal of the overlay so a new start
        // passes canShow.
        mLiveEngine.stopPublish();
        if (mFlowViewController != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFlowViewController.hideFlowView();
                }
            });
        }
    }
}
