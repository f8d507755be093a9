/*
 * Robolectric tests that open the launcher through Start, have it start STGameActivity with a JSON
 * game description, and then check what reaches PlatformSDK's static fields, the log tags and an
 * SDKManager delegate. A test opens screens with Start.open, Start.call and Start.openStartedGame,
 * acts on the game, and reads results from PlatformSDK fields, from ShadowLog messages by tag
 * (logs) and from the strings a registered delegate records (listen). reset runs after every test
 * and puts those static fields back to their defaults. YidunTest reuses the static helpers.
 */
package com.zalvidor.game.dms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.zalvidor.main.Start;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.gamedata.DmsGameData;
import com.zalvidor.shentu.plugin.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Each key has its own distinct value, so the getter check below can tell which key fed which
     * getter; hookType is 1 here, unlike the 0 the boot test passes.
     */
    public static final String GAME = "{\"cloudDeviceId\":7,\"gameGroupDir\":\"group\",\"cookieStr\":\"c=1\","
            + "\"packageIndex\":2,\"tid\":\"t9\",\"hookType\":1,\"agentId\":\"agent\"}";
    /**
     * Filled by the delegate that listen registers; each test instance gets a fresh list.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** Closes the screens, resets static state. */
    public static void reset() throws Exception {
        // close destroys the screens and clears SDKManager's delegates, so a delegate from one
        // test cannot record into another test's list.
        Start.close();
        // These PlatformSDK fields are static, so they are set back to the defaults the next test
        // compares against; gameData null means a test never sees an earlier test's game data.
        PlatformSDK.batteryLevel = 0;
        PlatformSDK.batteryCharging = false;
        PlatformSDK.notchHeight = 0;
        PlatformSDK.gameData = null;
    }

    /** Notes the events and life-cycle calls SDKManager hands its delegates. */
    public static void listen(List<String> heard) {
        // The delegate records events as the event followed by Arrays.toString of its arguments,
        // for example "BUGLY_SET_CHANNEL[agent]", and life-cycle calls as the class's simple name
        // and the event, for example "STGameActivity ON_CREATE".
        SDKManager.getInstance().register("test", new IThirdSDKDelegate(null) {
            protected void formatParams(Context context, String... params) {
            }

            protected void preInit(Context context) {
            }

            public boolean isCanInit() {
                return false;
            }

            public void init(Context context) {
            }

            public void onEvent(Context context, SDKEvent event, String... args) {
                heard.add(event + Arrays.toString(args));
            }

            public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
                heard.add(activity.getClass().getSimpleName() + " " + event);
            }
        });
    }

    public static List<String> logs(String tag) {
        // Returns only the message text of the entries ShadowLog holds for that tag, in the order
        // they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void bootLibraryFromLauncherAndGame() throws Exception {
        Start.open();
        // The temp file exists, so boostrapCheckNewApk answers true for it; the same path with
        // ".gone" appended names no file and answers false.
        File apk = File.createTempFile("new", ".apk");
        assertEquals("", Start.call("boostrapInit", "/data/game"));
        // Under Robolectric the answer is the first entry of Build.SUPPORTED_ABIS.
        assertEquals(Build.SUPPORTED_ABIS[0], Start.call("boostrapGetArchAbi", null));
        assertEquals("", Start.call("boostrapUseDataDir", "/data/dir"));
        assertEquals(true, Start.call("boostrapCheckNewApk", apk.getPath()));
        assertEquals(false, Start.call("boostrapCheckNewApk", apk.getPath() + ".gone"));
        assertTrue(logs("Boostrap").containsAll(Arrays.asList("InitNativeLibBeforeUnityPlay(/data/game, false)",
                "use_data_dir(/data/dir)")));

        // default hook type: the boot library first; not a cloud game: no tip
        Start.call("jumpTo3DGame", "{\"hookType\":0}");
        // The game is opened from the launcher's started intent, and its own start logs the boot
        // init again with its files dir and true.
        Activity game = Start.openStartedGame();
        assertTrue(logs("Boostrap").contains("InitNativeLibBeforeUnityPlay(" + game.getFilesDir() + ", true)"));
        // The JSON holds only hookType, so cloudDeviceId keeps -1, which marks it as not a cloud
        // game.
        assertEquals(-1, PlatformSDK.gameData.getCloudDeviceId());
        assertNull(game.getWindow().getDecorView().findViewById(R.id.card_view));
    }

    @Test
    public void jumpToGameOpensTheGameWithItsData() throws Exception {
        STMainActivity launcher = Start.open();
        assertEquals("", Start.call("jumpTo3DGame", GAME));
        STGameActivity game = Start.openStartedGame();
        // The intent's action names ST3DGameActivity, yet Start builds STGameActivity for any
        // action ending in "GameActivity".
        assertEquals("com.zalvidor.main.subprocess.ST3DGameActivity", game.getIntent().getAction());
        DmsGameData data = PlatformSDK.gameData;
        // The expected list follows the key order of GAME, so 7 must come from getCloudDeviceId,
        // "group" from getGameGroupDir, and so on.
        assertEquals(Arrays.asList(7, "group", "c=1", 2, "t9", 1, "agent"), Arrays.asList(data.getCloudDeviceId(),
                data.getGameGroupDir(), data.getCookieStr(), data.getPackageIndex(), data.getTid(),
                data.getHookType(), data.getAgentId()));
        // UseApkVersion: the game runs without the boot library
        assertFalse(logs("Boostrap").toString().contains("true)"));

        // the "jumpToGame" broadcast starts the other action, which also leads to STGameActivity
        Intent broadcast = new Intent("jumpToGame").putExtra("jsonData", GAME);
        // With gameType "3D" the broadcast starts nothing, as the null check after it shows; only
        // "2D" starts an activity.
        launcher.sendBroadcast(broadcast.putExtra("gameType", "3D"));
        // Broadcast receivers run on the main looper, so it is idled before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        launcher.sendBroadcast(broadcast.putExtra("gameType", "2D"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.zalvidor.main.subprocess.STGameActivity", started.getAction());
        assertEquals(GAME, started.getStringExtra("jsonData"));
        // resolveActivity shows that the manifest maps the STGameActivity action to the
        // STGameActivity class.
        assertEquals(STGameActivity.class.getName(),
                launcher.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void gameScreenLife() throws Exception {
        // The delegate is registered before the launcher opens, so it hears the game's whole life
        // cycle from ON_CREATE on.
        listen(heard);
        // The cutout has an 80-pixel top inset and a bounding rect spanning x 400 to 680;
        // notchHeight is expected to end as 680, the rect's right edge, not the inset.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        Start.open();
        Start.call("jumpTo3DGame", GAME);
        STGameActivity game = Start.openStartedGame();
        // Idling runs what the game posted to the main looper before notchHeight and the window
        // flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(680, PlatformSDK.notchHeight);
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // status: 2 charging, 3 discharging, 5 full
        for (int[] battery : new int[][] {{42, 2}, {41, 3}, {100, 5}}) {
            // scale is always 100, so the expected batteryLevel equals the level extra;
            // batteryCharging is false only for status 3, so {41, 3} gives false while {42, 2} and
            // {100, 5} give true.
            game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery[0])
                    .putExtra("scale", 100).putExtra("status", battery[1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(battery[0], PlatformSDK.batteryLevel);
            assertEquals(battery[1] != 3, PlatformSDK.batteryCharging);
        }

        // The assertion below expects code 12 in the Unity log for the successful event and 13 for
        // the failed one, each with its message.
        EventBus.getDefault().post(new PayEvent(2, true, "paid"));
        EventBus.getDefault().post(new PayEvent(1, false, "failed"));
        assertTrue(logs("Unity").containsAll(Arrays.asList("PlatformSDK.onDmsPayResult({\"code\":12,\"msg\":\"paid\"})",
                "PlatformSDK.onDmsPayResult({\"code\":13,\"msg\":\"failed\"})")));

        // The game must be destroyed before the check, so that PAUSE, STOP and DESTROY have
        // reached the delegate.
        Start.close();
        // The channel argument is GAME's agentId.
        assertTrue(heard.contains("BUGLY_SET_CHANNEL[agent]"));
        for (String event : "CREATE START RESUME PAUSE STOP DESTROY".split(" ")) {
            assertTrue(event, heard.contains("STGameActivity ON_" + event));
        }
    }
}
