/*
 * Keeps one process-wide registry of delegates by key and fans every call out to them. register
 * and findDelegateByKey lock the instance. Each broadcast takes a snapshot list under the same
 * lock and then calls the delegates outside it, in the registration order the LinkedHashMap keeps.
 * startInit runs init only for delegates whose isCanInit holds.
 */
package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the registered delegates by key and hands every event and activity life-cycle call to each
 * of them.
 */
public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    /**
     * Registering an existing key replaces the delegate but keeps that key's original place in the
     * iteration order.
     */
    private final Map<String, IThirdSDKDelegate> delegates = new LinkedHashMap<>();

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, IThirdSDKDelegate delegate) {
        SDKLogPrinter.print("SDKManager register " + key);
        delegates.put(key, delegate);
    }

    public synchronized IThirdSDKDelegate findDelegateByKey(String key) {
        return delegates.get(key);
    }

    synchronized List<IThirdSDKDelegate> getDelegates() {
        // The copy lets a delegate register others during a broadcast without a
        // ConcurrentModificationException. Delegates added that way miss the current call.
        return new ArrayList<>(delegates.values());
    }

    public void startInit(Context context) {
        for (IThirdSDKDelegate delegate : getDelegates()) {
            // startInit may run again safely: each shown delegate's init returns early after a
            // success, and SubPackageDelegate just recomputes its flag.
            if (delegate.isCanInit()) {
                delegate.init(context);
            }
        }
    }

    public void onEvent(Context context, SDKEvent event, String... args) {
        for (IThirdSDKDelegate delegate : getDelegates()) {
            // The same args array is handed to each delegate in turn, so a change one delegate
            // makes to it is seen by the ones after it.
            delegate.onEvent(context, event, args);
        }
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        for (IThirdSDKDelegate delegate : getDelegates()) {
            delegate.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState goes out as the only life-cycle arg and may be null.
        onLifeCycle(activity, Lifecycle.Event.ON_CREATE, savedInstanceState);
    }

    public void onActivityStart(Activity activity) {
        onLifeCycle(activity, Lifecycle.Event.ON_START);
    }

    public void onActivityResume(Activity activity) {
        onLifeCycle(activity, Lifecycle.Event.ON_RESUME);
    }

    public void onActivityPause(Activity activity) {
        onLifeCycle(activity, Lifecycle.Event.ON_PAUSE);
    }

    public void onActivityStop(Activity activity) {
        onLifeCycle(activity, Lifecycle.Event.ON_STOP);
    }

    public void onActivityDestroy(Activity activity) {
        onLifeCycle(activity, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * An activity result is no life-cycle state of its own, so it goes out as ON_ANY with the
     * request code, result code and data.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onLifeCycle(activity, Lifecycle.Event.ON_ANY, requestCode, resultCode, data);
    }

    /**
     * Only onActivityCreate and onActivityResult pass any args; the other life-cycle calls send an
     * empty array.
     */
    private void onLifeCycle(Activity activity, Lifecycle.Event event, Object... args) {
        for (IThirdSDKDelegate delegate : getDelegates()) {
            delegate.onActivityLifeCycleEvent(activity, event, args);
        }
    }
}
