/*
 * Connects the game's event stream to the Baidu action-tracking SDK. formatParams turns one config
 * string into an app id and key. preInit hands them to BaiduAction.init, and init then sets the
 * activation interval and privacy status and marks the delegate ready. onEvent maps game events to
 * Baidu action names and drops all of them until init has succeeded. The payMoney field links a
 * PAY event to the PAY_FINISH that follows it, while server-confirmed payments bring their own
 * amount.
 */
package com.mobile.game.sdklib.baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

import org.json.JSONObject;

public class BaiDuDelegate extends IThirdSDKDelegate {

    public static final String TAG = "BaiDuDelegate";

    /**
     * Numeric id that preInit parses with Long.parseLong; if it is empty or "0", isCanInit returns
     * false.
     */
    private String baiduSdkId;

    private String baiduSdkKey;

    /**
     * Amount from the latest PAY, read by PAY_FINISH. Each PAY first clears it, so a PAY with no
     * args makes a later PAY_FINISH report nothing.
     */
    private String payMoney;

    public BaiDuDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        // Only params[0] is used; any further params are ignored.
        if (params.length <= 0) {
            return;
        }

        // the raw params carry the secret key, so only their count is logged
        SDKLogPrinter.print(TAG + " start formatParams....." + params.length);

        String param = params[0].trim();

        if (TextUtils.isEmpty(param) || TextUtils.equals(param, "0")) {
            return;
        }

        // String.split treats the returned separator as a regular expression.
        String findSplitKey = findSplitKey(param);

        String[] sdkParam = param.split(findSplitKey);

        // Anything other than exactly two parts leaves both fields unset, so isCanInit stays
        // false; for example, a string that splits into three parts is rejected.
        if (sdkParam.length != 2) {
            return;
        }

        baiduSdkId = sdkParam[0];
        baiduSdkKey = sdkParam[1];

        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        // The key is masked as "***" so only its presence shows in the log.
        SDKLogPrinter.print(TAG + " preInit params  id: " + baiduSdkId + " key: " + (TextUtils.isEmpty(baiduSdkKey) ? "" : "***") + "  isCanInit: " + isCanInit());
        try {
            BaiduAction.setPrintLog(true);
            BaiduAction.enableClip(false);
            // A null or non-numeric id makes parseLong throw; the catch below logs it, so preInit
            // never throws.
            BaiduAction.init(context, Long.parseLong(baiduSdkId), baiduSdkKey);
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }


    }

    @Override
    public boolean isCanInit() {
        // Unlike the id, the key is checked only for emptiness.
        return !TextUtils.isEmpty(baiduSdkId) && !TextUtils.equals(baiduSdkId, "0") && !TextUtils.isEmpty(baiduSdkKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init.....  context---->" + context);

        if (!isCanInit()) {
            return;
        }

        // Repeated init calls return here once a previous call has finished the block below.
        if (isInitSuccess) {
            return;
        }

        try {
            BaiduAction.setActivateInterval(context, 7);
            // From API 23 the privacy status is set only if READ_PHONE_STATE is already granted,
            // because no permission is requested here; below API 23 it is set at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission(context);
            } else {
                onPermissionGranted();
            }
            SDKLogPrinter.print(TAG + " init success.....");
            // Reached even when the permission check skipped onPermissionGranted, so the delegate
            // counts as initialized either way.
            isInitSuccess = true;
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        switch (event) {
            case LOGIN:
                // LOGIN is dropped when five or more args arrive; zero to four args log LOGIN
                // without parameters.
                if (args.length >= 5) {
                    return;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("LOGIN", null);
                break;
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("REGISTER", null);
                break;
            case PAY:
                payMoney = "";

                if (args.length <= 0) {
                    return;
                }

                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(args));

                payMoney = args[0];

                addLog("INITIATE_CHECKOUT", null);

                break;
            case PAY_FINISH:
                // PAY_FINISH needs an amount from an earlier PAY; its own args are only logged.
                // payMoney is not cleared here, so a repeated PAY_FINISH reports the same amount
                // again.
                if (TextUtils.isEmpty(payMoney)) {
                    return;
                }

                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(args));

                onPayEvent(payMoney);

                break;
            case CREATE_ROLE:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("CREATE_ROLE", null);
                break;

            case PAY_FINISH_BY_SERVER:
                // Server payments need exactly five args, with the amount in args[1]; payMoney is
                // not read or changed.
                if (args.length != 5) {
                    return;
                }

                String payByServerMoney = args[1];
                if (!TextUtils.isEmpty(payByServerMoney)) {
                    onPayEvent(payByServerMoney);
                }
                break;
            default:
                break;
        }

    }

    private void checkPermission(Context context) {
        int checkSelfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        SDKLogPrinter.print(TAG + " checkPermission()--->" + checkSelfPermission );
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
    }


    private void onPermissionGranted(){
        BaiduAction.setPrivacyStatus(1);
    }

    private void addLog(String eventType, JSONObject params) {

        if (params != null){
            SDKLogPrinter.print(TAG + " addLog: " +  eventType + "  params:" + params);
        }else{
            SDKLogPrinter.print(TAG + " addLog: " +  eventType);
        }


        // Checked again after printing, so a call made before init still leaves a log line but
        // sends nothing to Baidu.
        if (!isInitSuccess) {
            return;
        }
        if (params == null) {
            BaiduAction.logAction(eventType);
        } else {
            BaiduAction.logAction(eventType, params);
        }
    }

    private void onPayEvent(String paySource) {
        try {
            // The amount must be an integer string; "30" gives purchase_money 3000, while "9.99"
            // throws, is caught and logged, and no PURCHASE is sent.
            int payInt = Integer.parseInt(paySource);
            JSONObject params = new JSONObject();
            params.put("purchase_money", payInt * 100);
            addLog("PURCHASE", params);
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }
}
