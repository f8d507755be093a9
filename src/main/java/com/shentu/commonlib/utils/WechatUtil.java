package com.shentu.commonlib.utils;

/**
 * The WeChat app id in use, read by the activity WeChat calls back.
 */
public class WechatUtil {
    public static String appId = "";
}
