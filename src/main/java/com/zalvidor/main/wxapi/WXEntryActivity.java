/*
 * Receives WeChat's replies through the OpenSDK and turns each into a broadcast inside the app.
 * The API object is built from WechatUtil.appId in onCreate, so that id must be set before WeChat
 * calls back. Both onCreate and onNewIntent pass the intent to handle, which lets the SDK call
 * onReq or onResp. Each callback, and each intent the SDK rejects, ends in finish.
 */
package com.zalvidor.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shentu.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat calls back (also reached as WXPayEntryActivity); it rebroadcasts the answer
 * inside the app.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatUtil.appId);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the running activity is reused for a new reply.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK rejects gets no callback, so nothing else would close this screen.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The whole response, errCode and type included, is copied into the extras so a receiver
        // can rebuild it with fromBundle.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String action = null;
        // Any other response type sends no broadcast and only closes the screen.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                action = "com.zalvidor.shentu.wechat.auth";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                action = "com.zalvidor.shentu.wechat.share";
                // Share adds a flag that is true only for ERR_OK; a cancelled or failed share
                // gives false.
                bundle.putBoolean("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                action = "com.zalvidor.shentu.wechat.pay";
                break;
        }
        if (action != null) {
            // The receivers are registered NOT_EXPORTED, so the broadcast stays in this app.
            Intent intent = new Intent(action);
            intent.setPackage(getPackageName());
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        finish();
    }
}
