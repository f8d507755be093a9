/*
 * Connects the game's event stream to the ByteDance AppLog analytics SDK and the BDConvert
 * conversion SDK. formatParams splits one config string into app id, channel and app name. init
 * builds the SDK configs, registers an OAID observer and starts both SDKs once. onEvent maps game
 * events to GameReportHelper and ConvertReportHelper calls. Most branches also pass a device
 * summary to doLogReport, which sends it only when OkHttp support is on. A PAY event stores the
 * amount that a later PAY_FINISH reports. Activity resume and pause are forwarded to AppLog for
 * session tracking.
 */
package com.mobile.game.sdklib.bytedance;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.LogReporter;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;

import java.util.Arrays;
import java.util.HashMap;

public class ByteDanceDelegate extends IThirdSDKDelegate {

    public static final String TAG = "ByteDanceDelegate";

    /**
     * Only this field decides isCanInit; channel and appName may still be null when init runs.
     */
    private String appId;

    private String channel;

    private String appName;

    /**
     * Set by PAY and read by PAY_FINISH. Each PAY resets it to empty first, and PAY_FINISH does
     * not clear it.
     */
    private String payMoney;

    //游戏OAID值
    public static String BYTEDANCE_OAID = "";

    public ByteDanceDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }

        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));

        String param = params[0].trim();

        if (TextUtils.isEmpty(param) || TextUtils.equals(param, "0")) {
            return;
        }

        String findSplitKey = findSplitKey(param);

        String[] sdkParam = param.split(findSplitKey);

        // Exactly three parts are required; any other count leaves the three fields at their
        // previous values, which are null on the first call.
        if (sdkParam.length == 3) {
            this.appId = sdkParam[0];
            this.channel = sdkParam[1];
            this.appName = sdkParam[2];
        }

        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit mAppId--> " + appId + "  channel--->" + channel + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        // preInit only logs, so all SDK setup happens here, once, and only with a usable appId.
        if (isCanInit() && !isInitSuccess) {
            doByteDanceInit(context);
        }
    }

    /**
     * 字节跳动统计SDK初始化
     */
    private void doByteDanceInit(Context context) {

        SDKLogPrinter.print(TAG + " init params mAppId--->" + appId + " mChannel---> " + channel + "  context--->" + context);

        // The config reads appId, channel and appName, so formatParams must have run first.
        InitConfig config = getInitConfig();

        //字节跳动获取oaid
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                BYTEDANCE_OAID = oaid.id;
            }
        });

        //添加性别信息

        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("gender", "female");
        AppLog.setHeaderInfo(headerMap);

        //开启传输压缩
        AppLog.setEncryptAndCompress(true);

        //接入字节跳动游戏
        if (context instanceof Activity) {
            AppLog.init(context.getApplicationContext(), config, ((Activity) context));

            //接入巨量转化
            BDConvertConfig bdConvertConfig = getBDConvertConfig();
            BDConvert.INSTANCE.init(((Activity) context).getApplication(), bdConvertConfig);

            SDKLogPrinter.print(TAG + " init context is Activity ");
        } else {
            AppLog.init(context.getApplicationContext(), config);
            SDKLogPrinter.print(TAG + " init context is not Activity ");
        }
        //巨量转化SDK 激活打点，数据上报
        BDConvert.INSTANCE.sendLaunchEvent(context);

        doLogReport(SDKEvent.INIT, "");

        // init has no try/catch, so if any SDK call above throws, the flag stays false and a later
        // init call tries again.
        isInitSuccess = true;
        SDKLogPrinter.print(TAG + " init success, sdk version---> " + AppLog.getAbSdkVersion());
    }

    private BDConvertConfig getBDConvertConfig() {
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        bdConvertConfig.setAutoSendLaunchEvent(true);  //开启自动发送[激活]事件
        bdConvertConfig.setEnableLog(false);           //关闭日志输出到LogCat
        bdConvertConfig.setPlaySessionEnable(true);    //激活，启动  SDK播放生命周期事件
        bdConvertConfig.setEnableOAID(true);
        //oaid的回调接口
        bdConvertConfig.setCustomOaidCallback(()->{
            return OaidHelper.getOAID();
        });
        return bdConvertConfig;
    }

    private InitConfig getInitConfig() {
        InitConfig config = new InitConfig(appId, channel);
        //设置用户上传的SDK上传地址
        config.setUriConfig(0);
        //设置自定义的appName
        config.setAppName(appName);
        // 设置是否采集mac地址
        config.setMacEnable(true);
        // 设置是否采集IMEI
        config.setImeiEnable(false);
        // 设置是否开启埋点采集
        config.setAutoTrackEnabled(true);
        // Passes SDK log messages and their throwables to SDKLogPrinter, tagged with the calling
        // thread.
        config.setLogger((msg, e) -> {
            SDKLogPrinter.print("bytedance thread:" + Thread.currentThread() + "  logger ---->" + msg, e);
        });
        config.setEnablePlay(true);
        // 接入ABTest功能
        config.setAbEnable(true);
        // 设置为自动启动
        config.setAutoStart(true);
        // 开启SDK日志
        config.setLogEnable(true);
        return config;
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        // Unlike the Baidu delegate, events are forwarded whether or not init has succeeded.
        switch (event) {
            case LOGIN:
                // LOGIN needs one to four args; args[0] is the user id.
                if (args.length <= 0 || args.length >= 5) {
                    return;
                }

                String loginUserId = args[0];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  userId = " + loginUserId + "  args--->" + Arrays.toString(args));

                // The unique id stays set for later events until LOGOUT clears it with null.
                AppLog.setUserUniqueID(loginUserId);

                GameReportHelper.onEventLogin(loginUserId, true);

                doLogReport(event, Arrays.toString(args));
                break;
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                //游戏SDK走事件上报
                GameReportHelper.onEventRegister("default", true);
                //电商走事件上报
                ConvertReportHelper.onEventRegister("default", true);

                doLogReport(event, Arrays.toString(args));
                break;
            case PAY:
                payMoney = "";

                if (args.length <= 0) {
                    return;
                }

                payMoney = args[0];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  args--->" + Arrays.toString(args));

                doLogReport(event, Arrays.toString(args));

                break;
            case PAY_FINISH:

                // args[0] is the pay source; the amount comes from the earlier PAY.
                if (args.length <= 0 || TextUtils.isEmpty(payMoney)) {
                    return;
                }

                String paySource = args[0];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  paySource = " + paySource + "  args--->" + Arrays.toString(args));

                onPayResult(event, paySource, payMoney);

                break;

            case PAY_FINISH_BY_SERVER:

                // Exactly five args: args[0] is the pay source and args[1] the amount; payMoney is
                // not used.
                if (args.length != 5) {
                    return;
                }

                String paySourceByServer = args[0];

                String payCount = args[1];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));

                onPayResult(event, paySourceByServer, payCount);

                break;

            //CREATE_ROLE
            case CREATE_ROLE:
                if (args.length <= 0) {
                    return;
                }
                String createRole = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                GameReportHelper.onEventCreateGameRole(createRole);

                doLogReport(event, Arrays.toString(args));
                break;

            case LOGOUT:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));

                AppLog.setUserUniqueID(null);

                doLogReport(event, Arrays.toString(args));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        // The base class handles the lifecycle event before AppLog gets the resume or pause.
        super.onActivityLifeCycleEvent(activity, event, args);
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args));
        // Lifecycle events other than resume and pause are ignored here.
        switch (event) {
            case ON_RESUME:
                AppLog.onResume(activity);
                break;
            case ON_PAUSE:
                AppLog.onPause(activity);
                break;
        }
    }

    private void onPayResult(SDKEvent event, String paySource, String payMoneyString) {
        try {

            // "30" reports an integer amount of 30. "30.5" throws, so neither purchase call runs
            // and the exception message is reported under the same event.
            int payMoneyInt = Integer.parseInt(payMoneyString);

            // The game and conversion helpers get the same arguments, so both record one identical
            // purchase.
            GameReportHelper.onEventPurchase("元宝", "元宝", "001", 1, paySource, "¥", true, payMoneyInt);
            ConvertReportHelper.onEventPurchase("元宝", "元宝", "001", 1, paySource, "¥", true, payMoneyInt);

            doLogReport(event, payMoneyString);
        } catch (Exception e) {
            e.printStackTrace();
            doLogReport(event, e.getMessage());
        }
    }

    /**
     * Builds one "~~"-separated line such as "EVENT->LOGIN~~ DATA->[u1]~~ BRAND->..." from the
     * event, its data, Build fields, AppLog ids and both OAIDs.
     */
    private void doLogReport(SDKEvent event, String requestData) {
        StringBuilder builder = new StringBuilder();

        builder.append("EVENT->" + event)
                .append("~~ DATA->" + requestData)
                .append("~~ BRAND->" + Build.BRAND)
                .append("~~ MODEL->" + Build.MODEL)
                .append("~~ DEVICE->" + Build.DEVICE)
                .append("~~ VERSION->" + Build.VERSION.RELEASE)
                .append("~~ Udid->" + AppLog.getUdid())
                .append("~~ UserID->" + AppLog.getUserID())
                .append("~~ BOAID->" + BYTEDANCE_OAID)
                .append("~~ OAID->" + OaidHelper.getOAID());

        // When OkHttp support is off, the line is built but never sent.
        if (SDKSupportHelper.isOkHttpEnable()) {
            LogReporter.report(TAG, event, builder.toString());
        }
    }
}
