package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of every channel SDK that CInterface loads. init keeps the activity, reads the
 * channel's settings through getConfigReader and hands on to the channel's initImpl; login,
 * logout and pay go to the channel's *Impl methods. The channel reports back through the result
 * methods below, which hand each result to the game by name:
 * onInit and onLogin {"result": "0" ok or "1" failed, "msg"}, onLogin also with the account's
 * "userid" and "token", onLogout {"result": "0"}, onPay {"flag", "msg"} with the flags "0" paid,
 * "-1" failed, "-2" cancelled, "-10" consumed, "-11" consume failed and "-20" owned purchase.
 * A pay result goes to the callback of the pay in progress, which it ends.
 */
public abstract class SDKBase implements SDKInterface {
    private static final String TAG = "SDKBase";
    private static Activity activity;
    private CompleteCallBack callBack;
    private CompleteCallBack payCallBack;
    private Map<String, Param> initConfig;
    private Map<String, Param> loginConfig;
    private Map<String, Param> payConfig;
    private boolean isInit = false;
    private final UserInfo account = new UserInfo();

    public void init(Activity activity, CompleteCallBack callBack) {
        SDKBase.activity = activity;
        this.callBack = callBack;
        ConfigReader reader = getConfigReader();
        initConfig = reader.getInitConfig();
        loginConfig = reader.getLoginConfig();
        payConfig = reader.getPayConfig();
        initImpl();
    }

    public static Activity getActivity() {
        return activity;
    }

    protected ConfigReader getConfigReader() {
        return new ConfigReader(activity);
    }

    public Map<String, Param> getInitConfig() {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return payConfig;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean hasPayCallBack() {
        return payCallBack != null;
    }

    /** The logged-in account; the channel sets its user id and token on login. */
    public UserInfo getAccount() {
        return account;
    }

    public String getAppid() {
        return getChannelAppid();
    }

    public abstract String getChannelAppid();

    public abstract String getPayInfo(String field);

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    public void doLogin() {
        doLoginImpl();
    }

    public void doLogout() {
        doLogoutImpl();
    }

    /** Starts a pay whose result goes to payCallBack. */
    public void doPay(OrderParams orderParams, CompleteCallBack payCallBack) {
        this.payCallBack = payCallBack;
        doPayImpl(orderParams);
    }

    protected void initSucceed(String msg) {
        isInit = true;
        extCallBackAction("onInit", result("0", msg));
    }

    protected void loginSucceed(String msg) {
        HashMap<String, String> params = result("0", msg);
        params.put("userid", account.getUserId());
        params.put("token", account.getToken());
        extCallBackAction("onLogin", params);
    }

    protected void loginFailed(String msg) {
        extCallBackAction("onLogin", result("1", msg));
    }

    protected void logoutSucceed() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", "0");
        extCallBackAction("onLogout", params);
    }

    protected void paySucceed(String msg) {
        payResult("0", msg);
    }

    protected void payFailed(String msg) {
        payResult("-1", msg);
    }

    protected void payCancelled(String msg) {
        payResult("-2", msg);
    }

    protected void payConsumed(String msg) {
        payResult("-10", msg);
    }

    protected void payConsumeFailed(String msg) {
        payResult("-11", msg);
    }

    protected void payOwnPurchase(String msg) {
        payResult("-20", msg);
    }

    /** Hands a result or event of the channel to the game. */
    protected void extCallBackAction(String name, HashMap<String, String> params) {
        callBack.onComplete(name, params);
    }

    private HashMap<String, String> result(String result, String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        params.put("msg", msg);
        return params;
    }

    private void payResult(String flag, String msg) {
        CompleteCallBack to = (payCallBack != null) ? payCallBack : callBack;
        payCallBack = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", flag);
        params.put("msg", msg);
        to.onComplete("onPay", params);
    }

    /** A custom action that neither the channel nor its plug-in knows: logged, answers null. */
    public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack customActionCallback) {
        LogUtil.e(TAG, "customAction " + functionName + " is not supported");
        return null;
    }

    /** Answers onSubmitUserInfo with the type once the channel has taken the info. */
    public void submitUserInfo(UserInfoType userInfoType, UserInfo data, CompleteCallBack completeCallBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", userInfoType.name());
        completeCallBack.onComplete("onSubmitUserInfo", params);
    }

    /** True when the channel has handled the key; the base handles none. */
    public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack) {
        return false;
    }

    public void onCreate(Bundle savedInstanceState, CompleteCallBack callBack) {
    }

    public void onStart(CompleteCallBack callBack) {
    }

    public void onRestart(CompleteCallBack callBack) {
    }

    public void onResume(CompleteCallBack callBack) {
    }

    public void onPause(CompleteCallBack callBack) {
    }

    public void onStop(CompleteCallBack callBack) {
    }

    public void onDestroy(CompleteCallBack callBack) {
    }

    public void onNewIntent(Intent intent, CompleteCallBack callBack) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callBack) {
    }
}
