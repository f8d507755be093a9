// Plain stand-in for ByteDance's Ocean Engine conversion SDK (BDConvert, a Kotlin object), which no registry serves.
package com.bytedance.ads.convert;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private static final String TAG = "BDConvert";

    private BDConvert() {
    }

    public void init(Application application, BDConvertConfig config) {
        Log.d(TAG, "init " + config);
    }

    public void sendLaunchEvent(Context context) {
        Log.d(TAG, "sendLaunchEvent");
    }
}
