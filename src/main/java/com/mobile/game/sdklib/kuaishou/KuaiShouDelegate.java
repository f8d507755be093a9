/*
 * Reports game events to TurboAgent once the params yield an app id. formatParams, called from the
 * base constructor, splits one separated string into an app id and an app name. init builds a
 * TurboConfig, starts TurboAgent and marks the app active, and onEvent forwards nothing before
 * that. PAY stores an amount for a later PAY_FINISH, while PAY_FINISH_BY_SERVER brings its own
 * amount.
 */
package com.mobile.game.sdklib.kuaishou;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

/**
 * Forwards SDK events to Kuaishou's TurboAgent. Params are "appId|appName"; nothing is sent until
 * init has succeeded. TurboAgent has no login report, so LOGIN is not forwarded.
 */
public class KuaiShouDelegate extends IThirdSDKDelegate {

    public static final String TAG = "KuaiShouDelegate";

    private String appId;

    private String appName;

    private String payMoney;

    public KuaiShouDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        String param = params[0].trim();
        // "0" counts as no configuration, like an empty string, and leaves appId null.
        if (TextUtils.isEmpty(param) || TextUtils.equals(param, "0")) {
            return;
        }
        // For example, "5001|MyGame" gives appId "5001" and appName "MyGame". Three parts, or
        // nothing after the separator, set neither field.
        String[] sdkParam = param.split(findSplitKey(param));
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
        // appName needs no check of its own: a two-part split fills it together with appId, and
        // never with an empty string, since split drops trailing empty parts.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit());
        // Once init has succeeded, further calls are ignored. A call that threw leaves the flag
        // false, so a later call retries.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        try {
            TurboAgent.init(new TurboConfig(context.getApplicationContext(), appId, appName));
            TurboAgent.onAppActive();
            // Set only after both TurboAgent calls have returned without throwing.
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
                TurboAgent.onRegister();
                break;
            case PAY:
                // A PAY with no args stores "", which makes the next PAY_FINISH send nothing.
                payMoney = args.length > 0 ? args[0] : "";
                break;
            case PAY_FINISH:
                if (!TextUtils.isEmpty(payMoney)) {
                    onPayEvent(payMoney);
                }
                break;
            case PAY_FINISH_BY_SERVER:
                // The server path needs exactly five args and takes the amount from the second
                // one.
                if (args.length == 5 && !TextUtils.isEmpty(args[1])) {
                    onPayEvent(args[1]);
                }
                break;
            case CREATE_ROLE:
                // A CREATE_ROLE with no args is skipped; otherwise args[0] is handed to
                // onGameCreateRole.
                if (args.length > 0) {
                    TurboAgent.onGameCreateRole(args[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The amount is sent in yuan as given; a value that is no number is only logged.
     */
    private void onPayEvent(String money) {
        try {
            // For example, "6" is sent as 6.0 and "6.5" as 6.5, so fractions pass here, unlike the
            // whole-number rule in the GDT delegate.
            TurboAgent.onPay(Double.parseDouble(money));
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }
}
