/*
 * Hosts a web view that opens either a plain URL or a game page with a query string, chosen by the
 * launch intent's "type" extra, under a bottom toolbar with close, back, forward and reload
 * buttons. onCreate fixes the screen orientation, builds the web view wrapper, registers the swipe
 * and page-finished listeners, finds the buttons and sizes them for the current orientation.
 * Vertical swipes on the web view fade the toolbar in or out, and each finished page load
 * re-enables back and forward from the wrapper's history. Orientation changes re-apply the button
 * sizes.
 */
package com.fennolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebViewActivity extends Activity
{
    private Button back_button;
    private Button forward_button;
    private Button flush_button;
    private Button close_button;
    /**
     * Swipe threshold in pixels, set in onCreate from FLIP_DISTANCE_INDP; stays 0 until then.
     */
    private int MAX_FLIP_DISTANCE;
    private LinearLayout toolbar;

    private WebViewWrapper webViewWrapper;


    /**
     * Delay in milliseconds, 6000, before the toolbar auto-hides after resetToolbarChangedHandler.
     */
    private static final int TOOLBAR_HIDE_DELAY_TIME = 6 * 1000;
    private Handler toolbarChangedHandler;
    private Runnable handlerDelayCallback;

    /**
     * Density-independent distance used both as the swipe threshold and as the landscape button
     * margin.
     */
    private static final int FLIP_DISTANCE_INDP = 50;

    private void changeToLandscape()
    {
        if (checkButtonValid()) {
            // applyDimension multiplies by screen density and the cast truncates, so at density
            // 2.0 the size is 48 px and the margin 100 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FLIP_DISTANCE_INDP, this.getResources().getDisplayMetrics());

            // One LayoutParams instance is shared by all four buttons, so all of them get the same
            // square size and side margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMargins(margin, 0, margin, 0);
            back_button.setLayoutParams(layoutParams);
            close_button.setLayoutParams(layoutParams);
            flush_button.setLayoutParams(layoutParams);
            forward_button.setLayoutParams(layoutParams);
        }
    }

    private void changeToPortrait()
    {
        if (checkButtonValid()) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());
            // Portrait uses a 20 dp margin instead of the 50 dp used in landscape.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMargins(margin, 0, margin, 0);
            back_button.setLayoutParams(layoutParams);
            close_button.setLayoutParams(layoutParams);
            flush_button.setLayoutParams(layoutParams);
            forward_button.setLayoutParams(layoutParams);
        }
    }

    /**
     * Guards the layout changes until onCreate has assigned all four buttons.
     */
    private boolean checkButtonValid()
    {
        return (back_button != null && flush_button != null && forward_button != null && close_button != null);
    }

    /**
     * Orientations other than landscape and portrait leave the button layout as it is.
     */
    private void onOrientationChanged(int newOrientation)
    {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview","landscap");
            changeToLandscape();
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "potrait");
            changeToPortrait();
        }
    }

    /**
     * Calls from any thread are fine because the hide is handed to runOnUiThread. The no-argument
     * Handler binds to the calling thread's looper, and it and the Runnable are created once and
     * then reused. Removing the pending callback before posting restarts the six-second countdown
     * instead of queuing several hides.
     */
    private void resetToolbarChangedHandler()
    {
        if(toolbarChangedHandler == null)
        {
            toolbarChangedHandler = new Handler();
        }

        if(handlerDelayCallback == null)
        {
            handlerDelayCallback = new Runnable()
            {
                @Override
                public void run()
                {
                    runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideToolbar();
                        }
                    });
                }
            };
        }

        toolbarChangedHandler.removeCallbacks(handlerDelayCallback);
        toolbarChangedHandler.postDelayed(handlerDelayCallback, TOOLBAR_HIDE_DELAY_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(webViewWrapper != null)
        {
            webViewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Copied into a final local so the posted Runnable sees the orientation from this call.
        final int newOrientation = newConfig.orientation;
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                onOrientationChanged(newOrientation);
            }
        });
    }

    /**
     * A null value requests sensor landscape. An unrecognised string returns without calling
     * setRequestedOrientation, leaving the current orientation request unchanged.
     */
    private void setOrientation(String strOriContent)
    {
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if(strOriContent != null)
        {
            if(strOriContent.equals("landscape"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            else if(strOriContent.equals("portrait"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            else if(strOriContent.equals("sensorLandscape"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            else if(strOriContent.equals("sensorPortrait"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            else if(strOriContent.equals("sensor"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }
            else
            {
                return;
            }
        }
        else
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        setRequestedOrientation(requestedOrientation);
    }

    /**
     * Returns false while no wrapper exists, which keeps the back button disabled in
     * updateBackForwardButton.
     */
    protected boolean canBack()
    {
        if(webViewWrapper == null)
        {
            return false;
        }
        return webViewWrapper.canGoBack();
    }

    protected boolean canForward()
    {
        if(webViewWrapper == null)
        {
            return false;
        }
        return webViewWrapper.canGoForward();
    }

    protected void flush()
    {
        if(webViewWrapper == null)
        {
            return ;
        }
        webViewWrapper.reload();
    }


    protected void goBack()
    {
        if(webViewWrapper == null)
        {
            return;
        }
        // Checks history first so a click with nothing to go back to does nothing.
        if(webViewWrapper.canGoBack())
        {
            webViewWrapper.goBack();
        }
    }

    protected void goForward()
    {
        if(webViewWrapper == null)
        {
            return;
        }
        if(webViewWrapper.canGoForward())
        {
            webViewWrapper.goForward();
        }
    }

    /**
     * Fades the toolbar to transparent over 500 ms and sets it to GONE only when the fade ends, so
     * it keeps its space during the fade. Each call sets its own listener on the view's single
     * animator, replacing the one the last fade-in left there.
     */
    protected void hideToolbar()
    {
        if(toolbar.getVisibility() != View.GONE)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(toolbar != null)
                    {
                        toolbar.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                super.onAnimationEnd(animation);
                                toolbar.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();
        // The orientation extra is used only for the "GameHtml5WebPage" type; every other type is
        // forced to "sensorLandscape".
        String strOriContent = launchIntent.getStringExtra("orientation");
        String strType = launchIntent.getStringExtra("type");

        String orientationValue = "sensorLandscape";
        if(strType.equals("GameHtml5WebPage"))
        {
            orientationValue = strOriContent;
        }

        setOrientation(orientationValue);

        setContentView(WebUtil.getResId(this, "zl_utility_inner_webview_main", "layout"));

        // Rounds 50 dp to the nearest pixel: at density 1.5 it is 75 + 0.5 = 75.5, which truncates
        // to 75; at density 2.625 it is 131.25 + 0.5, which becomes 131.
        MAX_FLIP_DISTANCE = (int) (FLIP_DISTANCE_INDP * getResources().getDisplayMetrics().density + 0.5f);

        toolbar = (LinearLayout) findViewById(WebUtil.getResId(this, "zl_utilty_webView_butomLayout", "id"));

        WebView webView = (WebView)findViewById(WebUtil.getResId(this, "zl_utilty_webView", "id"));

        webViewWrapper = new WebViewWrapper(this, webView);

        if(strType.equals("SimpleURL"))
        {
            webViewWrapper.loadUrl(launchIntent.getStringExtra("url"));
        }
        else if(strType.equals("GameHtml5WebPage"))
        {
            String url = launchIntent.getStringExtra("url");
            String param = launchIntent.getStringExtra("parameters");
            // The parameters extra is appended as a query string, so "game.html" with "a=1" loads
            // "game.html?a=1".
            webViewWrapper.loadUrl(url + "?" + param);
        }
        else
        {
            // finish() does not end onCreate, so the listeners and buttons below are still set up
            // for an unknown type.
            finish();
        }

        setWebViewListener();

        close_button = (Button)findViewById(WebUtil.getResId(this, "zl_utilty_webview_close", "id"));
        close_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });

        back_button = (Button)findViewById(WebUtil.getResId(this, "zl_utilty_webview_goback", "id"));
        // Back and forward start disabled and are only re-evaluated when a page finishes loading,
        // through updateBackForwardButton.
        back_button.setEnabled(false);
        back_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    goBack();
                }
            });

        forward_button = (Button)findViewById(WebUtil.getResId(this, "zl_utilty_webview_goforward", "id"));
        forward_button.setEnabled(false);
        forward_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    goForward();
                }
            });

        flush_button = (Button)findViewById(WebUtil.getResId(this, "zl_utilty_webview_flush", "id"));
        flush_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    flush();
                }
            });

        // Must run after all four buttons are found; before that checkButtonValid fails and the
        // initial sizing would be skipped.
        onOrientationChanged(this.getResources().getConfiguration().orientation);
    }

    protected void setWebViewListener()
    {
        if(webViewWrapper == null)
        {
            return ;
        }

        webViewWrapper.setOnTouchListener(new View.OnTouchListener()
            {
                // Only the Y positions are tracked, so horizontal movement has no effect on the
                // toolbar.
                private float downPosY;
                private float curPosY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downPosY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            curPosY = motionEvent.getY();

                            // A drag upward by more than the threshold hides the toolbar, and a
                            // drag downward shows it. With a 100 px threshold, down at 800 and up
                            // at 650 gives 150 > 100, so the toolbar hides; smaller drags change
                            // nothing.
                            if(downPosY - curPosY > MAX_FLIP_DISTANCE)
                            {
                                hideToolbar();
                            }
                            else if(curPosY - downPosY > MAX_FLIP_DISTANCE)
                            {
                                showToolbar();
                            }
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the web view's own scrolling
                    // and clicks still handle it.
                    return false;
                }
            });

        webViewWrapper.setOnPageFinishListener(new OnPageFinishListener()
            {
                @Override
                public void onPageFinished(WebView webView, String url)
                {
                    // Runs after every completed load, keeping the button states in step with the
                    // wrapper's history.
                    updateBackForwardButton();
                }
            });
    }

    /**
     * Fades the toolbar in over 500 ms when it is not already VISIBLE, replacing the listener the
     * last fade-out left on the animator.
     */
    protected void showToolbar()
    {
        if(toolbar.getVisibility() != View.VISIBLE)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(toolbar != null)
                    {
                        toolbar.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                    super.onAnimationStart(animation);
                                    // The toolbar becomes visible only when the fade starts, and
                                    // setting alpha to 0 here keeps it transparent at that moment.
                                    toolbar.setVisibility(View.VISIBLE);
                                    toolbar.setAlpha(0.0f);
                                }
                            });
                    }
                }
            });
        }
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and otherwise posts the update
     * there, so the buttons are changed only on the UI thread.
     */
    protected void updateBackForwardButton()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                forward_button.setEnabled(canForward());
                back_button.setEnabled(canBack());
            }
        });
    }
}
