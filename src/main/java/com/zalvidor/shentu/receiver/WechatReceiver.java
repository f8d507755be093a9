/*
 * Receives broadcasts for three WeChat actions (share, auth and pay), decodes the auth and pay
 * results through WechatDelegate and forwards each outcome to an optional IWechatListener. A pay
 * result whose success field is "1" also triggers a client-side pay report when server checking is
 * off.
 */
package com.zalvidor.shentu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Map;
import java.util.Objects;

public class WechatReceiver extends BroadcastReceiver {
    private static final String TAG = "WechatReceiver";

    /**
     * Action strings the switch below matches; a broadcast must carry one of them and a non-null
     * extras bundle to reach a handler.
     */
    public static final String SHARE_ACTION = "com.zalvidor.shentu.wechat.share";
    public static final String AUTH_ACTION = "com.zalvidor.shentu.wechat.auth";
    public static final String PAY_ACTION = "com.zalvidor.shentu.wechat.pay";

    private final WechatDelegate wechatDelegate;
    /**
     * May be null; results are then still decoded but go nowhere.
     */
    private final IWechatListener listener;

    public WechatReceiver(WechatDelegate wechatDelegate, IWechatListener listener) {
        this.wechatDelegate = wechatDelegate;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.print(TAG, "WechatReceiver  action = " + action);
        switch (action) {
            case SHARE_ACTION:
                LogUtil.print(TAG, "wechat share :" + extras.getBoolean("wechat_share"));
                // The listener hears of a share only when the wechat_share flag is true; a missing
                // flag reads as false.
                if (extras.getBoolean("wechat_share")) {
                    if (listener != null) listener.onWeChatShare();
                }
                break;
            case AUTH_ACTION:
                LogUtil.print(TAG, "WechatDelegate wechat_auth");
                wechatAuthLogin(extras);
                break;
            case PAY_ACTION:
                wechatPayResponse(extras);
                break;
        }
    }

    //微信登录
    public void wechatAuthLogin(Bundle extras) {
        //返回是否授权成功的code
        Map<String, String> response = wechatDelegate.onAuthResponse(extras);
        // A missing code throws NullPointerException and a non-numeric one throws
        // NumberFormatException, so the listener is not called.
        int code = Integer.parseInt(Objects.requireNonNull(response.get("code")));
        String authCode = response.get("auth");
        if (listener != null) listener.onWechatAuthResult(code, authCode);
    }

    public void wechatPayResponse(Bundle extras) {
        Map<String, String> response = wechatDelegate.onPayResponse(extras);
        int code = Integer.parseInt(Objects.requireNonNull(response.get("code")));
        String orderResult = response.get("receipt");
        // Only the exact string "1" counts as success here; the listener below is called whatever
        // the outcome.
        if (response.get("success").equals("1")) {
            //未使用平台服务器校验订单时，由客户端上报支付完成
            if (!PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
            }
        }
        if (listener != null) listener.onWechatPayResponse(code, orderResult);
    }
}
