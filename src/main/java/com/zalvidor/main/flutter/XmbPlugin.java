/*
 * Bridges Flutter and Android over a method channel: Dart calls arrive in onMethodCall, which
 * picks a helper by method name, and each helper replies through the given Result. Most helpers
 * report failure as a false, empty or fallback value through success rather than as a channel
 * error, and unknown names get notImplemented. State shared across calls lives on the instance:
 * the host Activity, a WechatDelegate supplied from outside, the guard that stops third-party SDK
 * setup from running twice, and the LoginHelper that initBitLibOneKey stores for
 * bitLibOneKeyLogin. Calls into Dart go the other way through invokeMethod on the same channel.
 */
package com.zalvidor.main.flutter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cc.quicklogin.sdk.LoginHelper;
import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

import com.mobile.game.sdklib.baidu.BaiDuDelegate;
import com.mobile.game.sdklib.bytedance.ByteDanceDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.kuaishou.KuaiShouDelegate;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.subpackage.SubPackageDelegate;
import com.mobile.game.sdklib.third.IDelegateFilter;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.third.SDKManagerExt;
import com.mobile.game.sdklib.uc.UCDelegate;
import com.mobile.game.sdklib.umeng.UmengDelegate;
import com.mobile.game.sdklib.utils.SDKSupportHelper;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.shentu.commonlib.config.AppBuildConfig;
import com.shentu.commonlib.utils.AbiUtil;
import com.shentu.commonlib.utils.AppInfoUtils;
import com.shentu.commonlib.utils.ApplicationUtil;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.main.R;
import com.zalvidor.shentu.Boostrap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from registerWith, so channel and activity are both set before any call can
 * arrive; the caller must keep the returned plugin to reach setWechatDelegate and invokeMethod.
 */
public class XmbPlugin implements MethodChannel.MethodCallHandler {

    private static final String TAG = "XmbPlugin";
    /**
     * Public and never written in this class, so it stays false unless outside code sets it; both
     * the "isEmulator" reply and the quick-login bypass in bitLibOneKeyLogin read it.
     */
    public boolean isEmulator = false;
    private MethodChannel channel;
    /**
     * Null until setWechatDelegate runs; while it is null, wechatLogin and wechatHasInstalled
     * answer false instead of failing.
     */
    private WechatDelegate wechatDelegate;
    private final Activity activity;
    /**
     * Per-instance flag set only after startInit returns, so a second "initThirdSDk" on the same
     * plugin returns early; delegates live in the SDKManager singleton, so a new plugin instance
     * still skips keys already registered.
     */
    private boolean hasInitSDKManager;

    /**
     * Assigned only by initBitLibOneKey; bitLibOneKeyLogin dereferences it inside its try block,
     * so calling login before init lands in the catch branch and answers the fallback map.
     */
    private LoginHelper loginHelper;

    private XmbPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds this handler to the channel name shared with the Dart side; both strings must match
     * exactly or Dart calls go unanswered.
     */
    public static XmbPlugin registerWith(Activity activity, BinaryMessenger messenger) {
        XmbPlugin plugin = new XmbPlugin(activity);
        plugin.channel = new MethodChannel(messenger, "com.zalvidor.shentu/native.to.flutter");
        plugin.channel.setMethodCallHandler(plugin);
        return plugin;
    }

