/*
 * Flutter host activity that runs the Dart entrypoint on a cached or its own engine, registers
 * XmbPlugin and reacts to in-app broadcasts. FlutterToGameReceiver dispatches broadcasts that
 * start a game activity, register a user with SDKManager, update the app, or set up and use
 * WeChat. WechatReceiver handles WeChat results and sends auth results back to Dart through
 * XmbPlugin. The WechatDelegate is created lazily by initWechat and shared with the plugin, while
 * xmbPlugin holds the emulator flag set from DeviceEvent that each game launch copies into its
 * intent. Receivers and EventBus are registered in onCreate and released in onDestroy.
 */
package com.zalvidor.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.game.sdklib.event.DeviceEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.shentu.commonlib.utils.AbiUtil;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.WechatUtil;
import com.zalvidor.main.R;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.main.flutter.XmbPlugin;
import com.zalvidor.main.manager.AppUpdateManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class STMainActivity extends FlutterActivity {
    private WechatReceiver wxReceiver;
    private static final String TAG = "STMainActivity";
    private FlutterToGameReceiver flutterReceiver;
    /**
     * Set in onCreate; the receivers, DeviceEvent handler and launch methods all dereference it
     * without a null check.
     */
    private XmbPlugin xmbPlugin;
    /**
     * Null until initWechat runs; wechatAuthLogin ignores auth results while it is null.
     */
    private WechatDelegate wechatDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first so that getFlutterEngine can return this activity's
        // engine in registerFlutterPlugin.
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.parseColor("#141414"));
        registerFlutterPlugin();
        registerFlutterReceiver();
        registerWechatReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * A cached engine from FlutterUtil takes precedence over this activity's own engine; the
     * default Dart entrypoint is started on the chosen engine and XmbPlugin is bound to its
     * DartExecutor.
     */
    private void registerFlutterPlugin() {
        FlutterEngine flutterEngine;
        /*
          注册Flutter 插件；
          有缓存的flutterEngine时使用缓存的engine，防止重复创建flutterEngine；
          否则使用当前activity的engine
         */
        if (FlutterUtil.hasCachedEngine()) {
            flutterEngine = FlutterUtil.getCachedEngine();
        } else {
            flutterEngine = getFlutterEngine();
        }
        // Logs the engine's hash at error level, which shows whether the cached or the activity
        // engine was picked.
        Log.e(TAG, flutterEngine.hashCode()+"");
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        xmbPlugin = XmbPlugin.registerWith(this, Objects.requireNonNull(flutterEngine.getDartExecutor()));
    }

    private void registerWechatReceiver() {
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("com.zalvidor.shentu.wechat.auth"); // 微信授权结果
        msgFilter.addAction("com.zalvidor.shentu.wechat.share"); // 微信分享结果
        msgFilter.addAction("com.zalvidor.shentu.wechat.pay"); // 微信支付结果
        wxReceiver = new WechatReceiver();
        registerAppReceiver(wxReceiver, msgFilter);
    }

    /**
     * From API 33 receivers are registered as not exported, limiting them to this app's
     * broadcasts; older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * The actions listed here are the ones FlutterToGameReceiver can be sent; only those with a
     * matching case in its switch have an effect.
     */
    private void registerFlutterReceiver() {
        flutterReceiver = new FlutterToGameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jumpToGame");
        intentFilter.addAction("jumpTo3DGame");
        intentFilter.addAction("umengReg");
        intentFilter.addAction("upgradeApp");
        intentFilter.addAction("wxShare");
        intentFilter.addAction("initWechat");
        intentFilter.addAction("wechatLogin");
        registerAppReceiver(flutterReceiver, intentFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DeviceEvent event) {
        // The flag stored on the plugin is later copied into every game-launch intent as
        // "isEmulator".
        xmbPlugin.isEmulator = event.isEmulator();
        if (xmbPlugin.isEmulator) {
            AbiUtil.getApkLoadAbiTypeString(getApplicationContext());
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Generated plugins are registered only on a fresh engine; when a cached engine exists
        // registration is skipped here.
        if(!FlutterUtil.hasCachedEngine()){
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        }
    }

    /**
     * Builders that target this class, so launching through them opens STMainActivity instead of
     * the plain FlutterActivity.
     */
    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(STMainActivity.class);
    }

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(STMainActivity.class, cachedEngineId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The empty body keeps the superclass handling for this callback from running.
     */
    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases both receivers and the EventBus subscription made in onCreate.
        super.onDestroy();
        unregisterReceiver(flutterReceiver);
        unregisterReceiver(wxReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to the superclass first, then to SDKManager.
        SDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The entry event is sent first; the launch runs on the UI thread with an implicit action of
     * processName + ".subprocess.STGameActivity", so a process named a.b targets
     * "a.b.subprocess.STGameActivity", carrying the JSON, emulator flag and device id.
     */
    private void jumpToGame(String jsonData) {
        SDKManager.getInstance().onEvent(this, SDKEvent.ENTER_GAME_ACTIVITY);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String pkgName = getApplicationContext().getApplicationInfo().processName;
                String gamePkg = pkgName + ".subprocess.STGameActivity";
                LogUtil.print(TAG, "gameActivity = " + gamePkg);
                Intent intent = new Intent(gamePkg);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("isEmulator", xmbPlugin.isEmulator);
                intent.putExtra("deviceId", DeviceUtil.getDeviceId(getContext()));
                // NEW_TASK places the game activity in a separate task from this launcher.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the received broadcast intent, so every extra it carried reaches the 3D activity;
     * only its action and flags are replaced and the emulator flag and device id are added.
     */
    private void jumpTo3DGame(Intent intent) {
        runOnUiThread(() -> {
            String pkgName = getApplicationContext().getApplicationInfo().processName;
            String gamePkg = pkgName + ".subprocess.ST3DGameActivity";
            intent.setAction(gamePkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isEmulator", xmbPlugin.isEmulator);
            intent.putExtra("deviceId", DeviceUtil.getDeviceId(getContext()));
            startActivity(intent);
        });
    }

    private void umengReg(String userId) {
        runOnUiThread(() -> SDKManager.getInstance().onEvent(this, SDKEvent.REGISTER, userId));
    }

    /**
     * Posted to the UI thread because the broadcast may arrive while other work is running;
     * version and promoterId are passed through unchanged.
     */
    private void upgradeApp(final String url, final int version, final int promoterId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.getInstance().updateApp(STMainActivity.this, url, version, promoterId);
            }
        });
    }

    /**
     * Only the first call takes effect; later calls with a different app id are ignored because
     * the delegate already exists.
     */
    private void initWechat(String appId) {
        if (wechatDelegate == null) {
            wechatDelegate = new WechatDelegate();
            wechatDelegate.init(this, appId);
            WechatUtil.appId = appId;
            xmbPlugin.setWechatDelegate(wechatDelegate);
        }
    }

    /**
     * Reads type and sceneType; a missing key throws JSONException, which the catch logs, so the
     * share silently stops. With no delegate yet, "wxAppId" must also be present.
     */
    private void wxShare(String json) {
        try {
            JSONObject jsonData = new JSONObject(json);
            int type = jsonData.getInt("type");
            int sceneType = jsonData.getInt("sceneType");
            if (wechatDelegate == null) {
                String wxAppId = jsonData.getString("wxAppId");
                initWechat(wxAppId);
            }
            // Returns without sharing when WeChat is not installed.
            if (!wechatDelegate.isWXAppInstalled()) {
                return;
            }
            // Type 0 shares a webpage with url, title, desc and the wxshare icon, type 1 plain
            // text, type 2 an image at path; any other type does nothing, so
            // {"type":1,"sceneType":0,"text":"hi"} shares "hi" once a delegate exists.
            if (type == 0) {
                String url = jsonData.getString("url");
                String title = jsonData.getString("title");
                String desc = jsonData.getString("desc");
                wechatDelegate.shareWebpage(sceneType, url, title, desc, R.drawable.wxshare);
            } else if (type == 1) {
                String text = jsonData.getString("text");
                wechatDelegate.shareText(sceneType, text);
            } else if (type == 2) {
                String path = jsonData.getString("path");
                wechatDelegate.shareCapture(sceneType, path);
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
    }

    /**
     * Ignored until initWechat has created the delegate.
     */
    public void wechatAuthLogin(Bundle bundle) {
        if (wechatDelegate == null) {
            return;
        }
        Map<String, String> authBundleMap = wechatDelegate.onAuthResponse(bundle);
        // A missing "code" entry throws from requireNonNull and a non-numeric one from parseInt; a
        // valid code is sent to Dart as a string.
        int code = Integer.parseInt(Objects.requireNonNull(authBundleMap.get("code")));
        String authCode = authBundleMap.get("auth");

        Map<String, String> kv = new HashMap<>(2);
        kv.put("code", String.valueOf(code));
        kv.put("authCode", authCode);
//       调用flutter插件进行回调处理
        xmbPlugin.invokeMethod("WechatLoginCallBack", kv);
    }

    private class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are dropped before the action is checked.
            Bundle msgBundle = intent.getExtras();
            if (msgBundle == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print(TAG, "WechatReceiver  action = " + action);
            // Only the auth action leads to a callback; the pay and share actions are only logged.
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) {
                LogUtil.print(TAG, "WechatDelegate pay");
            } else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print(TAG, "WechatDelegate wechat_auth");
                wechatAuthLogin(msgBundle);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                // Reads false when the "wechat_share" extra is absent.
                boolean state = msgBundle.getBoolean("wechat_share");
                LogUtil.print(TAG, "wechat share :" + state);
            }
        }
    }

    class FlutterToGameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String gameType = intent.getStringExtra("gameType");
            LogUtil.print(TAG, "action = " + action + " gameType = " + gameType);
            //gameType代表是游戏类型，3D或者2D游戏
            if (!TextUtils.equals(gameType, "2D")) {
                return;
            }
            switch (action) {
                case "jumpToGame":
                    String jsonData = intent.getStringExtra("jsonData");
                    jumpToGame(jsonData);
                    break;
                case "jumpTo3DGame":
                    jumpTo3DGame(intent);
                    break;
                case "umengReg":
                    String userId = intent.getStringExtra("userId");
                    umengReg(userId);
                    break;
                case "upgradeApp": //升级app
                    String url = intent.getStringExtra("url");
                    // A missing version or promoterId defaults to 0.
                    int version = intent.getIntExtra("version", 0);
                    int promoterId = intent.getIntExtra("promoterId", 0);
                    upgradeApp(url, version, promoterId);
                    break;
                case "wxShare": // 微信分享
                    String json = intent.getStringExtra("data");
                    wxShare(json);
                    break;
                case "initWechat":
                    // The app id arrives in the "data" extra, the same key that wxShare uses for
                    // its JSON.
                    String appId = intent.getStringExtra("data");
                    initWechat(appId);
                    break;
            }
        }
    }
}
