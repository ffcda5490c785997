/*
 * Full-screen, untitled dialog whose whole content is an empty FrameLayout returned by getView(),
 * for callers to add views into; it can't be cancelled and ignores the back key.
 */
package com.fennolor.util.lbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class LBSMapDialog extends Dialog {

    private ViewGroup mViewGroup;

    public LBSMapDialog(Context context) {
        super(context, android.R.style.Theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        setOwnerActivity((Activity)context);
        // Must come before setContentView below, since window features can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout viewGroup = new FrameLayout(context);
        viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.setContentView(viewGroup);
        mViewGroup = viewGroup;
        setCancelable(false);
    }

    public ViewGroup getView(){
        return mViewGroup;
    }

    @Override
    public void onBackPressed() {
    }
}
