/*
 * Connects a game to YidunService through Android service binding and forwards game events to it
 * through the IYidunAidlInterface proxy. These events are role creation, payment steps, role info,
 * ioctl settings, login and logout. bindService starts the binding and passes the game type in the
 * intent. The shared ServiceConnection stores the proxy when the connection arrives and clears it
 * on disconnect, and unbindService releases the binding and clears it too. Each forwarding method
 * is a thin wrapper that reports whether the call reached the service, so callers must bind first
 * and wait for the connection before events are delivered.
 */
package com.zalvidor.shentu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.shentu.plugin.IYidunAidlInterface;
import com.zalvidor.shentu.service.YidunService;

public class YidunEventManager {
    private final static String TAG = "YidunEventManager";

    private final String gameType; // 标记哪个游戏使用

    /**
     * This is null before the first connection and after a disconnect or unbind. Each forwarding
     * method checks it before calling.
     */
    public IYidunAidlInterface iYiDunService;

    public YidunEventManager(String gameType) {
        this.gameType = gameType;
    }

    /**
     * 绑定YiDunService
     *
     * @param context
     */
    public void bindService(Context context) {
        final Intent yiDunService = new Intent(context, YidunService.class);
        // The action is set to the interface's fully qualified class name, and the bound service
        // sees it on the intent it receives.
        yiDunService.setAction(IYidunAidlInterface.class.getName());
        // The game type travels as the "stGameType" extra, which lets the service tell which game
        // bound it.
        yiDunService.putExtra("stGameType", gameType);
        // BIND_AUTO_CREATE creates the service if it is not running. Binding is asynchronous, so
        // iYiDunService stays null until onServiceConnected runs, and forwarding calls made before
        // then return false.
        context.bindService(yiDunService, yiDunConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑绑定YiDunService
     *
     * @param context
     */
    public void unbindService(Context context) {
        // Android throws IllegalArgumentException if this connection is not currently bound, for
        // example on a second unbind or without an earlier bindService.
        context.unbindService(yiDunConn);
        // Cleared by hand because onServiceDisconnected is not called when the client itself
        // unbinds.
        iYiDunService = null;
    }

    /**
     * One connection object is shared by bind and unbind, since unbindService must receive the
     * same instance that was bound.
     */
    private final ServiceConnection yiDunConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 绑定成功
            iYiDunService = IYidunAidlInterface.Stub.asInterface(service);
        }

        // Called when the service's process goes away. The binding itself remains, so Android may
        // reconnect later and call onServiceConnected again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 绑定断开
            iYiDunService = null;
        }
    };

    /**
     * Pattern shared by every on*Result method: true means the call was handed to a connected
     * service. False means there is no connection yet or the remote call threw, in which case the
     * exception text is logged and not rethrown.
     */
    public boolean onCreateRoleResult(String createRoleInfo) {
        try {
            if (iYiDunService != null) {
                iYiDunService.createRole(createRoleInfo);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    /**
     * The four payment strings are passed unchanged and in the same order.
     */
    public boolean onStartPayResult(String appPayId, String shopId, String price, String payNumber) {
        try {
            if (iYiDunService != null) {
                iYiDunService.startPay(appPayId, shopId, price, payNumber);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onFinishPayResult(int resultCode) {
        try {
            if (iYiDunService != null) {
                iYiDunService.finishPay(resultCode);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    /**
     * Same connected check and false-on-failure result as the other forwarding methods, with the
     * result code passed after the order details.
     */
    public boolean onServerFinishPayResult(String orderId, String productId, String price, String payNumber, int resultCode) {
        try {
            if (iYiDunService != null) {
                iYiDunService.serverFinishPay(orderId, productId, price, payNumber, resultCode);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onSetRoleInfoResult(String userId, String user, String productCode, String amount, String external) {
        try {
            if (iYiDunService != null) {
                iYiDunService.setRoleInfo(userId, user, productCode, amount, external);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onSetHTPImpIoctlResult(int ioctlCode, int params) {
        try {
            if (iYiDunService != null) {
                iYiDunService.setHTPImpIoctl(ioctlCode, params);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onLoginResult(String loginInfo) {
        try {
            if (iYiDunService != null) {
                iYiDunService.login(loginInfo);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    /**
     * Takes no arguments but follows the same rules: false when unbound or when the remote call
     * throws.
     */
    public boolean onLogoutResult() {
        try {
            if (iYiDunService != null) {
                iYiDunService.logout();
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }
}
