/*
 * Hosts the Unity game in an Android activity and passes platform events to the native side
 * through static PlatformSDK calls. onCreate first fills a DmsGameData from the launching intent
 * and publishes it on PlatformSDK. It can load the native library before Unity starts, then sets
 * up battery and WeChat broadcast receivers, the Yidun service binding, EventBus subscription,
 * SDKManager lifecycle forwarding, notch detection and the cloud-game prompt. EventBus handlers
 * relay pay results and Yidun heartbeat and token events to PlatformSDK on the main thread.
 * onDestroy releases the receivers, EventBus subscription and service binding that onCreate set
 * up, so the two must be changed together.
 */
package com.zalvidor.game.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NavigationBar;
import com.shentu.commonlib.utils.WechatUtil;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayerActivity;
import com.zalvidor.shentu.Boostrap;
import com.zalvidor.shentu.IGameActivity;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.YidunEventManager;
import com.zalvidor.shentu.cloudgame.CloudGameManager;
import com.zalvidor.shentu.cloudgame.StartCloudGameListener;
import com.zalvidor.shentu.gamedata.DmsGameData;
import com.zalvidor.shentu.receiver.BatteryReceiver;
import com.zalvidor.shentu.receiver.IWechatListener;
import com.zalvidor.shentu.receiver.WechatReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class STGameActivity extends UnityPlayerActivity implements IGameActivity {
    private static final String TAG = "STGameActivity_3D";
    /**
     * Published as PlatformSDK.gameData and filled from the intent at the very start of onCreate;
     * its getters carry meaningful values only after that call.
     */
    private final DmsGameData gameData = new DmsGameData();
    /**
     * Bound to its service in onCreate and unbound in onDestroy; handed to IGameActivity callers
     * through getYidunEventManager.
     */
    private final YidunEventManager yidunEventManager = new YidunEventManager("3D");
    /**
     * The four fields below are created in onCreate and stay null before it runs.
     */
    private WechatDelegate wechatDelegate;
    private BatteryReceiver batteryReceiver;
    private WechatReceiver wxReceiver;
    private NavigationBar navigationBar;

    /**
     * Relies on gameData already being initialized, because the listener reads the cloud device
     * id, game group dir, cookie, package index and tid at the moment onStart fires.
     */
    private void initCloudGameManager() {
        // The manager holds this activity only weakly, so it does not keep a destroyed activity
        // alive.
        CloudGameManager.getInstance().setActivityWeakReference(this);
        CloudGameManager.getInstance().setListener(new StartCloudGameListener() {
            @Override
            public void onStart() {
                PlatformSDK.onDmsStartCloudGame(gameData.getCloudDeviceId(),
                        gameData.getGameGroupDir(),
                        gameData.getCookieStr(),
                        gameData.getPackageIndex(),
                        gameData.getTid());
            }
        });
        // -1表示非云游戏
        if (gameData.getCloudDeviceId() != -1) {
            CloudGameManager.getInstance().showTipDialog();
        }
    }

    /**
     * 设置全面屏
     */
    private void initNotchScreen() {
        // Asks to draw into the notch area before the notch info is queried.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                LogUtil.print(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                // When there are several notch rectangles, each overwrites PlatformSDK.notchHeight
                // with its right edge, so the last one's value remains; with no notch the field is
                // left as it was.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        LogUtil.print(TAG, "notch screen Rect =  " + rect.toShortString());
                        PlatformSDK.notchHeight = rect.right;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the hook-type check, the Bugly channel, the WeChat app id and the
        // cloud-game setup below all read gameData.
        gameData.init(getIntent());
        // Replaces any WeChat app id taken from the intent; the same value then seeds
        // WechatDelegate and WechatUtil.appId.
        gameData.setWxAppId("wx_app_id_placeholder");
        PlatformSDK.gameData = gameData;
        // 在Unity启动前初始化游戏本地库
        String path = getApplication().getApplicationContext().getFilesDir().getPath();
        // The native library is prepared before super.onCreate starts Unity, except when the hook
        // type equals the UseApkVersion ordinal.
        if (gameData.getHookType() != HookType.UseApkVersion.ordinal()) {
            Boostrap.InitNativeLibBeforeUnityPlay(path, true);
        }

        LogUtil.print(TAG, "STGameActivity_3D onCreate");
        // Set before super.onCreate so the window keeps the screen on from the moment the player
        // view is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Created after super.onCreate; onResume and onWindowFocusChanged dereference it without a
        // null check.
        navigationBar = new NavigationBar(this);
        SDKManager.getInstance().onEvent(this, SDKEvent.BUGLY_SET_CHANNEL, gameData.getAgentId());

        // 注册电池广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, intentFilter);

        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(this, gameData.getWxAppId());
        WechatUtil.appId = gameData.getWxAppId();
        // The three WeChat actions reach WechatReceiver, whose listener relays share, auth and pay
        // outcomes to PlatformSDK; share always reports true.
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("com.zalvidor.shentu.wechat.auth");
        msgFilter.addAction("com.zalvidor.shentu.wechat.pay");
        msgFilter.addAction("com.zalvidor.shentu.wechat.share");
        wxReceiver = new WechatReceiver(wechatDelegate, new IWechatListener() {
            @Override
            public void onWeChatShare() {
                PlatformSDK.onDmsWeChatShare(true);
            }

            @Override
            public void onWechatAuthResult(int errCode, String rtnMsg) {
                PlatformSDK.onDmsWechatAuthResult(errCode, rtnMsg);
            }

            @Override
            public void onWechatPayResponse(int errCode, String rtnMsg) {
                PlatformSDK.onDmsPayResult(errCode, rtnMsg);
            }
        });
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, msgFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, msgFilter);
        }

        // Called after the WeChat delegate is initialized so PlatformSDK receives a ready
        // delegate.
        PlatformSDK.init(this, wechatDelegate);

        // bind 易盾服务
        yidunEventManager.bindService(this);
        // 注册eventbus
        EventBus.getDefault().register(this);
        // 注册SDKManager
        SDKManager.getInstance().onActivityCreate(this, savedInstanceState);
        // 处理全面屏
        initNotchScreen();
        // init 云游戏manager
        initCloudGameManager();
    }

    /**
     * 监听游戏内支付结果
     *
     * @param event 支付事件，payChannel: 1为支付宝，2为微信；payResult为支付是否成功；payMessage为支付结果信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent event) {
        // The channel branches only log; every event, whatever its channel, is then forwarded with
        // code 12 on success or 13 on failure plus its message, so a failed channel-2 payment
        // sends 13.
        LogUtil.print(TAG, "pay result: " + event.toString());
        // 支付宝支付
        if (event.getPayChannel() == 1) {
            if (event.isPayResult()) {
                LogUtil.print(TAG, "ali pay success");
            }
        } else if (event.getPayChannel() == 2) {
            // 微信支付
            if (event.isPayResult()) {
                LogUtil.print(TAG, "wechat pay success");
            }
        }
        PlatformSDK.onDmsPayResult(event.isPayResult() ? 12 : 13, event.getPayMessage());
    }

    /**
     * 监听易盾心跳信息
     *
     * @param event 易盾心跳事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunHeartBeat(YidunHeartBeatEvent event) {
        LogUtil.print(TAG, "handleYidunHeartBeat event info: " + event.getInfo());
        // The info string is passed as its default-charset bytes with their length, followed by
        // the encrypted bytes and their length.
        PlatformSDK.onDmsHTPHeartBeat(event.getInfo().getBytes().length, event.getInfo().getBytes(),
                event.getCryptInfo().length, event.getCryptInfo());
    }

    /**
     * 监听易盾token信息
     *
     * @param event 易盾token事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunToken(YidunTokenEvent event) {
        LogUtil.print(TAG, "handleYidunToken event Token: " + event.getToken());
        PlatformSDK.onDmsHTPToken(event.getToken());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate; the EventBus subscriber is removed only if it
        // is still registered.
        super.onDestroy();
        SDKManager.getInstance().onActivityDestroy(this);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wxReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        yidunEventManager.unbindService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检测通知栏，虚拟导航栏
        navigationBar.onWindowFocusChanged(true);
        SDKManager.getInstance().onActivityResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 检测通知栏，虚拟导航栏
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDKManager sees every result first; a null data intent returns early without calling
        // super.
        LogUtil.print(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        SDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        // The "resultCode" extra is compared case-insensitively with "success" only for logging;
        // an empty or missing value logs the not-paid branch.
        String payResultCode = extras == null ? null : extras.getString("resultCode");
        // 根据返回的码作相应处理
        if (!TextUtils.isEmpty(payResultCode) && payResultCode.equalsIgnoreCase("success")) {
            LogUtil.print(TAG, "wechat pay success");
        } else {
            LogUtil.print(TAG, "wechat not pay");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public YidunEventManager getYidunEventManager() {
        return yidunEventManager;
    }
}
