/*
 * Bound service that registers on EventBus when bound and binds in turn to YidunClientService,
 * then forwards heartbeat and token events to that client over AIDL. Its own binder turns each
 * caller request (login, role, pay, touch, logout) into an SDKManager.onEvent call with a matching
 * SDKEvent and string arguments. Unbinding undoes both the EventBus registration and the client
 * binding. gameType comes from the binding intent's stGameType extra.
 */
package com.zalvidor.shentu.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.shentu.plugin.IYidunAidlInterface;
import com.zalvidor.shentu.plugin.IYidunClientAidlInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YidunService extends Service {

    private static final String TAG = "YidunService";
    /**
     * Proxy to YidunClientService; it is null until clientConnection connects and null again after
     * a disconnect, and while it is null events are dropped.
     */
    private IYidunClientAidlInterface clientAidlInterface;
    String gameType; //游戏类型，如 3D

    @Override
    public IBinder onBind(Intent intent) {
        // Registered here and unregistered in onUnbind, so the two @Subscribe handlers get events
        // only while a client is bound.
        EventBus.getDefault().register(this);
        gameType = intent.getStringExtra("stGameType");

        LogUtil.print(TAG, "start bind package----->" + gameType);
        Intent clientService = new Intent(this, YidunClientService.class);
        clientService.setAction(IYidunClientAidlInterface.class.getName());
        // Binding is asynchronous: events that arrive before onServiceConnected sets
        // clientAidlInterface are skipped.
        bindService(clientService, clientConnection, Context.BIND_AUTO_CREATE);
        return new YidunBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Reverses the two steps onBind took.
        EventBus.getDefault().unregister(this);
        unbindService(clientConnection);
        return super.onUnbind(intent);
    }

    /**
     * Runs on the main thread; a RemoteException from the client is logged and the event is lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunHeartData(YidunHeartBeatEvent event) {
        try {
            if (clientAidlInterface != null) {
                clientAidlInterface.sendYidunHeartData(event.getInfo(), event.getCryptInfo());
            }
        } catch (RemoteException e) {
            LogUtil.print(TAG, "handleYidunHeartData Error:" + e.toString());
        }
    }

    private final ServiceConnection clientConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.print(TAG, "onServiceConnected: process--->" + Process.myPid());
            clientAidlInterface = IYidunClientAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.print(TAG, "onServiceDisconnected: " + clientAidlInterface);
            clientAidlInterface = null;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunToken(YidunTokenEvent event) {
        try {
            if (clientAidlInterface != null) {
                clientAidlInterface.sendYidunToken(event.getBusinessId(), event.getProductId(), event.getToken());
            }
        } catch (RemoteException e) {
            LogUtil.print(TAG, "handleYidunToken Error:" + e.toString());
        }
    }

    /**
     * Each call maps to one SDKManager.onEvent call; int parameters are sent as strings, and
     * argument order follows the event, not the method signature.
     */
    class YidunBinder extends IYidunAidlInterface.Stub {
        @Override
        public void setGuid(long guid) {

        }

        /**
         * Sends the same LOGIN event as login(), but with five role and server fields instead of
         * one account.
         */
        @Override
        public void setRoleInfo(String roleId, String roleName, String serverId, String serverName, String serverZone) {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.LOGIN, roleId, roleName, serverId, serverName, serverZone);
        }

        @Override
        public void setHTPImpIoctl(int ioctlCode, int params) {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.TOUCH_EVENT, String.valueOf(ioctlCode), String.valueOf(params));
        }

        @Override
        public void startPay(String goods_id, String order_id, String price, String user_id) {
            // user_id goes first, ahead of order_id, goods_id and price.
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.PAY, user_id, order_id, goods_id, price);
        }

        @Override
        public void finishPay(int result) {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.PAY_FINISH, String.valueOf(result));
        }

        @Override
        public void serverFinishPay(String product_id, String transactionId, String payment, String uid, int success) {
            // success, as a string, leads the arguments, followed by uid, product_id,
            // transactionId and payment.
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.PAY_FINISH_BY_SERVER, String.valueOf(success),
                    uid, product_id, transactionId, payment);
        }

        @Override
        public void login(String account) {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.LOGIN, account);
        }

        @Override
        public void createRole(String value) {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.CREATE_ROLE, value);
        }

        @Override
        public void logout() {
            SDKManager.getInstance().onEvent(YidunService.this, SDKEvent.LOGOUT);
        }
    }

    boolean is3DGameType() {
        // Null-safe and case-sensitive: true only for exactly "3D", and false while gameType is
        // still null before onBind.
        return TextUtils.equals(gameType, "3D");
    }
}
