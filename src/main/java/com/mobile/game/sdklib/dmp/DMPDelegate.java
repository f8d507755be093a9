/*
 * Reports game events to GDTAction once the params yield an action-set id and a secret key. The
 * base constructor runs formatParams, which fills both fields from one separated string, and then
 * preInit, which only logs. init starts GDTAction and logs START_APP, and onEvent forwards nothing
 * until that has worked. Purchases take two paths: PAY stores an amount that a later PAY_FINISH
 * reports, while PAY_FINISH_BY_SERVER carries its own amount.
 */
package com.mobile.game.sdklib.dmp;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Forwards SDK events to Tencent's GDT user action SDK. Params are "userActionSetId|secretKey";
 * nothing is sent until init has succeeded.
 */
public class DMPDelegate extends IThirdSDKDelegate {

    public static final String TAG = "DMPDelegate";

    private String userActionSetId;

    private String secretKey;

    private String payMoney;

    public DMPDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        // An empty params array leaves both fields null, so isCanInit stays false and init does
        // nothing.
        if (params.length <= 0) {
            return;
        }
        // the raw params carry the secret key, so only their count is logged
        SDKLogPrinter.print(TAG + " start formatParams....." + params.length);
        String param = params[0].trim();
        // "0" counts as no configuration, the same as an empty string.
        if (TextUtils.isEmpty(param) || TextUtils.equals(param, "0")) {
            return;
        }
        // For example, "1100|ab12" splits on "|" into two parts. "1100|" gives only one part,
        // because split drops trailing empty strings, and then neither field is set.
        String[] sdkParam = param.split(findSplitKey(param));
        if (sdkParam.length == 2) {
            userActionSetId = sdkParam[0];
            secretKey = sdkParam[1];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit id: " + userActionSetId + "  isCanInit: " + isCanInit());
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(userActionSetId) && !TextUtils.equals(userActionSetId, "0")
                && !TextUtils.isEmpty(secretKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit());
        // Once init has succeeded, further calls are ignored. A call that threw leaves
        // isInitSuccess false, so a later call tries again.
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        try {
            GDTAction.init(context.getApplicationContext(), userActionSetId, secretKey);
            GDTAction.logAction(ActionType.START_APP);
            // Set last, so if either GDTAction call throws, no event is sent.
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
                GDTAction.logAction(ActionType.REGISTER);
                break;
            case LOGIN:
                // A LOGIN carrying five or more args is not reported as a login.
                if (args.length >= 5) {
                    return;
                }
                GDTAction.logAction(ActionType.LOGIN);
                break;
            case PAY:
                // The amount stays stored until the next PAY replaces it. A PAY with no args
                // stores "", and then PAY_FINISH sends nothing.
                payMoney = args.length > 0 ? args[0] : "";
                break;
            case PAY_FINISH:
                if (!TextUtils.isEmpty(payMoney)) {
                    onPayEvent(payMoney);
                }
                break;
            case PAY_FINISH_BY_SERVER:
                // The server path needs exactly five args and reads the amount from the second
                // one.
                if (args.length == 5 && !TextUtils.isEmpty(args[1])) {
                    onPayEvent(args[1]);
                }
                break;
            case CREATE_ROLE:
                GDTAction.logAction(ActionType.CREATE_ROLE);
                break;
            default:
                break;
        }
    }

    /**
     * The amount must be a whole number of yuan and is sent in fen: "12" goes out as 1200, "12.5"
     * is only logged.
     */
    private void onPayEvent(String money) {
        try {
            JSONObject params = new JSONObject();
            params.put("value", Integer.parseInt(money) * 100);
            GDTAction.logAction(ActionType.PURCHASE, params);
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }
}
