/*
 * Robolectric tests of the path between the game and the security service: the game's yidun calls
 * reach SDKManager's delegates only once the bound service is connected, and the client service
 * forwards heartbeat and token data to the game's Unity log. openGame starts the game without
 * connecting its services, so a test can call before and after Start.connectServices. The tests
 * reuse GameTest's listen, logs and reset.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvidor.game.dms.activity.STGameActivity;
import com.zalvidor.game.dms.activity.GameTest;
import com.zalvidor.main.Start;
import com.zalvidor.shentu.plugin.IYidunClientAidlInterface;
import com.zalvidor.shentu.service.YidunClientService;
import com.zalvidor.shentu.service.YidunService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YidunTest {
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Closes the screens and resets PlatformSDK's static fields, as in GameTest.
        GameTest.reset();
    }

    // Opens the game; its security service is bound, not yet connected.
    private static void openGame() throws Exception {
        Start.open();
        Start.call("jumpTo3DGame", "{\"agentId\":\"agent\"}");
        // The game is built straight from the started intent instead of through openStartedGame,
        // so connectServices does not run and the service stays bound but unconnected.
        Intent intent = shadowOf(Start.launcher.get()).getNextStartedActivity();
        Start.game = Robolectric.buildActivity(STGameActivity.class, intent).setup();
    }

    @Test
    public void gameEventsReachSDKManagerThroughTheService() throws Exception {
        GameTest.listen(heard);
        // Start.game splits each call on spaces into separate arguments, so no value may contain a
        // space.
        String[] calls = {"onLoginResult acc", "onSetRoleInfoResult r n s sn z", "onCreateRoleResult role",
                "onStartPayResult g o 6.00 u", "onFinishPayResult 1", "onServerFinishPayResult p t 6.00 u 1",
                "onSetHTPImpIoctlResult 3 4", "onLogoutResult"};
        openGame();
        // Clears what opening the game already recorded, so that only the calls below are
        // compared.
        heard.clear();
        for (String call : calls) {
            // Before the connection every call answers false and nothing reaches the delegate.
            assertEquals(call, false, Start.game(("yidun " + call).split(" ")));
        }
        assertEquals(Arrays.asList(), heard);

        Start.connectServices();
        // After the connection, the service's first log line ends with "----->3D".
        assertTrue(ShadowLog.getLogsForTag("YidunService").get(0).msg.endsWith("----->3D"));
        for (String call : calls) {
            assertEquals(call, true, Start.game(("yidun " + call).split(" ")));
        }
        // The service reorders some arguments: "onStartPayResult g o 6.00 u" arrives as PAY[u, o,
        // g, 6.00], and "onServerFinishPayResult p t 6.00 u 1" as PAY_FINISH_BY_SERVER[1, u, p, t,
        // 6.00].
        assertEquals(Arrays.asList("LOGIN[acc]", "LOGIN[r, n, s, sn, z]", "CREATE_ROLE[role]", "PAY[u, o, g, 6.00]",
                "PAY_FINISH[1]", "PAY_FINISH_BY_SERVER[1, u, p, t, 6.00]", "TOUCH_EVENT[3, 4]", "LOGOUT[]"), heard);
    }

    @Test
    public void heartBeatAndTokenReachTheGame() throws Exception {
        openGame();
        // YidunService (its own process on a device) would loop these events here: the test plays it
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied into a list first, because unregistering changes the map while it is
        // being walked; only YidunService subscribers are removed.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof YidunService) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        Intent intent = new Intent(Start.game.get(), YidunClientService.class);
        // The client is bound directly from YidunClientService's onBind and wrapped through
        // Stub.asInterface, without a ServiceConnection.
        IYidunClientAidlInterface client = IYidunClientAidlInterface.Stub.asInterface(
                Robolectric.buildService(YidunClientService.class, intent).create().get().onBind(intent));
        // The log expects infoLen 2 for "hb" and cryptLen 3 for the three bytes, with info and
        // cryptInfo in Base64.
        client.sendYidunHeartData("hb", new byte[] {1, 2, 3});
        client.sendYidunToken("business", "product", "tok");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the token reaches the log; the business and product values do not appear in it.
        assertEquals(Arrays.asList(
                "PlatformSDK.onDmsHTPHeartBeat({\"infoLen\":2,\"info\":\"aGI=\",\"cryptLen\":3,\"cryptInfo\":\"AQID\"})",
                "PlatformSDK.onDmsHTPToken({\"token\":\"tok\"})"), GameTest.logs("Unity"));
    }
}
