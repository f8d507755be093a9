package com.mobile.game.sdklib.utils;

import com.mobile.game.sdklib.third.SDKEvent;

/**
 * Writes one report line per SDK event to the SDK log.
 */
public class LogReporter {

    public static void report(String tag, SDKEvent event, String data) {
        SDKLogPrinter.print(tag + " report " + event + " ---> " + data);
    }
}
