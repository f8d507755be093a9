package com.shentu.commonlib.config;

/**
 * The build's settings. An empty params string leaves its SDK out.
 */
public class AppBuildConfig {
    public static String gameInfoId = "1";
    public static boolean hiddenSplashScreen = false;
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
