/*
 * Robolectric tests of STMainActivity's start, the device and app queries it answers on the
 * channel, and its exit. Each test opens the launcher through Start and sends calls with
 * Start.call. The emulator check depends on the Build fingerprint in force when initThirdSDk runs.
 * exitEndsProcess builds a launcher on a FlutterEngine placed in FlutterEngineCache, and tearDown
 * removes that engine along with closing the screens.
 */
package com.zalvidor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.shentu.commonlib.utils.AbiUtil;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.main.flutter.FlutterUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() {
        Start.close();
        AbiUtil.abiStr = "";
        // A cached engine left in the cache would be picked up by later tests, so it is removed
        // after each one.
        FlutterEngineCache.getInstance().remove(FlutterUtil.ENGINE_ID);
    }

    @Test
    public void opensAndChecksEmulator() throws Exception {
        STMainActivity activity = Start.open();
        assertTrue(activity.getFlutterEngine().getDartExecutor().isExecutingDart());
        // The test expects the launcher to have registered exactly two receivers by the time it is
        // set up.
        assertEquals(2, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
        assertTrue(EventBus.getDefault().isRegistered(activity));

        // A release-build fingerprint is set before initThirdSDk, which reads it; the device then
        // counts as no emulator and the ABI string stays empty.
        ShadowBuild.setFingerprint("google/redfin/redfin:14/UP1A.231005.007/10754064:user/release-keys");
        Start.call("initThirdSDk", null);
        assertEquals(false, Start.call("isEmulator", null));
        assertEquals("", Start.call("getAbiTypeStr", null));

        // With an emulator-style fingerprint, the same steps give true and a non-empty ABI string.
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64xa:14/UE1A.230829.036/10924224:userdebug/dev-keys");
        Start.call("initThirdSDk", null);
        assertEquals(true, Start.call("isEmulator", null));
        assertNotEquals("", Start.call("getAbiTypeStr", null));
    }

    @Test
    public void answersDeviceAndAppInfo() throws Exception {
        STMainActivity activity = Start.open();
        assertEquals("1", Start.call("getGameInfoId", null));
        assertEquals(false, Start.call("needShownSplashPermissionDialog", null));
        Object uuid = Start.call("getUuidForDevice", null);
        // The device UUID is the same on a second call.
        assertEquals(uuid, Start.call("getUuidForDevice", null));
        assertEquals(activity.getExternalFilesDir(null).toString(), Start.call("getExternalStorageDirectory", null));
        assertEquals("first line\nsecond line\n", Start.call("readAssetsFile", "sample.txt"));
        // A missing asset gives an empty string rather than an error.
        assertEquals("", Start.call("readAssetsFile", "missing.txt"));
        assertEquals("", Start.call("getGameLoginPwd", null));
        assertEquals("", Start.call("getHumeChannel", null));
        byte[] icon = (byte[]) Start.call("getInviteIcon", null);
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the icon can be
        // compared with the PNG signature, whose first byte is 0x89.
        assertEquals("\u0089PNG", new String(icon, 0, 4, "ISO-8859-1"));
        // An unknown method answers notImplemented, which Start.call turns into "not implemented",
        // and FlutterUtil logs the name between ">" and "<".
        assertEquals("not implemented", Start.call("noSuchMethod", null));
        assertTrue(ShadowLog.getLogsForTag("FlutterUtil").stream().anyMatch(l -> l.msg.contains(">noSuchMethod<")));
    }

    // Exit, and the launcher on a cached engine
    @Test
    public void exitEndsProcess() throws Exception {
        // The engine is cached before the first launcher opens.
        FlutterEngine cached = new FlutterEngine(RuntimeEnvironment.getApplication());
        FlutterEngineCache.getInstance().put(FlutterUtil.ENGINE_ID, cached);
        STMainActivity first = Start.open();
        // The first launcher is destroyed by hand, which also unregisters it from EventBus.
        Start.launcher.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(first));
        // A second launcher is built on the cached engine through withCachedEngine, and that
        // engine runs Dart.
        Start.launcher = Robolectric.buildActivity(STMainActivity.class,
                STMainActivity.withCachedEngine(FlutterUtil.ENGINE_ID).build(RuntimeEnvironment.getApplication())).setup();
        assertTrue(cached.getDartExecutor().isExecutingDart());
        // exit answers true; Start's SecurityManager records status 0 and throws instead of ending
        // the JVM, and the cached engine is gone and no longer runs Dart.
        assertEquals(true, Start.call("exit", null));
        assertEquals(Integer.valueOf(0), Start.exitStatus);
        assertFalse(FlutterUtil.hasCachedEngine());
        assertFalse(cached.getDartExecutor().isExecutingDart());
    }
}
