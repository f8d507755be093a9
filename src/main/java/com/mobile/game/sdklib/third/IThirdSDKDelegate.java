package com.mobile.game.sdklib.third;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import java.util.regex.Pattern;

/**
 * Base of every third-party SDK delegate. The constructor splits the raw params and prepares the
 * SDK; SDKManager then calls init for each delegate whose isCanInit holds.
 */
public abstract class IThirdSDKDelegate {

    /**
     * Separators a params string may use between its values, tried in this order.
     */
    private static final String[] SPLIT_KEYS = {"|", ",", ";", "#", "&"};

    protected boolean isInitSuccess;

    public IThirdSDKDelegate(Context context, String... params) {
        formatParams(context, params);
        preInit(context);
    }

    protected abstract void formatParams(Context context, String... params);

    protected abstract void preInit(Context context);

    public abstract boolean isCanInit();

    public abstract void init(Context context);

    public abstract void onEvent(Context context, SDKEvent event, String... args);

    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returns the first known separator found in param, quoted for String.split.
     */
    protected String findSplitKey(String param) {
        for (String key : SPLIT_KEYS) {
            if (param.contains(key)) {
                return Pattern.quote(key);
            }
        }
        return Pattern.quote(SPLIT_KEYS[0]);
    }
}
