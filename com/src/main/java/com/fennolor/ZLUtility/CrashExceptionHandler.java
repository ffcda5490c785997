package com.fennolor.ZLUtility;

import android.content.Context;
import android.util.Log;

/**
 * Installs itself as the default uncaught-exception handler. A caught exception is logged and
 * then handed on to the handler that was the default before init; restore() puts that one back.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "zlutility";
    private static final CrashExceptionHandler instance = new CrashExceptionHandler();
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context mContext;

    private CrashExceptionHandler() {
    }

    public static CrashExceptionHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void restore() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
