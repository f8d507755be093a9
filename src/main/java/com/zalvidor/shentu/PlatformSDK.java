/*
 * Shares process-wide state between the launcher side and the game, and forwards callbacks to the
 * game. init must run first, because umengClientFinishPay reports through the stored activity.
 * Each on... method passes its arguments to send as alternating names and values, and byte arrays
 * are Base64 encoded first so they fit into JSON text.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.util.Base64;

import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.shentu.gamedata.DmsGameData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the launcher side and the game. News for the game goes to the Unity
 * object "PlatformSDK" as a JSON object string named after the calling method.
 */
public class PlatformSDK {
    private static final String UNITY_OBJECT = "PlatformSDK";

    public static int batteryLevel;
    public static boolean batteryCharging;
    // 使用平台服务器校验订单时为true，客户端不再上报支付完成
    public static boolean useServerBillIn;
    public static DmsGameData gameData;
    public static int notchHeight;

    private static Activity activity;
    private static WechatDelegate wechatDelegate;

    public static void init(Activity act, WechatDelegate delegate) {
        activity = act;
        wechatDelegate = delegate;
    }

    /**
     * 客户端上报支付完成
     */
    public static void umengClientFinishPay(int paySource) {
        // paySource goes as its decimal text, e.g. 30 becomes "30", the one argument of the
        // PAY_FINISH event.
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH, String.valueOf(paySource));
    }

    public static void onClickCloudGameFloatingIconEvent() {
        send("onClickCloudGameFloatingIconEvent");
    }

    public static void onDmsStartCloudGame(int cloudDeviceId, String gameGroupDir, String cookieStr,
                                           int packageIndex, String tid) {
        // Keys repeat the parameter names, e.g. cloudDeviceId 5 gives "cloudDeviceId":5; a null
        // string such as tid is left out.
        send("onDmsStartCloudGame", "cloudDeviceId", cloudDeviceId, "gameGroupDir", gameGroupDir,
                "cookieStr", cookieStr, "packageIndex", packageIndex, "tid", tid);
    }

    public static void onDmsPayResult(int code, String msg) {
        send("onDmsPayResult", "code", code, "msg", msg);
    }

    public static void onDmsWechatAuthResult(int code, String msg) {
        send("onDmsWechatAuthResult", "code", code, "msg", msg);
    }

    public static void onDmsWeChatShare(boolean success) {
        send("onDmsWeChatShare", "success", success);
    }

    public static void onDmsHTPHeartBeat(int infoLen, byte[] info, int cryptLen, byte[] cryptInfo) {
        // The lengths are sent as given, apart from the encoded arrays; a null array drops its
        // key.
        send("onDmsHTPHeartBeat", "infoLen", infoLen, "info", base64(info),
                "cryptLen", cryptLen, "cryptInfo", base64(cryptInfo));
    }

    public static void onDmsHTPToken(String token) {
        send("onDmsHTPToken", "token", token);
    }

    private static String base64(byte[] data) {
        // NO_WRAP keeps the text on one line with no trailing newline, e.g. bytes {1, 2, 3} become
        // "AQID".
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // keyValues: name, value, name, value ...; null values are left out
    private static void send(String method, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Steps in pairs; with an odd count the last name has no value and is skipped, so
            // send("x", "a") sends {}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // names are never null, so put does not throw here
        }
        // Runs with no pairs too, e.g. onClickCloudGameFloatingIconEvent sends "{}".
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, json.toString());
    }
}
