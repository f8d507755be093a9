// Plain stand-in for the one-key login service's LoginResultListener, which no registry serves.
package cc.quicklogin.sdk.open;

public interface LoginResultListener {
    void onComplete(LoginInfo info);
}
