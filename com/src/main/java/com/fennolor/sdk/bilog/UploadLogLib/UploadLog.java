/*
 * Queues log messages and uploads them to one of two configured URLs, sending the host taken from
 * those URLs along with each message. A single shared instance is set up once by init, which
 * caches device details, loads queued messages through MsgOperation from the "UploadLog"
 * SharedPreferences, and picks one of two sending modes. Immediate mode is the default: each
 * logMsg stores the message and runs UploadAysncTask, which sends one message at a time with
 * syncSendLog and reports itself finished when the queue is empty. Old mode is chosen when
 * use_old_bilog.txt exists in the app's external files directory: it binds LogService and forwards
 * screen-lock events to it. init must succeed before logMsg; the static mContext doubles as the
 * "initialized" flag.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class UploadLog {
    /**
     * Static, so it is shared by every caller; a non-null value means init has succeeded and not
     * yet been undone by onDestroy.
     */
    private static Context mContext = null;
    public static final String TAG = UploadLog.class.getSimpleName();

    public static String getBiVersion() {
        return "1.0.1";
    }

    private static class SingletonHolder {
        private static UploadLog instance = new UploadLog();
    }

    private UploadLog() {

    }

    public static Context getContext() {
        return mContext;
    }

    private static String getHost(String url) {
        if ((url != null) && (url.trim().length() != 0)) {
            String[] items = url.split("/", -1);
            boolean isMatch = items != null && items.length > 1;
            if (isMatch) {
                return items[items.length - 2];
            }
        }
        return null;
    }

    public static UploadLog getInstance() {
        return SingletonHolder.instance;
    }

    public static void main(String[] args) {
        System.out.println(getHost("https://logserver.example/clientBiLog"));
    }

    private String logUrl1 = ""; //日志地址
    private String logUrl2 = ""; //日志地址
    /**
     * Derived in init from logUrl1, or from logUrl2 when the first yields null; it stays the same
     * when the URLs are swapped.
     */
    private String logHost = ""; //日志host
    private String gameId = ""; //游戏id

    private String deviceId = ""; //设备id
    private String macAddrr = ""; //设备id的md5
    private String devSystem = ""; //设备系统
    private String devModel = ""; //设备型号
    private int screenWidth = 0; //屏幕宽度
    private int screenHeight = 0; //屏幕高度
    private String resolution = ""; //分辨率

    /**
     * Queue of pending messages; it is created in init, so sendLog and syncSendLog must not run
     * before init succeeds.
     */
    private MsgOperation msgOperation = null;

    //日志服务
    private LogService mService;
    //服务启动
    private Intent intent;

    private UploadAysncTask uploadAysncTask = null;

    /**
     * Starts as true and is replaced in init by useImmediateSend(); it decides both how logMsg
     * sends and whether onCreate and onDestroy touch the service and receiver.
     */
    private boolean useImmediateSennd = true;

    /**
     * 监听点亮屏幕，解锁屏幕的广播
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registration uses the static context; onDestroy unregisters the same receiver object,
        // and only in old mode, matching onCreate.
        mContext.registerReceiver(screenBroadcastReceiver, filter);
    }

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast assumes the binder comes from LogService, which is what onCreate binds to.
            LogService.ZlBinder logBinder = (LogService.ZlBinder) binder;
            mService = logBinder.getService();
            mService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Returns false only when the marker file is found; a null context, a null external directory
     * or any exception falls through to true, the immediate mode.
     */
    private boolean useImmediateSend() {

        if (mContext != null) {
            Log.i(TAG, "check bilog send way");

            try {
                File sdPath = mContext.getExternalFilesDir(null);
                if (sdPath != null) {
                    File file = new File(sdPath.getAbsolutePath() + File.separator + "use_old_bilog.txt");

                    if (file.exists()) {
                        Log.i(TAG, "use old send way");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "use immediate send way");
        return true;
    }

    //监听手机的屏幕状态是打开还是关闭
    private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "UploadLog intent is null");
                return;
            }
            action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                Log.e(TAG, "UploadLog action is null");
                return;
            }
            // Events that arrive before the service connection sets mService are logged and
            // dropped. Screen-on only logs; screen-off calls setScreen(true) and unlock calls
            // setScreen(false).
            if (mService != null) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.i(TAG, "UploadLog Screen 开屏");

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.i(TAG, "UploadLog Screen 锁屏");
                    mService.setScreen(true);

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.i(TAG, "UploadLog Screen 解锁");
                    mService.setScreen(false);
                }
            } else {
                Log.e(TAG, "UploadLog mService is null");
            }

        }
    };

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemUtil.getDeviceId(mContext);
        }
        return deviceId;
    }

    /**
     * Returns the same cached value as getDeviceId(), whatever the flag.
     */
    public String getDeviceId(boolean override) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemUtil.getDeviceId(mContext);
        }
        return deviceId;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(devModel)) {
            devModel = SystemUtil.getDeviceModel();
        }
        return devModel;
    }

    public String getDeviceSystem() {
        if (TextUtils.isEmpty(devSystem)) {
            devSystem = SystemUtil.getDeviceSystem();
        }
        return devSystem;
    }

    /**
     * The MD5 of the device id, not a hardware address; it calls getDeviceId() so the id is
     * fetched first if it is not cached yet.
     */
    public String getMacAddress() {
        if (TextUtils.isEmpty(macAddrr)) {
            macAddrr = SystemUtil.md5(getDeviceId());
        }
        return macAddrr;
    }

    /**
     * Not cached, so it reflects the network at the time of each call.
     */
    public String getNetWorkType() {
        return SystemUtil.getNetWorkType(mContext);
    }

    public String getResolution() {
        if (TextUtils.isEmpty(resolution)) {
            resolution = SystemUtil.getResolution(mContext);
        }
        return resolution;
    }

    public int getScreenHeight() {
        // Zero means "not fetched yet", so if SystemUtil reports 0 the size is queried again on
        // each later call.
        if (screenHeight == 0) {
            screenHeight = SystemUtil.getScreenHeightSize(mContext);
        }
        return screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = SystemUtil.getScreenWidthSize(mContext);
        }
        return screenWidth;
    }

    /**
     * 初始化函数
     *
     * @param context 上下文
     * @param gameId  游戏id
     * @param url1    日志url
     * @param url2    备用日志url
     * @return 是否初始化成功，已初始化时返回false
     */
    public boolean init(Context context, String gameId, String url1, String url2) {

        // Both URLs must be non-empty; gameId is not checked here, and a null gameId throws at the
        // copy below.
        if (context == null || url1 == null || "".equals(url1) || url2 == null || "".equals(url2)) {
            Log.e(TAG, "初始化错误！");
            return false;
        }

        // A second init, even with different URLs or gameId, is ignored and returns false.
        if (mContext != null) {
            //已经初始化
            return false;
        }

        mContext = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // Resetting mContext here lets a later init try again.
        if (sharedPreferences == null) {
            mContext = null;
            Log.e(TAG, "初始化错误！");
            return false;
        }

        logUrl1 = new String(url1);
        logUrl2 = new String(url2);

        logHost = getHost(logUrl1);
        if (logHost == null) {
            logHost = getHost(logUrl2);
        }

        this.gameId = new String(gameId);

        devModel = SystemUtil.getDeviceModel();
        devSystem = SystemUtil.getDeviceSystem();
        msgOperation = new MsgOperation(sharedPreferences);
        msgOperation.loadData();

        deviceId = SystemUtil.getDeviceId(context);
        macAddrr = SystemUtil.md5(deviceId);
        resolution = SystemUtil.getResolution(mContext);

        Log.i(TAG, "logUrl1:" + url1);
        Log.i(TAG, "logUrl2:" + url2);
        Log.i(TAG, "gameId:" + gameId);
        Log.i(TAG, "devModel:" + devModel);
        Log.i(TAG, "devSystem:" + devSystem);
        Log.i(TAG, "deviceId:" + deviceId);
        Log.i(TAG, "macAddrr:" + macAddrr);
        Log.i(TAG, "init succeed !");

        // The mode must be set before onCreate, which binds the service only in old mode; with the
        // default true nothing would be bound.
        useImmediateSennd = useImmediateSend();
        onCreate();
        if (useImmediateSennd) {
            // Immediate mode passes 1 to MsgOperation's static setMaxLine before the uploader
            // first runs.
            MsgOperation.setMaxLine(1);
            uploadAysncTask = new UploadAysncTask();
            uploadAysncTask.execute();
        }
        return true;
    }

    /**
     * 发送日志
     *
     * @param data 内容
     */
    public void logMsg(String data) {
        logMsg("0", data);
    }

    /**
     * 发送日志
     *
     * @param catId 分类id，未使用
     * @param data  内容
     */
    public void logMsg(String catId, String data) {
        Log.i(TAG, "logMsg begin msg=" + data);

        if (mContext == null) {
            Log.e(TAG, "请先初始化！");
            return;
        }
        if (data == null || "".equals(data)) {
            Log.e(TAG, "发送数据为空！");
            return;
        }

        if (useImmediateSennd) {
            // Locks on the uploader's thread object so that storing a message is serialized with
            // any code that locks on the same object.
            synchronized (uploadAysncTask.getThread()) {
                msgOperation.logMsg(data);
            }
        } else {
            msgOperation.logMsg(data);
        }

        if (useImmediateSennd) {
            // Runs the uploader again after every message so the new entry is sent without waiting
            // for a screen event.
            uploadAysncTask.execute();
        }

    }

    public void onCreate() {
        if (mContext == null) {
            Log.e(TAG, "UploadLog mContext is null");
        } else {
            if (!useImmediateSennd) {
                intent = new Intent(mContext, LogService.class);
                mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
                //启动屏幕监听广播
                startScreenBroadcastReceiver();
            }
        }
    }

    public void onDestroy() {
        // In immediate mode nothing is released and mContext stays set, so a later init still
        // returns false.
        if (mContext != null && !useImmediateSennd) {
            mContext.unbindService(mConn);
            mContext.unregisterReceiver(screenBroadcastReceiver);
            mContext = null;
        }
        Log.i(TAG, "停止UploadLog客户端发送日志！");
    }

    /**
     * Asynchronous send of one queued message; a null from getMsgInfo means nothing is sent. On
     * success the message is deleted from the queue; on failure the same message is posted to
     * logUrl2 and then the URLs are swapped at once, whatever the backup's outcome. The backup
     * request already received the old logUrl2 value, because arguments are evaluated before
     * swapUrl runs.
     */
    public void sendLog() {

        try {
            final MsgInfo info = msgOperation.getMsgInfo();
            if (info != null) {

                info.setGameId(gameId);

                HttpRequestUtil.startHttpPostRequest(logUrl1, logHost, info, new HttpRequestResponseListener() {
                    @Override
                    public void onResponse(String data, MsgInfo msgInfo) {
                        Log.i(TAG, "sendLog 发送数成功：key=" + info.getMsgKey());
                        msgOperation.deleteSendedMsg(info);
                    }

                    @Override
                    public void onError(String msg, MsgInfo msgInfo) {

                        Log.i(TAG, "sendLog logUrl2 startHttpPostRequest ....");
                        HttpRequestUtil.startHttpPostRequest(logUrl2, logHost, info, new HttpRequestResponseListener() {
                            @Override
                            public void onResponse(String data, MsgInfo msgInfo) {
                                Log.i(TAG, "sendLog 发送数成功：key=" + info.getMsgKey());
                                msgOperation.deleteSendedMsg(info);
                            }

                            @Override
                            public void onError(String msg, MsgInfo msgInfo) {
                                Log.e(TAG, "sendLog 发送数据失败：错误码" + msg + "发送的信息：" + info.getMsgKey());
                            }
                        });
                        swapUrl();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    public void swapUrl() {
        String tempUrl = logUrl1;
        logUrl1 = logUrl2;
        logUrl2 = tempUrl;
    }

    /**
     * Sends one queued message and blocks until the result is known. It returns true when the
     * queue is empty or the message was delivered, and false when both URLs fail or an exception
     * is thrown. The URLs are swapped only when the backup succeeds, so the URL that worked is
     * tried first next time: if A is logUrl1 and fails while B succeeds, logUrl1 becomes B and
     * logUrl2 becomes A.
     */
    public boolean syncSendLog() {

        try {
            final MsgInfo msgInfo = msgOperation.getMsgInfo();
            if (msgInfo != null) {

                msgInfo.setGameId(gameId);

                boolean result = HttpRequestUtil.synchSendHttpPostMsg(logUrl1, logHost, msgInfo);

                if (!result) {
                    Log.i(TAG, "syncSendLog logUrl1 failed....");
                    Log.i(TAG, "syncSendLog logUrl2 startHttpPostRequest ....");

                    result = HttpRequestUtil.synchSendHttpPostMsg(logUrl2, logHost, msgInfo);
                    if (!result) {
                        Log.i(TAG, "syncSendLog logUrl2 failed....");
                        return false;
                    }
                    swapUrl();
                    Log.i(TAG, "syncSendLog 发送数成功：key=" + msgInfo.getMsgKey());
                    msgOperation.deleteSendedMsg(msgInfo);

                } else {
                    Log.i(TAG, "syncSendLog 发送数成功：key=" + msgInfo.getMsgKey());
                    msgOperation.deleteSendedMsg(msgInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    public void unInit() {
        onDestroy();

    }

    /**
     * Chooses the blocking path in immediate mode and the callback path in old mode.
     */
    public void uniSendLog() {
        if (useImmediateSennd) {
            syncSendLog();
        } else {
            sendLog();
        }

    }

    /**
     * Runs syncSendLog as its task step and reports itself finished once the queue is empty or no
     * queue exists.
     */
    private class UploadAysncTask extends BiAsyncTask {


        @Override
        protected boolean executeTask() {
            return syncSendLog();
        }

        @Override
        protected boolean isTaskFinish() {
            Log.i(TAG, "msgOperation.isEmpty()=" + msgOperation.isEmpty());
            return msgOperation == null || msgOperation.isEmpty();
        }
    }
}
