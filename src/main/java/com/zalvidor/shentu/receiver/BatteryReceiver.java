/*
 * Listens for battery-change broadcasts and copies the charge level and the charging state into
 * static fields of PlatformSDK for other code to read.
 */
package com.zalvidor.shentu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Objects;

/**
 * 电池状态变化的广播
 */

public class BatteryReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryReceiver";
    /**
     * Last level seen; because it starts at 0, a first report of level 0 neither logs nor updates
     * batteryLevel.
     */
    private int lastBattery;

    //构造函数
    public BatteryReceiver() {
        super();
        lastBattery = 0;
    }

    //接收广播的回调函数
    @Override
    public void onReceive(Context context, Intent intent) {
        // Throws NullPointerException if the intent carries no extras, so nothing below runs for
        // such an intent.
        int current = Objects.requireNonNull(intent.getExtras()).getInt("level");//获得当前电量
        int total = intent.getExtras().getInt("scale");//获得手机总电量
        if (lastBattery != current) {
            lastBattery = current;
            LogUtil.print(TAG, "battery current = " + current);
            LogUtil.print(TAG, "battery total = " + total);
            PlatformSDK.batteryLevel = current;
        }
        int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging; a missing status extra gives false.
        PlatformSDK.batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
