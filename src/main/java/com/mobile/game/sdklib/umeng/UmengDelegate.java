/*
 * Connects the game to Umeng analytics in two stages. The base constructor runs formatParams,
 * which takes the app key and the channel as two separate params, and then preInit, which calls
 * UMConfigure.preInit right away. init later completes UMConfigure.init. After that, onEvent maps
 * game events to profile sign-in and sign-off and to custom events that each carry one key-value
 * pair, and resume and pause are passed on to MobclickAgent.
 */
package com.mobile.game.sdklib.umeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Forwards SDK events and resume/pause to Umeng analytics. Params are the app key and the channel;
 * nothing is sent until init has succeeded.
 */
public class UmengDelegate extends IThirdSDKDelegate {

    public static final String TAG = "UmengDelegate";

    private String umengKey;

    private String umengChannel;

    private String payMoney;

    public UmengDelegate(Context context, String umengKey, String umengChannel) {
        super(context, umengKey, umengChannel);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        // Without a key both fields stay null, isCanInit is false, and neither preInit nor init
        // reaches Umeng.
        if (params.length <= 0 || params[0] == null) {
            return;
        }
        umengKey = params[0].trim();
        // The channel is not trimmed and is null when none is given.
        umengChannel = params.length > 1 ? params[1] : null;
        SDKLogPrinter.print(TAG + " can init: " + isCanInit() + "  channel--->" + umengChannel);
    }

    @Override
    protected void preInit(Context context) {
        // Umeng wants preInit at start-up, before the user has agreed to anything; init comes later.
        if (isCanInit()) {
            UMConfigure.preInit(context.getApplicationContext(), umengKey, umengChannel);
        }
    }

    @Override
    public boolean isCanInit() {
        // "0" counts as no key.
        return !TextUtils.isEmpty(umengKey) && !TextUtils.equals(umengKey, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit());
        // Once init has succeeded, further calls are ignored. A call that threw keeps the flag
        // false, so a later call retries.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        try {
            // The last argument is the push secret, left empty here.
            UMConfigure.init(context.getApplicationContext(), umengKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
            isInitSuccess = true;
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
        switch (event) {
            case REGISTER:
                // A REGISTER without args sends an empty userId.
                sendEvent(context, "register", "userId", args.length > 0 ? args[0] : "");
                break;
            case LOGIN:
                // Sign-in needs a user id in args[0] and fewer than five args; any other LOGIN is
                // not reported.
                if (args.length <= 0 || args.length >= 5) {
                    return;
                }
                MobclickAgent.onProfileSignIn(args[0]);
                break;
            case LOGOUT:
                MobclickAgent.onProfileSignOff();
                break;
            case PAY:
                payMoney = args.length > 0 ? args[0] : "";
                break;
            case PAY_FINISH:
                // The stored amount is sent as a string under "money", exactly as PAY received it.
                if (!TextUtils.isEmpty(payMoney)) {
                    sendEvent(context, "pay", "money", payMoney);
                }
                break;
            case PAY_FINISH_BY_SERVER:
                // The server path needs exactly five args and sends the second one as the amount.
                if (args.length == 5 && !TextUtils.isEmpty(args[1])) {
                    sendEvent(context, "pay", "money", args[1]);
                }
                break;
            case CREATE_ROLE:
                sendEvent(context, "create_role", "role", args.length > 0 ? args[0] : "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        // Resume and pause are forwarded only after init has succeeded, so activity time before
        // then is not counted.
        if (!isInitSuccess) {
            return;
        }
        switch (event) {
            case ON_RESUME:
                MobclickAgent.onResume(activity);
                break;
            case ON_PAUSE:
                MobclickAgent.onPause(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Each event carries exactly one key-value pair, and the value may be "".
     */
    private void sendEvent(Context context, String eventId, String key, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        MobclickAgent.onEvent(context, eventId, values);
    }
}
