/*
 * Robolectric tests of the WeChat flow: calls from the launcher through Start, requests handed to
 * WeChat, and WeChat's answers coming back through WXEntryActivity. installWechat makes the shadow
 * package manager hold a package the OpenSDK accepts as WeChat. answer feeds a response to
 * WXEntryActivity the way WeChat would. share sends the share broadcast and reads back the
 * request. The first test covers sign-in and shares from the launcher, whose answers reach Dart.
 * The second opens the game and checks that answers reach Unity, and that only a successful,
 * client-billed payment reports a finish.
 */
package com.mobile.game.sdklib.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.mobile.game.sdklib.subpackage.SubPackageDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.shentu.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.main.Start;
import com.zalvidor.main.wxapi.WXEntryActivity;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private static final String WX = "com.tencent.mm";

    @After
    public void tearDown() throws Exception {
        // Resets statics so the next test starts with no app id and with client billing.
        Start.close();
        WechatUtil.appId = "";
        PlatformSDK.useServerBillIn = false;
    }

    /** WeChat as the SDK recognises it (signed with WeChat's signature), with a launcher screen. */
    private static void installWechat() throws Exception {
        // The expected signature is private to the SDK, so it is read by reflection; signing the
        // fake package with it is what makes the SDK accept the package.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // A launcher activity gives the package a launch intent, which openWeChat needs to start
        // it.
        ComponentName launcher = new ComponentName(WX, WX + ".ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    private static Intent started() {
        // Removes and returns the oldest recorded activity start, so each call reads the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** WeChat's answer as WeChat delivers it. */
    private static void answer(BaseResp resp) {
        String content = "weixin://answer";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The extras mirror those on a real WeChat reply; handleIntent in WXEntryActivity checks
        // them and finishes without a callback when they don't pass.
        Intent intent = new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WX).putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, WX));
        // setup() runs onCreate through onResume, so onCreate handles the answer and the activity
        // finishes.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // Broadcasts sent from onResp are delivered on the main looper, so it is idled before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the wxShare broadcast; answers the message WeChat was handed. */
    private static SendMessageToWX.Req share(String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("wxShare").putExtra("gameType", "2D").putExtra("data", json));
        shadowOf(Looper.getMainLooper()).idle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The share request reaches WeChat as an activity start, and its extras rebuild the
        // SendMessageToWX.Req.
        req.fromBundle(started().getExtras());
        return req;
    }

    @Test
    public void signInAndSharesGoToWechat() throws Exception {
        Start.open();
        // Before WeChat is installed, all three calls report false.
        assertEquals(false, Start.call("wechatLogin", null));
        assertEquals(false, Start.call("wechatHasInstalled", null));
        assertEquals(false, Start.call("openWeChat", null));
        installWechat();
        // Registers app id wx01 before any request goes to WeChat.
        Start.call("initWechat", "wx01");
        assertEquals(true, Start.call("wechatHasInstalled", null));
        assertEquals(true, Start.call("openWeChat", null));
        // The launch intent targets WeChat's package.
        assertEquals(WX, started().getComponent().getPackageName());

        assertEquals(true, Start.call("wechatLogin", null));
        SendAuth.Req auth = new SendAuth.Req();
        auth.fromBundle(started().getExtras());
        // Sign-in asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", auth.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "a1";
        answer(resp);
        // With no game open, the auth answer goes to the Dart side with code 0 and auth code a1.
        assertEquals(Arrays.asList("WechatLoginCallBack {code=0, authCode=a1}"), Start.dartHeard);

        SendMessageToWX.Req page = share("{type:0,sceneType:1,url:'https://a.b',title:'T',desc:'D'}");
        // sceneType 1 becomes scene 1; a web page share carries a thumbnail even though the JSON
        // names no image.
        assertEquals(1, page.scene);
        assertEquals("https://a.b", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertNotNull(page.message.thumbData);
        assertEquals("hi", ((WXTextObject) share("{type:1,sceneType:0,text:'hi'}").message.mediaObject).text);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s.png");
        // Sixteen zero bytes are enough: the image share only passes the file's path on, as
        // imagePath.
        Files.write(picture.toPath(), new byte[16]);
        WXImageObject image = (WXImageObject) share("{type:2,sceneType:0,path:'" + picture + "'}").message.mediaObject;
        assertEquals(picture.getPath(), image.imagePath);
    }

    @Test
    public void answersReachTheGame() throws Exception {
        installWechat();
        Start.open();
        // The game is started so that answers are routed to Unity instead of Dart.
        Start.call("jumpTo3DGame", "{cloudDeviceId:-1,hookType:1}");
        Start.openStartedGame();
        List<String> events = new ArrayList<>();
        // A delegate registered under key Test records every SDK event with its arguments.
        SDKManager.getInstance().register("Test", new SubPackageDelegate(RuntimeEnvironment.getApplication()) {
            @Override
            public void onEvent(Context context, SDKEvent event, String... args) {
                events.add(event + Arrays.toString(args));
            }
        });
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "a2";
        answer(auth);
        answer(new SendMessageToWX.Resp());
        PayResp pay = new PayResp();
        pay.prepayId = "p1";
        answer(pay);
        // Each answer becomes one Unity message: the auth code as msg, share success from ERR_OK,
        // and prepayId p1 as the pay msg.
        assertEquals(Arrays.asList("PlatformSDK.onDmsWechatAuthResult({\"code\":0,\"msg\":\"a2\"})",
                "PlatformSDK.onDmsWeChatShare({\"success\":true})", "PlatformSDK.onDmsPayResult({\"code\":0,\"msg\":\"p1\"})"),
                ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList()));
        // a failed or server-billed payment is no client finish
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        answer(pay);
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        // With server billing on, even an OK pay answer reports no client finish.
        PlatformSDK.useServerBillIn = true;
        answer(pay);
        // Only the first pay answer, OK and client-billed, produced PAY_FINISH, with pay source 30
        // as its argument.
        assertEquals(Arrays.asList("PAY_FINISH[30]"), events);
    }
}
