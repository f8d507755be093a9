/*
 * Wraps a WeChat OpenSDK api object for sign-in, sharing and decoding WeChat's replies. init must
 * run first, because it keeps the application context and registers the app id. Before init, send
 * drops every request, isWXAppInstalled answers false, and shareWebpage lacks the context it
 * decodes the thumbnail with. Each share builds a media message, and shareMessage wraps it in a
 * request tagged with a transaction id before send hands it to the api.
 */
package com.mobile.game.sdklib.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in and sharing through the WeChat OpenSDK, and reading WeChat's answers.
 */
public class WechatDelegate {
    /**
     * Thumbnail edge length in pixels. The decoded drawable is scaled to 120 by 120 whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private Context context;
    private IWXAPI api;

    public void init(Context context, String appId) {
        // Keeps the application context instead of the caller's, so an activity passed in is not
        // held.
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, appId);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    public void signIn() {
        SendAuth.Req req = new SendAuth.Req();
        // The "snsapi_userinfo" scope requests a code that also grants access to the user's
        // profile.
        req.scope = "snsapi_userinfo";
        send(req);
    }

    public void shareWebpage(int scene, String url, String title, String desc, int thumbDrawableId) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbDrawableId);
        // A resource that does not decode to a bitmap leaves the message without a thumbnail.
        if (bmp != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = toBytes(thumb);
        }
        shareMessage(scene, msg, "webpage");
    }

    public void shareText(int scene, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        shareMessage(scene, msg, "text");
    }

    public void shareCapture(int scene, String imagePath) {
        WXImageObject image = new WXImageObject();
        // The image is handed over by file path, not as bytes.
        image.setImagePath(imagePath);
        shareMessage(scene, new WXMediaMessage(image), "img");
    }

    // Auth answer: "code" is errCode, "auth" the code to trade for a token.
    public Map<String, String> onAuthResponse(Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(resp.errCode));
        map.put("auth", resp.code);
        return map;
    }

    // Pay answer: "receipt" is the prepay id, or the merchant's extData when that is missing.
    public Map<String, String> onPayResponse(Bundle bundle) {
        PayResp resp = new PayResp(bundle);
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(resp.errCode));
        // "code" is WeChat's errCode as a decimal string.
        map.put("receipt", resp.prepayId != null ? resp.prepayId : resp.extData);
        // "success" is "1" only for errCode 0; any other code gives "0".
        map.put("success", resp.errCode == 0 ? "1" : "0");
        return map;
    }

    private void shareMessage(int scene, WXMediaMessage msg, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current time in milliseconds keeps transaction ids distinct
        // between shares, and WeChat returns the id in its response.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    private void send(BaseReq req) {
        // Before init, requests are silently dropped.
        if (api != null) {
            api.sendReq(req);
        }
    }

    private static byte[] toBytes(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the scaled bitmap as JPEG at quality 80 to produce the thumbnail bytes.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
