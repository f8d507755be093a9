/*
 * Reports game events to GismSDK under string event names once the params yield an app id. The
 * base constructor runs formatParams, which splits one separated string into an app id and an app
 * name, and then preInit, which only logs. init configures GismSDK and reports the launch, and
 * onEvent forwards nothing before that. Amounts go out as the raw strings received, with no
 * parsing.
 */
package com.mobile.game.sdklib.uc;

import android.content.Context;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

/**
 * Forwards SDK events to UC's Gism ad SDK. Params are "appId|appName"; nothing is sent until init
 * has succeeded.
 */
public class UCDelegate extends IThirdSDKDelegate {

    public static final String TAG = "UCDelegate";

    private String appId;

    private String appName;

    private String payMoney;

    public UCDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        String param = params[0].trim();
        // An empty string or "0" counts as no configuration and leaves appId null.
        if (TextUtils.isEmpty(param) || TextUtils.equals(param, "0")) {
            return;
        }
        // Exactly two parts fill appId and appName; any other count leaves both unset.
        String[] sdkParam = param.split(findSplitKey(param));
        // For example, "7788,game" has no "|", so findSplitKey picks "," and the split gives appId
        // "7788" and appName "game".
        if (sdkParam.length == 2) {
            appId = sdkParam[0];
            appName = sdkParam[1];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit appId--> " + appId + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        // Only appId decides, because appName is only ever set together with it.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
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
            GismSDK.init(new GismConfig(context.getApplicationContext(), appId, appName));
            GismSDK.onLaunchApp();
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
                GismSDK.onEvent("register");
                break;
            case LOGIN:
                // Role info (five values) is not a login.
                if (args.length <= 0 || args.length >= 5) {
                    return;
                }
                GismSDK.onEvent("login", args[0]);
                break;
            case PAY:
                // A PAY with no args stores "", so the next PAY_FINISH sends nothing.
                payMoney = args.length > 0 ? args[0] : "";
                break;
            case PAY_FINISH:
                // Reports the amount stored by the last PAY.
                if (!TextUtils.isEmpty(payMoney)) {
                    GismSDK.onEvent("pay", payMoney);
                }
                break;
            case PAY_FINISH_BY_SERVER:
                // The server path needs exactly five args and sends the second one as the amount.
                if (args.length == 5 && !TextUtils.isEmpty(args[1])) {
                    GismSDK.onEvent("pay", args[1]);
                }
                break;
            case CREATE_ROLE:
                // A CREATE_ROLE with no args is not reported.
                if (args.length > 0) {
                    GismSDK.onEvent("create_role", args[0]);
                }
                break;
            default:
                break;
        }
    }
}