    /**
     * May be called at any time; a later call replaces the earlier delegate for all following
     * WeChat calls.
     */
    public void setWechatDelegate(WechatDelegate wechatDelegate) {
        this.wechatDelegate = wechatDelegate;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Cases that read call.arguments.toString() expect a non-null argument, in practice a
        // String; cases that use call.argument(...) expect a map.
        switch (call.method) {
            case "hasThirdSDKKey":
                hasThirdSDKKey(result);
                break;
            case "getGameInfoId":
                result.success(AppBuildConfig.gameInfoId);
                break;
            case "wechatLogin":
                wechatLogin(call, result);
                break;
            case "wechatHasInstalled":
                wechatHasInstalled(call, result);
                break;
            case "openWeChat":
                openWeChat(result);
                break;
            case "jumpTo3DGame":
                jumpTo3DGame(call, result);
                break;
            // 获取设备的UUID
            case "getUuidForDevice":
                result.success(DeviceUtil.getDeviceId(activity));
                break;
            case "boostrapInit":
                // The reply is an empty string sent after Boostrap returns, so Dart learns only
                // that the call finished, not whether it worked.
                Boostrap.InitNativeLibBeforeUnityPlay(call.arguments.toString(), false);
                result.success("");
                break;
            case "boostrapGetArchAbi":
                result.success(Boostrap.get_arch_abi());
                break;
            case "boostrapUseDataDir":
                Boostrap.use_data_dir(call.arguments.toString());
                result.success("");
                break;
            case "boostrapCheckNewApk":
                result.success(Boostrap.check_newapk(call.arguments.toString()));
                break;
            case "notifyMediaToScanFiles": // 文件数据库同步
                notifyMediaToScanFiles(call, result);
                break;
            case "getAbiTypeStr":
                result.success(AbiUtil.abiStr);
                break;
            case "exit":
                exit(result);
                break;
            case "initWechat":
                initWechat(call, result);
                break;
            case "joinQQGroup": // 加入QQ群
                joinQQGroupFunction(call, result);
                break;
            case "needShownSplashPermissionDialog":
                // Replies with AppBuildConfig.hiddenSplashScreen as it stands, with no inversion
                // of the flag.
                result.success(AppBuildConfig.hiddenSplashScreen);
                break;
            case "getExternalStorageDirectory":
                // Answers with the activity's app-specific external files directory, obtained with
                // a null type.
                result.success(activity.getExternalFilesDir(null).toString());
                break;
            case "installApp":
                installApp(call, result);
                break;
            case "isEmulator":
                result.success(isEmulator);
                break;
            case "getInviteIcon":
                getInviteIcon(call, result);
                break;
            // 检查apk是否已经安装
            case "checkAppInstalled":
                checkAppInstalled(call, result);
                break;
            // 卸载app
            case "uninstallApp":
                uninstallApp(call, result);
                break;
            case "open3DGame":
                open3DGame(call, result);
                break;
            case "isApkFileCanInstall":
                isApkFileCanInstall(call, result);
                break;
            case "openQQ":
                openQQ(call, result);
                break;
            case "initThirdSDk":
                Log.d("flutter", "'initThirdSDK -----> Java");
                // The reply sent below does not depend on this callback; the oaid reaches
                // DeviceUtil only when the callback runs.
                OaidHelper.callFromReflect(activity.getApplicationContext(), oaid -> {
                    Log.e(TAG, "initThirdSDK onOaidResult: " + oaid);
                    DeviceUtil.setOaid(oaid);
                });
                SDKSupportHelper.checkEmulator();
                // Runs after the emulator check so that delegate setup comes last in this case;
                // repeated calls are absorbed by the guard inside.
                initThirdSDKDelegate();
                result.success(true);
                break;
            case "reportRegister":
                String userId = call.arguments.toString();
                // Forwards the Dart argument string unchanged as the user id of a REGISTER event
                // to every delegate SDKManager dispatches to.
                SDKManager.getInstance().onEvent(activity, SDKEvent.REGISTER, userId);
                result.success("");
                break;
            case "reportLogin":
                String data = call.arguments.toString();
                SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, data);
                result.success("");
                break;
            case "readAssetsFile":
                readAssetsFile(call, result);
                break;
            case "getHumeChannel":
                getHumeChannel(call, result);
                break;
            case "getGameLoginPwd":
                getGameLoginPwd(result);
                break;
            case "initBitLibOneKey":
                initBitLibOneKey(call, result);
                break;
            case "bitLibOneKeyLogin":
                bitLibOneKeyLogin(call, result);
                break;
            default:
                // Unknown names are logged and answered with notImplemented, which the Flutter
                // engine surfaces on the Dart side as a missing plugin error.
                LogUtil.print("FlutterUtil", "method >>>>>>>>>" + call.method + "<<<<<<<< does not exists!!!!!!!!!!!!!!");
                result.notImplemented();
        }
    }

    /**
     * Registers each third-party delegate in the SDKManager singleton, then starts them all at
     * once. A delegate is added only when its key is not yet present and, for all but the
     * sub-package one, when its build parameters are non-empty; for example an empty umengKey
     * means no "UmengDelegate", and later lookups of that key return null.
     */
    private void initThirdSDKDelegate() {
        Log.e(TAG, "initThirdSDKDelegate: hasInit---->" + hasInitSDKManager);
        if (hasInitSDKManager) return;
        SDKManager sdkManager = SDKManager.getInstance();

        // 百度SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "BaiDuDelegate")) {
            if (!AppBuildConfig.baiduParams.isEmpty()) {
                sdkManager.register(
                        "BaiDuDelegate",
                        new BaiDuDelegate(activity, AppBuildConfig.baiduParams)
                );
            }
        }

        // 分包渠道
        if (canRegisterThirdSDKDelegate(sdkManager, "SubPackageDelegate")) {
            // Registered with no parameter check, so after this method runs the key is present
            // even when the channel value is empty; getHumeChannel depends on this.
            sdkManager.register(
                    "SubPackageDelegate",
                    new SubPackageDelegate(activity, AppBuildConfig.channel)
            );
        }

        // 字节跳动SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "ByteDanceDelegate")) {
            if (!AppBuildConfig.bytedanceParams.isEmpty()) {
                sdkManager.register(
                        "ByteDanceDelegate",
                        new ByteDanceDelegate(activity, AppBuildConfig.bytedanceParams)
                );
            }
        }

        // UC广告SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "UCDelegate")) {
            if (!AppBuildConfig.ucParams.isEmpty()) {
                sdkManager.register(
                        "UCDelegate",
                        new UCDelegate(activity, AppBuildConfig.ucParams)
                );
            }
        }

        // DMP广告SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "DMPDelegate")) {
            if (!AppBuildConfig.dmpParams.isEmpty()) {
                sdkManager.register(
                        "DMPDelegate",
                        new DMPDelegate(activity, AppBuildConfig.dmpParams)
                );
            }
        }

        // 快手广告SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "KuaiShouDelegate")) {
            if (!AppBuildConfig.kuaishouParams.isEmpty()) {
                sdkManager.register(
                        "KuaiShouDelegate",
                        new KuaiShouDelegate(activity, AppBuildConfig.kuaishouParams)
                );
            }
        }

        // 友盟SDK
        if (canRegisterThirdSDKDelegate(sdkManager, "UmengDelegate")) {
            if (!AppBuildConfig.umengKey.isEmpty()) {
                sdkManager.register(
                        "UmengDelegate",
                        new UmengDelegate(activity, AppBuildConfig.umengKey, AppBuildConfig.umengChannel)
                );
            }
        }

        // startInit comes after every register call so it sees the full set; the flag is set last,
        // so if startInit throws the next call retries, skipping keys already registered.
        sdkManager.startInit(activity);
        hasInitSDKManager = true;
    }

    /**
     * 判断第三方SDK代理是否可以注册
     * true：尚未注册  false：已经注册
     *
     * @param manager
     * @param key
     * @return
     */
    private boolean canRegisterThirdSDKDelegate(SDKManager manager, String key) {
        // Null from the lookup means the key is free, so true is returned; any existing delegate
        // under the key, whatever its type, yields false.
        return null == manager.findDelegateByKey(key);
    }

    private void hasThirdSDKKey(MethodChannel.Result result) {
        // The filter passes each delegate's own isCanInit answer, and the reply is whatever
        // isFilterKeysImport computes from it.
        boolean hasKeys = SDKManagerExt.isFilterKeysImport(new IDelegateFilter() {
            @Override
            public boolean doFilter(IThirdSDKDelegate iThirdSDKDelegate) {
                return iThirdSDKDelegate.isCanInit();
            }
        });
        LogUtil.print("FlutterUtil", "hasKeys = " + hasKeys);
        result.success(hasKeys);
    }

    /**
     * Sends an implicit broadcast with one caller-given extra plus gameType "2D"; any receiver
     * registered for the action string gets it, and nothing reports back.
     */
    private static void startIntent(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        intent.putExtra("gameType", "2D");
        context.sendBroadcast(intent);
    }

    /**
     * Calls into Dart; the callback only logs the outcome, so callers get no return value. Flutter
     * expects channel calls on the platform main thread, so callers on other threads must post
     * there first.
     */
    public void invokeMethod(final String name, final Map<String, String> configMap) {
        LogUtil.print(TAG, name + "|" + configMap.toString());
        channel.invokeMethod(name, configMap, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Log.d("flutter", "invokeMethod: success");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.d("flutter", "invokeMethod: error");
            }

            @Override
            public void notImplemented() {
                Log.d("flutter", "invokeMethod: notImplemented");
            }
        });
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 加群key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ****************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as given to the end of the fixed URI, with no encoding of its own.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // With no app able to handle the scheme, startActivity throws and the catch turns it
            // into false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 读取assets目录下的文件
     *
     * @param call
     * @param result
     */
    private void readAssetsFile(MethodCall call, MethodChannel.Result result) {
        // Reads the asset line by line and appends "\n" after every line, so line endings are
        // normalised and a non-empty result always ends with a newline: "a\r\nb" comes back as
        // "a\nb\n". A missing asset and an empty one both answer "".
        try {
            String fileName = call.arguments.toString();
            InputStream inputStream = activity.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bufferedReader.close();
            result.success(stringBuilder.toString());
        } catch (Exception e) {
            result.success("");
        }
    }

    /**
     * 跳转到3D游戏界面
     *
     * @param call
     * @param result
     */
    private void jumpTo3DGame(MethodCall call, MethodChannel.Result result) {
        // Fires an implicit "jumpTo3DGame" broadcast carrying the raw Dart argument as jsonData;
        // the reply is "" on both the success and the failure path, so Dart cannot tell them
        // apart.
        try {
            String jsonData = call.arguments.toString();

            Intent intent = new Intent();
            intent.putExtra("jsonData", jsonData);
            intent.putExtra("gameType", "2D");
            intent.setAction("jumpTo3DGame");
            activity.sendBroadcast(intent);

            result.success("");
        } catch (Exception e) {
            LogUtil.print(TAG, "onMethodCall  jumpTo3DGame:" + e);
            result.success("");
        }
    }

    /**
     * 获取游戏登录密码，固定返回空字符串
     *
     * @param result
     */
    private void getGameLoginPwd(MethodChannel.Result result) {
        result.success("");
    }

    /**
     * 发送广播初始化微信
     *
     * @param call
     * @param result
     */
    private void initWechat(MethodCall call, MethodChannel.Result result) {
        // Only broadcasts the config under the "data" extra; it does not set wechatDelegate, which
        // still has to come through setWechatDelegate.
        String configData = call.arguments.toString();
        startIntent(activity, "initWechat", "data", configData);
        result.success("");
    }

    /**
     * 微信登录
     *
     * @param call
     * @param result
     */
    private void wechatLogin(MethodCall call, MethodChannel.Result result) {
        // True only means signIn() was called; the outcome of the sign-in itself is not part of
        // this reply.
        if (null != wechatDelegate) {
            wechatDelegate.signIn();
            result.success(true);
        } else {
            result.success(false);
        }

    }

    private void wechatHasInstalled(MethodCall call, MethodChannel.Result result) {
        if (null == wechatDelegate) {
            result.success(false);
        } else {
            result.success(wechatDelegate.isWXAppInstalled());
        }
    }

    /**
     * 文件数据库同步
     *
     * @param call
     * @param result
     */
    private void notifyMediaToScanFiles(MethodCall call, MethodChannel.Result result) {
        // exists() is also true for directories, so a directory path is broadcast to the media
        // scanner too; a missing path answers false with no broadcast.
        String path = call.arguments.toString();
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            activity.sendBroadcast(intent);
            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * 安装app
     *
     * @param call
     * @param result
     */
    private void installApp(MethodCall call, MethodChannel.Result result) {
        String path = call.arguments.toString();
        File file = new File(path);
        if (file.exists()) {
            Uri uri;
            // On API levels above M a content URI is built with authority "<package
            // name>.provider", e.g. "com.example.app.provider", which must match a FileProvider
            // declared for the app whose paths cover the file; older levels pass a file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(
                        activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            ApplicationUtil.installApk(activity, uri);
            // True means the URI was handed to installApk, not that the package ended up
            // installed.
            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * 加入QQ群
     *
     * @param call
     * @param result
     */
    private void joinQQGroupFunction(MethodCall call, MethodChannel.Result result) {
        String uniqueKey = call.arguments.toString();
        // Either of the two client checks is enough; the toast runs on the thread that delivered
        // the call, which for channel handlers is the main thread.
        if (AppInfoUtils.QQInstalled(activity.getApplication()) || AppInfoUtils.QQTimInstalled(activity.getApplication())) {
            result.success(joinQQGroup(uniqueKey));
        } else {
            Toast.makeText(activity, "本机未安装QQ应用", Toast.LENGTH_LONG).show();
            result.success(false);
        }
    }

    /**
     * 退出游戏
     *
     * @param result
     */
    private void exit(MethodChannel.Result result) {
        LogUtil.print("FlutterUtil", "exit from flutter");

        // The engine is torn down before the process ends. System.exit does not return when it
        // succeeds, so result.success below runs only if exit throws.
        FlutterUtil.destroyFlutterEngine();
        try {
            // 结束进程
            System.exit(0);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
        result.success(true);
    }

    /**
     * 获取邀请图标
     *
     * @param call
     * @param result
     */
    private void getInviteIcon(MethodCall call, MethodChannel.Result result) {
        try {
            // Any failure here, including a drawable that is not a BitmapDrawable, falls to the
            // catch and answers an empty byte array.
            Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.icon)).getBitmap();
            if (bitmap != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; Dart receives the
                // encoded bytes as a Uint8List.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                result.success(outputStream.toByteArray());
            } else {
                LogUtil.print("XmbPlugin", "getInviteIcon: ------> byte 0");
                result.success(new byte[0]);
            }
        } catch (Exception e) {
            LogUtil.print("XmbPlugin", "getInviteIcon: ------> error byte 0");
            result.success(new byte[0]);
        }
    }

    /**
     * 返回渠道号
     *
     * @param call
     * @param result
     */
    private void getHumeChannel(MethodCall call, MethodChannel.Result result) {
        // The lookup is null until initThirdSDKDelegate has registered the key, so calling this
        // before "initThirdSDk" answers "".
        SubPackageDelegate subPackageDelegate = (SubPackageDelegate) SDKManager.getInstance().findDelegateByKey("SubPackageDelegate");
        if (subPackageDelegate == null) {
            result.success("");
        } else {
            result.success(subPackageDelegate.getSubPackageChannel());
        }
    }

    /**
     * 打开QQ聊天
     *
     * @param call
     * @param result
     */
    private void openQQ(MethodCall call, MethodChannel.Result result) {
        if (AppInfoUtils.QQInstalled(activity.getApplication()) || AppInfoUtils.QQTimInstalled(activity.getApplication())) {
            // The Dart argument is used as the whole URI; CLEAR_TOP is applied and the action is
            // ACTION_VIEW either way.
            String chatTO = call.arguments.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatTO));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * 卸载app
     *
     * @param call
     * @param result
     */
    private void uninstallApp(MethodCall call, MethodChannel.Result result) {
        String packageName = call.arguments.toString();
        // An empty or blank-length name answers false before any package lookup.
        if (TextUtils.isEmpty(packageName)) {
            result.success(false);
            return;
        }

        try {
            // getPackageInfo throws NameNotFoundException for a package not found, which becomes a
            // false reply; true below only means the system uninstall screen was launched.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            LogUtil.print(TAG, "onMethodCall: uninstallApp---->" + packageName + "   not exists!!!!");
            result.success(false);
            return;
        }

        Uri packageURI = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        activity.startActivity(intent);
        result.success(true);
    }

    /**
     * 检查apk文件是否能被安装
     *
     * @param call
     * @param result
     */
    private void isApkFileCanInstall(MethodCall call, MethodChannel.Result result) {
        // Reads two map entries; only the package names are compared, e.g. an archive declaring
        // com.a with packageName com.a gives true, while a null packageName, an unparsable archive
        // or a different name gives false.
        String sourceApkPackageName = call.argument("packageName");
        String apkFilePath = call.argument("filePath");
        if (TextUtils.isEmpty(apkFilePath)) {
            result.success(false);
            return;
        }

        PackageInfo packageInfo = null;
        // 先获取到待安装的App的包信息，此处对apk文件进行检测
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                LogUtil.print(TAG, "onMethodCall: isApkFileCanInstall---->" + packageInfo.packageName + " " +
                        "nameEquals--->" + TextUtils.equals(packageInfo.packageName, sourceApkPackageName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success(false);
            return;
        }

        result.success(packageInfo != null && TextUtils.equals(packageInfo.packageName, sourceApkPackageName));
    }

    /**
     * 打开3D游戏
     *
     * @param call
     * @param result
     */
    private void open3DGame(MethodCall call, MethodChannel.Result result) {
        // Targets a fixed activity class inside the given package; NEW_TASK with
        // RESET_TASK_IF_NEEDED starts it in its own task.
        String target3DGamePackageName = call.argument("packageName");
        String accountInfo = call.argument("gameData");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(new ComponentName(target3DGamePackageName, "com.zalvidor.splash.STSplashActivity"));
        intent.putExtra("accountInfo", accountInfo);  // 游戏所需参数

        LogUtil.print(TAG, "onMethodCall: open3DGame---->" + target3DGamePackageName + "   accountInfo---->" + accountInfo);

        // A missing package or activity makes startActivity throw, which is answered as false.
        try {
            activity.startActivity(intent);
            result.success(true);
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
            result.success(false);
        }
    }

    /**
     * 检查app是否已经安装
     *
     * @param call
     * @param result
     */
    private void checkAppInstalled(MethodCall call, MethodChannel.Result result) {
        // Same lookup as uninstallApp: absence shows up as an exception, so reaching the final
        // line already implies a non-null PackageInfo and a true reply.
        String packageName = call.arguments.toString();
        if (TextUtils.isEmpty(packageName)) {
            result.success(false);
            return;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            LogUtil.print(TAG, "onMethodCall: checkAppInstalled---->" + packageName + "   not exists!!!!");
            result.success(false);
            return;
        }

        LogUtil.print(TAG, "onMethodCall: checkAppInstalled---->" + packageName + "   packageInfo---->" + packageInfo);

        result.success(packageInfo != null);
    }

    /**
     * Stores the helper and then pre-logs in at once; the Dart reply is deferred until the
     * pre-login listener fires.
     */
    private void initBitLibOneKey(MethodCall call, MethodChannel.Result result) {
        String bitLibAppKey = call.arguments.toString();
        Log.e(TAG, "initBitLibOneKey bitLibAppKey--->" + bitLibAppKey);
        loginHelper = LoginHelper.init(activity, bitLibAppKey);
        preLoginBitLib(result);
    }

    private void preLoginBitLib(MethodChannel.Result result) {
        // Goes through LoginHelper.getInstance() rather than the stored field, so it relies on
        // init above having set up that instance. If the listener never fires, the Dart future is
        // never completed.
        LoginHelper.getInstance().preLogin(new LoginResultListener() {
            @Override
            public void onComplete(LoginInfo info) {
                // The reply is posted to the UI thread because Flutter results must be answered on
                // the platform main thread; a result code of 0 becomes true and every other code
                // false.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = "resultCode:" + info.getResultCode() + ",msg:" + info.getMsg()
                                + ",operatorType:" + info.getOperatorType() + ",mobile:" + info.getMobile() + ",expiredTime:" + info.getExpiredTime() + "秒";
                        LogUtil.print(TAG, content);
                        result.success(info.getResultCode() == 0);
                    }
                });
            }
        }, 5000);
    }

    /**
     * 一键秒登
     *
     * @param call
     * @param result
     */
    private void bitLibOneKeyLogin(MethodCall call, MethodChannel.Result result) {
        // Answers a map holding only resultCode 9999999, the same map the catch branch sends, so
        // Dart cannot tell the emulator bypass from an SDK failure by code alone.
        if (isEmulator) {
            // 模拟器环境，不使用快速登录SDK
            Map<String, Object> map = new HashMap<>();
            map.put("resultCode", 9999999);
            result.success(map);
            return;
        }
        try {
            // The listener may run off the main thread, so the map is built and sent inside
            // runOnUiThread; 8000 is passed through unchanged as the second argument.
            loginHelper.getAccessCode(info -> {
                LogUtil.print(TAG, "onMethodCall: bitLibOneKeyLogin result----> " + info);
                activity.runOnUiThread(() -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", info.getResultCode());
                    map.put("msg", info.getMsg());
                    map.put("operatorType", info.getOperatorType());
                    map.put("accessCode", info.getAccessCode());
                    map.put("authCode", info.getAuthCode());
                    map.put("traceId", info.getTraceId());
                    map.put("mobile", info.getMobile());
                    result.success(map);
                });
            }, 8000);
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("resultCode", 9999999);
            result.success(map);
        }
    }

    /**
     * 打开微信
     *
     * @param result
     */
    private void openWeChat(MethodChannel.Result result) {
        // Answers false without opening anything when the app is not found; true means openWx was
        // called.
        if (AppInfoUtils.WxInstalled(activity.getApplication())) {
            AppInfoUtils.openWx(activity.getApplication());
            result.success(true);
        } else {
            result.success(false);
        }
    }
}
