package com.zalvidor.game.dms.activity;

/**
 * How the game starts; DmsGameData.getHookType() holds the ordinal.
 */
public enum HookType {
    // 默认：启动前初始化本地启动库
    UseHook,
    // 直接运行APK自带版本，不加载启动库
    UseApkVersion
}
