/*
 * Shows at most one draggable overlay, inflated from a layout named by a string, in a window
 * manager, placing and sizing it from dp values converted to pixels. showFlowView stores the
 * position, size and activity, then calls createFlowView only while no overlay exists.
 * hideFlowView removes the overlay and clears floatView, which makes canShow true again. getView
 * finds children of the current overlay by resource name. The layout params are shared with the
 * touch listener, which rewrites x and y on each touch event and pushes them back to the window
 * manager.
 */
package com.fennolor.util.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class FlowViewController {

    private WindowManager.LayoutParams wmParams;
    private Activity activity;
    private WindowManager windowManager;
    private ViewGroup floatView;
    /**
     * Position and size are kept in dp and converted to pixels only when the overlay is created.
     */
    private int orignalPosX = 0; //dp
    private int orignalPosY = 0;
    private int width = 0;
    private int height = 0;

    /**
     * Builds the params, inflates the layout, adds it, then attaches the drag listener. The
     * listener is attached only after the add succeeds, so a failed add leaves no listener behind.
     */
    private void createFlowView(boolean systemWindow,String viewLayout) throws Exception{
        wmParams = new WindowManager.LayoutParams();
        windowManager = getWindowManager(activity, systemWindow);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = DisplayUtil.dip2px(activity, orignalPosX);
        wmParams.y = DisplayUtil.dip2px(activity, orignalPosY);
        wmParams.width = DisplayUtil.dip2px(activity, width);
        wmParams.height = DisplayUtil.dip2px(activity, height);
        int layoutId = ResourceUtil.getResLayoutId(activity,viewLayout);
        LayoutInflater inflater = activity.getLayoutInflater();
        floatView = (ViewGroup) inflater.inflate(layoutId,null);
        // Fails with a checked exception when the inflated view is null, so no overlay is added.
        if(null == floatView){
            throw new Exception("layout "+viewLayout +" not exist");
        }
        try {
            windowManager.addView(floatView, wmParams);
        } catch (Exception e) {
            // Nothing is shown, so the next show tries again.
            floatView = null;
            throw e;
        }
        // Each touch event moves the overlay so that its centre follows the finger, kept inside
        // the visible display frame of the activity window.
        floatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                // Centres the view on the finger, e.g. raw x 300 with a view 100 px wide gives x =
                // 250.
                int x = (int)event.getRawX() - floatView.getWidth() / 2;
                int y = (int)event.getRawY() - floatView.getHeight()/2;
                int top = rect.top;
                // Clamps x to [0, frame width] and y to [0, frame height] after subtracting the
                // frame top, so y is measured from the top of the visible frame.
                x = Math.max(0, Math.min(rect.width(), x));
                y = Math.max(0, Math.min(rect.height(), y - top));
                wmParams.x = x;
                wmParams.y = y;
                windowManager.updateViewLayout(floatView,wmParams);
                // Returns false, so this listener does not mark the event as consumed.
                return false;
            }
        });
    }

    /**
     * With systemWindow true the activity's own window manager is used; otherwise the
     * application's WINDOW_SERVICE is used. Returns null for a null activity.
     */
    private WindowManager getWindowManager(Activity app,boolean systemWindow) {
        if(null == app){
            return null;
        }
        if(systemWindow){
            return app.getWindowManager();
        }else {
            return (WindowManager) app.getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
    }


    /**
     * True only when no overlay is currently shown.
     */
    public boolean canShow(){
        return floatView == null;
    }

    /**
     * Resolves the name to an id with ResourceUtil and searches only inside the current overlay.
     * Returns null when none is shown.
     */
    public View getView(String id){
        if(floatView == null){
            return null;
        }
        int viewId = ResourceUtil.getResViewId(activity,id);
        return floatView.findViewById(viewId);
    }

    public void hideFlowView(){
        // floatView is cleared even when there is no window manager, so canShow becomes true
        // again.
        if(floatView != null){
            if(null !=windowManager) windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public void showFlowView(Activity act, boolean systemWindow, String layout, int orignalPosX, int orignalPosY, int width, int height) throws Exception{
        // Rejects a null activity and a null or empty layout name before any state is touched.
        if(act == null || layout == null || layout.equals("")){
            throw new Exception("flow view params error");
        }
        // A second call while an overlay is shown is ignored, and its new position and size are
        // dropped.
        if(floatView == null) {
            this.orignalPosX = orignalPosX;
            this.orignalPosY = orignalPosY;
            this.width = width;
            this.height = height;
            this.activity = act;
            createFlowView(systemWindow,layout);
        }
    }
}
