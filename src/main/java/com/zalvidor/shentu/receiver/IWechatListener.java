/*
 * Callbacks through which WechatReceiver hands share, login and payment results onward.
 */
package com.zalvidor.shentu.receiver;

public interface IWechatListener {
    void onWeChatShare();
    void onWechatAuthResult(int code, String result);
    void onWechatPayResponse(int code, String result);
}
