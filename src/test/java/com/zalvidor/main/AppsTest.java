/*
 * Robolectric tests of the launcher's calls for installing, checking and removing packages, media
 * scans, starting another package, opening a chat app, one-key login and the upgrade download.
 * Each test opens STMainActivity through Start.open, sends calls with Start.call, and inspects the
 * intents the activity started (started) and the packages the shadow package manager holds.
 * install adds bare packages so calls see them as installed. setUp clears FileProvider's static
 * cache because each test has its own files dir, and tearDown closes the screens and empties
 * AbiUtil.abiStr.
 */
package com.zalvidor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.shentu.commonlib.utils.AbiUtil;
import com.sun.net.httpserver.HttpServer;
import com.zalvidor.main.activity.STMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private static final String GAME = "com.example.game";
    private STMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's files dir; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Start.open();
    }

    @After
    public void tearDown() {
        Start.close();
        // abiStr is static and tests that call initThirdSDk can set it, so it goes back to empty
        // here.
        AbiUtil.abiStr = "";
    }

    private Intent started() {
        // Each call consumes one started intent and answers null when none is left, so a null
        // check right after a call proves that call started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ShadowPackageManager packages() {
        return shadowOf(activity.getPackageManager());
    }

    private void install(String name) {
        // A PackageInfo with only a package name is enough for checkAppInstalled and uninstallApp
        // to see it as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        packages().installPackage(info);
    }

    private static String args(String name, String path) {
        // The name and path are put in unescaped, so they must not contain quotes; gameData is
        // always "account", which open3DGame passes on as accountInfo.
        return "{\"packageName\":\"" + name + "\",\"filePath\":\"" + path + "\",\"gameData\":\"account\"}";
    }

    @SuppressWarnings("unchecked")
    private static Object loginCode() throws Exception {
        // The call answers a map, and only its resultCode is read.
        return ((Map<String, Object>) Start.call("bitLibOneKeyLogin", null)).get("resultCode");
    }

    // installApp, isApkFileCanInstall, checkAppInstalled, uninstallApp, notifyMediaToScanFiles, open3DGame.
    @Test
    public void appsAndFiles() throws Exception {
        File apk = new File(activity.getExternalFilesDir(null), "game.apk");
        // A real package archive from the build is copied in; the checks below treat it as the
        // package com.zalvidor.main.
        Files.copy(Paths.get("target/android/resources.ap_"), apk.toPath());
        String missing = apk + ".gone";

        assertEquals(true, Start.call("installApp", apk.getPath()));
        Intent installer = started();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI for the file under the provider's external_files root,
        // not a file path.
        assertEquals("content://com.zalvidor.main.provider/external_files/game.apk", installer.getDataString());
        assertEquals(false, Start.call("installApp", missing));
        assertNull(started());

        assertEquals(true, Start.call("isApkFileCanInstall", args("com.zalvidor.main", apk.getPath())));
        // The archive exists but its package is not GAME, so the answer is false; the next line
        // gives false for a missing file.
        assertEquals(false, Start.call("isApkFileCanInstall", args(GAME, apk.getPath())));
        assertEquals(false, Start.call("isApkFileCanInstall", args("com.zalvidor.main", missing)));

        install(GAME);
        assertEquals(true, Start.call("checkAppInstalled", GAME));
        assertEquals(false, Start.call("checkAppInstalled", "com.example.none"));
        assertEquals(false, Start.call("uninstallApp", "com.example.none"));
        assertNull(started());
        assertEquals(true, Start.call("uninstallApp", GAME));
        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + GAME, delete.getDataString());

        assertEquals(true, Start.call("notifyMediaToScanFiles", apk.getPath()));
        assertEquals(false, Start.call("notifyMediaToScanFiles", missing));
        // Only the call on the existing file sent a scan broadcast, so the count is one.
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());

        // open3DGame starts the game's splash screen with the account; false when it has none.
        assertEquals(true, Start.call("open3DGame", args(GAME, "")));
        Intent game = started();
        assertEquals(new ComponentName(GAME, "com.zalvidor.splash.STSplashActivity"), game.getComponent());
        assertEquals("account", game.getStringExtra("accountInfo"));
        // From here on, starting an activity that nothing resolves fails, and the splash component
        // of GAME is not registered, so open3DGame answers false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, Start.call("open3DGame", args(GAME, "")));
    }

    // joinQQGroup / openQQ need QQ or TIM; without them false and a toast.
    @Test
    public void qq() throws Exception {
        // Neither chat package is installed yet, so both calls answer false and start nothing.
        assertEquals(false, Start.call("joinQQGroup", "abc"));
        // The toast text is compared exactly as the app shows it.
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        assertEquals(false, Start.call("openQQ", "mqqwpa://im/chat?uin=10000"));
        assertNull(started());
        // Each of the two package names alone is enough; it is removed at the end of its round so
        // the next round tests the other one alone.
        for (String qq : new String[] {"com.tencent.mobileqq", "com.tencent.tim"}) {
            install(qq);
            assertEquals(true, Start.call("joinQQGroup", "abc"));
            // The join link carries the key percent-encoded, ending in "&k=abc".
            assertTrue(started().getDataString().endsWith("%26k%3Dabc"));
            assertEquals(true, Start.call("openQQ", "mqqwpa://im/chat?uin=10000"));
            assertEquals("mqqwpa://im/chat?uin=10000", started().getDataString());
            packages().removePackage(qq);
        }
    }

    // one-key login answers the service's result; 9999999 before init and on an emulator.
    @Test
    public void oneKeyLogin() throws Exception {
        // Before initBitLibOneKey the result code is 9999999.
        assertEquals(9999999, loginCode());
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        // With no SIM, init answers false and login gives 1001; with a ready SIM the next login
        // gives 1002.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(false, Start.call("initBitLibOneKey", "appkey"));
        assertEquals(1001, loginCode());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals(1002, loginCode());
        // An emulator fingerprint followed by initThirdSDk brings the code back to 9999999.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        Start.call("initThirdSDk", null);
        assertEquals(9999999, loginCode());
    }

    // the upgradeApp broadcast downloads the package from the url and starts the installer.
    @Test
    public void upgrade() throws Exception {
        byte[] body = "new package".getBytes();
        // Port 0 lets the system choose a free port, which the url reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The version extra 7 becomes part of the downloaded file name, update_7.apk.
            activity.sendBroadcast(new Intent("upgradeApp").putExtra("gameType", "2D").putExtra("version", 7)
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"));
            Intent installer = null;
            // The download finishes outside the main looper, so the loop idles and polls for the
            // installer every 20 ms for up to ten seconds.
            for (long end = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                installer = started();
            }
            assertEquals("content://com.zalvidor.main.provider/external_files/update_7.apk", installer.getDataString());
            assertArrayEquals(body, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "update_7.apk").toPath()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
