/*
 * Wraps the static bilog upload calls for a game client. The constructor splits a combined
 * platform and channel number and registers it along with the subchannel. LogStepCode reports one
 * numeric step with empty extras, and formatErrorInfo builds a URL-encoded result string cut to at
 * most 256 characters.
 */
package com.fennolor.nx.bilogutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BiLogHelper {
    //建议客户游戏都按照如下标准进行布点
    public static class STEP_CODE {
        public static final int INIT_START = 20110;//调用init开始
        public static final int INIT_END = 20120;//结束
        public static final int INIT_SUCCESS = 20130;//成功
        public static final int INIT_FALIED = 20140;//失败

        public static final int LOGIN_CALL_START = 20150;
        public static final int LOGIN_CALL_END = 20160;
        public static final int LOGIN_CALLBACK_SUCCESS = 20170;//登录回调成功
        public static final int LOGIN_CALLBACK_REMOVE = 20171;//登录回调中的彻底移除回调
        public static final int LOGIN_CALLBACK_FAILED = 20180;//登录回调失败
        public static final int LOGIN_CALLBACK_CANCEL = 20190;//登录回调取消


    }

    /**
     * Example: 23 gives type 3 (ones digit) and channel 2 (tens digit); for values of 100 or more
     * every digit above the ones goes to channel, so 123 gives channel 12.
     */
    public BiLogHelper(int platTypeAndChannel,int subChannelID) {
        // platTypeAndChannel 为两位十进制数，个位和十位分别传入
        NXBiLogUtil.NotifyPlatTypeAndChannel(platTypeAndChannel % 10, platTypeAndChannel / 10);
        //渠道的子渠道id
        NXBiLogUtil.NotifySubChannelID(subChannelID);
    }

    public void LogStepCode(int stepCode){
        // Exceptions from the upload are printed and swallowed, so a failed report never reaches
        // the caller.
        try {
            NXBiLogUtil.logByCode(String.valueOf(stepCode), "", "");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatErrorInfo(String proxyErrorMessage, int proxyErrorCode) {
        String proxyErrorInfo = "";

        String proxyErrorContent = "resultCode=" + proxyErrorCode + ",resultDesc" + proxyErrorMessage;
        try {

            // URLEncoder uses form encoding: a space becomes '+', and each non-ASCII character
            // becomes its UTF-8 bytes as %XX escapes, three characters per byte.
            proxyErrorInfo = URLEncoder.encode(proxyErrorContent, "UTF-8");

            if (proxyErrorInfo == null || proxyErrorInfo.equals("")) {
                proxyErrorInfo = "login-failed-and-errorInfo-is-empty";
            } else {
                // 超过256个字符时截断
                if (proxyErrorInfo.length() > 256) {
                    // The cut moves back to the start of the %XX escape it would split, then past
                    // the escapes of a character's continuation bytes (%80 to %BF).
                    int end = proxyErrorInfo.lastIndexOf('%', 255);
                    end = end >= 254 ? end : 256;
                    // Example: if a character's escapes %E4, %B8 and %AD start at 252, 255 and
                    // 258, end starts at 255 on %B8, a continuation byte, so it steps back to 252.
                    // There %E4 stops the loop, and the whole character is dropped.
                    while (proxyErrorInfo.charAt(end) == '%' && "89AB".indexOf(proxyErrorInfo.charAt(end + 1)) >= 0) {
                        end -= 3;
                    }
                    proxyErrorInfo = proxyErrorInfo.substring(0, Math.min(proxyErrorInfo.length(), end));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            proxyErrorInfo = "login-failed-and-errorInfo-Encodeing-UnsupportedEncodingException";
        } catch (Exception e) {
            e.printStackTrace();
            proxyErrorInfo = "catch error info failed";
        }
        return proxyErrorInfo;
    }
}
