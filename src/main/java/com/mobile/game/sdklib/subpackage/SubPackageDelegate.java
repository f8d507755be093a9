/*
 * Picks a channel name for the build. preInit, run from the base constructor after formatParams,
 * takes the channel HumeSDK reads from the APK and falls back to the first param when that is
 * empty. init only records whether a usable channel was found, and onEvent does nothing.
 */
package com.mobile.game.sdklib.subpackage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

/**
 * Names the sub-package channel: the one Hume wrote into the APK, else the channel given as param.
 * It reports no events.
 */
public class SubPackageDelegate extends IThirdSDKDelegate {

    public static final String TAG = "SubPackageDelegate";

    private String defaultChannel;

    private String subPackageChannel;

    public SubPackageDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        // A missing or null first param leaves defaultChannel null, so without a Hume channel
        // isCanInit is false.
        if (params.length > 0 && params[0] != null) {
            defaultChannel = params[0].trim();
        }
    }

    @Override
    protected void preInit(Context context) {
        String humeChannel = HumeSDK.getChannel(context);
        subPackageChannel = TextUtils.isEmpty(humeChannel) ? defaultChannel : humeChannel;
        SDKLogPrinter.print(TAG + " preInit hume--> " + humeChannel + "  channel--->" + subPackageChannel);
    }

    @Override
    public boolean isCanInit() {
        // "0" is treated like no channel at all.
        return !TextUtils.isEmpty(subPackageChannel) && !TextUtils.equals(subPackageChannel, "0");
    }

    @Override
    public void init(Context context) {
        isInitSuccess = isCanInit();
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
    }

    public String getSubPackageChannel() {
        // Callers get "" instead of null when neither source gave a channel.
        return subPackageChannel == null ? "" : subPackageChannel;
    }
}
