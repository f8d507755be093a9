// Plain stand-in for the one-key login service's LoginHelper, which no registry serves.
// No carrier login is possible here, so every request is answered with a failure, as the
// service does when it cannot reach the carrier.
package cc.quicklogin.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

import java.util.UUID;

public class LoginHelper {
    public static final int CODE_NO_SIM = 1001;
    public static final int CODE_UNAVAILABLE = 1002;
    private static LoginHelper instance;
    private final Context context;

    private LoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    // The app key only identifies the app to the carrier service, which is never reached here.
    public static synchronized LoginHelper init(Context context, String appKey) {
        instance = new LoginHelper(context);
        return instance;
    }

    // Null until init has run.
    public static synchronized LoginHelper getInstance() {
        return instance;
    }

    public void preLogin(LoginResultListener listener, int timeoutMs) {
        answer(listener);
    }

    public void getAccessCode(LoginResultListener listener, int timeoutMs) {
        answer(listener);
    }

    // Answers on a background thread; the caller posts to its UI thread.
    private void answer(LoginResultListener listener) {
        new Thread(() -> {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean hasSim = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            String traceId = UUID.randomUUID().toString();
            if (!hasSim) {
                listener.onComplete(new LoginInfo(CODE_NO_SIM, "no SIM card", null, traceId));
            } else {
                listener.onComplete(new LoginInfo(CODE_UNAVAILABLE, "carrier login unavailable",
                        tm.getSimOperator(), traceId));
            }
        }, "quicklogin").start();
    }
}
