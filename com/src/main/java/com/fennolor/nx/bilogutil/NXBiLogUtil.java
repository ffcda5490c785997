package com.fennolor.nx.bilogutil;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fennolor.sdk.bilog.UploadLogLib.SystemUtil;
import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;

/**
 * Static bridge to the native bilog library plus the Java UploadLog uploader. Calling any native
 * method before its library has been loaded throws UnsatisfiedLinkError.
 */
public class NXBiLogUtil {

    /*************************************************************************
     *
     * SDK 初始化
     *
     ************************************************************************/

    /**
     *
     * 使用本地方法SDK初始化
     *
     * @param appid
     *            游戏的ID；
     * @param appkey
     *            游戏的秘钥；
     * @param channel
     *            渠道ID；
     * @return true：初始化成功；
     *
     */
    public static native boolean Init(String appid, String appkey, String channel);


    /**
     *
     * <p>
     * 使用本地方法清除bilog缓存
     *
     */
    public static native void NotifyClearCache();

    /**
     *
     * <p>
     * 上传角色及服务器等信息
     *
     * @param roleid
     *            当前角色的游戏内唯一标识 ；
     * @param level
     *            玩家角色等级；
     * @param serverid
     *            服务器的唯一标识 ；
     *
     */
    public static native void UploadLogUpdateInfo(String roleid, String level, String serverid, String feature, String serverip, String appVersionCode);


    /**************************************************************************
     *
     * 设置 AppVersionCode和BiVersion 的相关函数
     *
     ***************************************************************************/


    /**
     *
     * <p>
     * 本地方法设置APP游戏版本号
     *
     * @param value
     *            游戏安装包的Version Code；
     *
     */
    public static native void NotifyAppVersionCode(String value);


    /**
     *
     * <p>
     * 本地方法设置 BiVersion
     *
     * @param value
     *            bilog 版本号
     *
     */
    public static native void NotifyBiVersion(String value);


    /**
     *
     * <p>
     * 设置 RoleId
     *
     * @param value
     *            角色在游戏内的唯一标识
     *
     */
    public static native void NotifyRoleId(String value);


    /**
     *
     * <p>
     * 设置 角色等级
     *
     * @param value
     *            角色在游戏内的等级值
     *
     */
    public static native void NotifyRoleLevel(int value);


    /**
     *
     * <p>
     * 设置区服id
     *
     * @param value
     *            区服ID
     *
     */
    public static native void NotifyServerId(String value);


    /**
     *
     * <p>
     * 设置 用户ID
     *
     * @param value
     *            用户ID
     *
     */
    public static native void NotifyUserId(String value);


    /**
     *
     * 通知hostName
     *
     */
    public static native void NotifyHostName(String value);


    /**
     *
     * 通知moduleName
     *
     */
    public static native void NotifyModuleName(String value);


    /**
     *
     * <p>
     * 设置 PlatType 和 Channel
     *
     * @param type
     *            PlatType
     * @param channel
     *            渠道ID
     *
     */
    public static native void NotifyPlatTypeAndChannel(int type, int channel);


    /**
     *
     * <p>
     * 设置子渠道ID
     *
     * @param value
     *            子渠道ID
     *
     */
    public static native void NotifySubChannelID(int value);


    /***************************************************************************
     *
     * log-info 的相关函数
     *
     ***************************************************************************/


    /**
     *
     * <p>
     * 使用本地方法添加一条log-info数据
     *
     * @param logcode
     *            LogCode类别
     *
     */
    public static native void UploadLogByLogCode(String logcode);


    /**
     *
     * <p>
     * 使用本地方法添加一条log-info数据
     *
     * @param logcode
     *            LogCode类别
     *
     * @param extInfo
     *            log-info扩展数据
     *
     */
    public static native void UploadLogByLogCodeAndExtInfoWithDeviceactive(String logcode, String extInfo, String extData);


    /**
     *
     * <p>
     * 使用本地方法添加一条log-info数据
     *
     * @param logcode
     *            LogCode类别
     *
     * @param extInfo
     *            log-info扩展数据
     *
     */
    public static native void UploadLogByLogCodeAndExtMsg(String logcode, String extInfo, String extMsg);


    /**
     *
     * <p>
     * 使用本地方法添加一条log-info数据
     *
     * @param logcode
     *            LogCode类别
     *
     */
    public static native void UploadLogByLogCodeWithDeviceactive(String logcode);


    /*
     * 初始化本地bilog及UploadLog，并上报基础信息
     */
    public static void bilogInit(Context context, String appid, String appkey, String channel) {
        // The boolean from Init is ignored. UploadLog is initialised and the metadata below is
        // sent whether or not native init succeeded.
        NXBiLogUtil.Init(appid, appkey, channel);
        UploadLog.getInstance().init(context, channel, appid, appkey);
        // Both inits run before this block, so a failure here only drops the notifications that
        // had not yet been sent.
        try {
            PackageManager sysPackageManager = context.getApplicationContext().getPackageManager();
            // getApplicationLabel returns a CharSequence. A label that is not a String throws
            // ClassCastException here; it is caught, and then none of the four notifications below
            // are sent.
            String moduleName = (String) sysPackageManager.getApplicationLabel(context.getApplicationInfo());

            // The host name is a fixed literal, not read from the device.
            NXBiLogUtil.NotifyHostName("007");
            NXBiLogUtil.NotifyModuleName(moduleName);// 以游戏名称作为模块名称
            NXBiLogUtil.NotifyBiVersion(UploadLog.getBiVersion());
            // The integer version code is passed to native code as its decimal string.
            NXBiLogUtil.NotifyAppVersionCode(Integer.toString(SystemUtil.getAppVersionCode(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null extInfo and extMsg become empty strings, so the native call never receives them as
     * null. logcode is passed through unchanged.
     */
    public static void logByCode(String logcode, String extInfo, String extMsg) {
        extInfo = extInfo == null ? "" : extInfo;
        extMsg = extMsg == null ? "" : extMsg;
        NXBiLogUtil.UploadLogByLogCodeAndExtMsg(logcode, extInfo, extMsg);
    }

    /**
     * Same null handling as logByCode, but routed to the device-active upload entry point.
     */
    public static void logByCodeWithDeviceactive(String logcode, String extInfo, String extMsg) {
        extInfo = extInfo == null ? "" : extInfo;
        extMsg = extMsg == null ? "" : extMsg;
        NXBiLogUtil.UploadLogByLogCodeAndExtInfoWithDeviceactive(logcode, extInfo, extMsg);
    }
}
