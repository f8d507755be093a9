package com.shentu.commonlib.config;

/**
 * The build's settings. An empty params string leaves its SDK out.
 */
public class AppBuildConfig {
    public static String gameInfoId = "1";
    public static boolean hiddenSplashScreen = false;
    /** id|key */
    public static String baiduParams = "";
    /** The build's default sub-package channel; a Hume channel in the APK wins over it. */
    public static String channel = "";
    /** appId|channel|appName */
    public static String bytedanceParams = "";
    /** appId|appName */
    public static String ucParams = "";
    /** userActionSetId|secretKey */
    public static String dmpParams = "";
    /** appId|appName */
    public static String kuaishouParams = "";
    public static String umengKey = "";
    public static String umengChannel = "official";
}
