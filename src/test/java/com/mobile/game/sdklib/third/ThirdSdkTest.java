/*
 * Robolectric tests that drive the launcher through Start with set build params. By the log lines
 * each third-party service writes, they check that the services start and receive register, login,
 * role and payment events and the game activity's resume and pause. tearDown closes Start and
 * restores every static AppBuildConfig field that is set here, since they would otherwise carry
 * into the next test. The last test checks that empty or unusable params keep a service out.
 */
package com.mobile.game.sdklib.third;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.shentu.commonlib.config.AppBuildConfig;
import com.zalvidor.main.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkTest {
    @After
    public void tearDown() {
        Start.close();
        AppBuildConfig.baiduParams = "";
        AppBuildConfig.channel = "";
        AppBuildConfig.bytedanceParams = "";
        AppBuildConfig.ucParams = "";
        AppBuildConfig.dmpParams = "";
        AppBuildConfig.kuaishouParams = "";
        AppBuildConfig.umengKey = "";
        // The default for umengChannel is official, not empty, so it is restored to that.
        AppBuildConfig.umengChannel = "official";
    }

    /** The launcher with all params set (each its own separator), SDKs started. */
    private static void initAll() throws Exception {
        // Each param string uses a different separator, &, |, comma, ; and #, and the assertions
        // below show each is still split, e.g. 1200&bk into 1200 and key bk.
        AppBuildConfig.baiduParams = "1200&bk";
        AppBuildConfig.channel = "ch1";
        AppBuildConfig.bytedanceParams = "1001|bdc|g";
        AppBuildConfig.ucParams = "uc1,g";
        AppBuildConfig.dmpParams = "1100;secret";
        AppBuildConfig.kuaishouParams = "ks1#g";
        AppBuildConfig.umengKey = "um1";
        AppBuildConfig.umengChannel = "umc";
        Start.open();
        assertEquals(true, Start.call("initThirdSDk", null));
    }

    /** Each text must be in the log, whose lines read "tag message". */
    private static void assertLogged(String... texts) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // One line per entry, so containsString can match a tag together with the start of its
            // message.
            log.append(item.tag).append(' ').append(item.msg).append('\n');
        }
        for (String text : texts) {
            assertThat(log.toString(), containsString(text));
        }
    }

    @Test
    public void initThirdSdkStartsServicesAndReports() throws Exception {
        initAll();
        assertEquals(true, Start.call("hasThirdSDKKey", null));
        // ch1 comes back from AppBuildConfig.channel, as the test APK carries no channel of its
        // own.
        assertEquals("ch1", Start.call("getHumeChannel", null));
        // Keys are logged as ***, so values such as bk and secret never show up in the log.
        assertLogged("initThirdSDK onOaidResult", "BaiduAction init 1200 key ***",
                "AppLog init {appId=1001, channel=bdc",
                "GismSDK init appId=uc1 appName=g", "GDTAction init 1100 key ***",
                "TurboAgent init appId=ks1 appName=g", "UMConfigure init um1 umc");

        // Both calls take the user id; each service logs its own form of the event, some with the
        // id and some without.
        Start.call("reportRegister", "u1");
        Start.call("reportLogin", "u1");
        assertLogged("BaiduAction logAction REGISTER", "GameReportHelper onEventRegister", "GameReportHelper onEventLogin u1",
                "GismSDK onEvent register", "GismSDK onEvent login [u1]",
                "GDTAction logAction REGISTER", "GDTAction logAction LOGIN",
                "TurboAgent onRegister", "MobclickAgent onEvent register {userId=u1}",
                "MobclickAgent onProfileSignIn u1");

        // The umengReg broadcast is delivered on the main looper, so idle() must run before the
        // log is read; user u2 tells this path apart from the earlier u1 call.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("umengReg").putExtra("gameType", "2D").putExtra("userId", "u2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertLogged("MobclickAgent onEvent register {userId=u2}");
    }

    @Test
    public void gameEventsAndLifeCycleReachEachService() throws Exception {
        initAll();
        // hookType 1 is UseApkVersion, so the game starts without the local start library;
        // cloudDeviceId -1 marks a game that is not a cloud game.
        Start.call("jumpTo3DGame", "{cloudDeviceId:-1,hookType:1}");
        // Opening the started game drives onResume, which two services log with the activity name.
        Start.openStartedGame();
        assertLogged("AppLog onResume STGameActivity", "MobclickAgent onResume STGameActivity");

        Start.game("yidun", "onCreateRoleResult", "r1");
        // Arguments go as strings; price 6.00 reaches the purchase events as 600, a factor of 100,
        // and one service as 6.0.
        Start.game("yidun", "onStartPayResult", "g1", "o1", "6.00", "6");
        Start.game("yidun", "onFinishPayResult", "1");
        // The server-side finish with price 9.00 gives the matching purchase lines with 900 and
        // 9.0.
        Start.game("yidun", "onServerFinishPayResult", "o2", "g2", "9.00", "9", "1");
        assertLogged("GameReportHelper onEventCreateGameRole r1", "GismSDK onEvent create_role [r1]",
                "GDTAction logAction CREATE_ROLE", "TurboAgent onGameCreateRole r1",
                "MobclickAgent onEvent create_role {role=r1}",
                "001 1 1 ¥ true 6", "GismSDK onEvent pay [6]", "BaiduAction logAction INITIATE_CHECKOUT",
                "BaiduAction logAction PURCHASE {\"purchase_money\":600}",
                "GDTAction logAction PURCHASE {\"value\":600}", "TurboAgent onPay 6.0",
                "MobclickAgent onEvent pay {money=6}",
                "001 1 1 ¥ true 9", "GismSDK onEvent pay [9]",
                "GDTAction logAction PURCHASE {\"value\":900}", "TurboAgent onPay 9.0",
                "MobclickAgent onEvent pay {money=9}");

        // pause() drives the game activity's onPause, which the same two services log.
        Start.game.pause();
        assertLogged("AppLog onPause STGameActivity", "MobclickAgent onPause STGameActivity");
    }

    @Test
    public void emptyOrUnusableParamsLeaveServicesOut() throws Exception {
        // uc1 has an app id but no app name; every other param stays empty.
        AppBuildConfig.ucParams = "uc1";
        Start.open();
        Start.call("initThirdSDk", null);
        for (String key : new String[] {"BaiDuDelegate", "ByteDanceDelegate", "UCDelegate", "DMPDelegate", "KuaiShouDelegate", "UmengDelegate"}) {
            // Only UCDelegate is expected to be registered: the empty params register nothing,
            // while uc1 alone still does.
            assertEquals(key, key.equals("UCDelegate"), SDKManager.getInstance().findDelegateByKey(key) != null);
        }
        // With no key set hasThirdSDKKey is false, and with no channel getHumeChannel gives ""
        // rather than null.
        assertEquals(false, Start.call("hasThirdSDKKey", null));
        assertEquals("", Start.call("getHumeChannel", null));
        Start.call("reportRegister", "u1");
        // Although registered, that delegate writes no line for reportRegister when its value
        // lacks the app name.
        assertTrue(ShadowLog.getLogsForTag("GismSDK").isEmpty());
    }
}
