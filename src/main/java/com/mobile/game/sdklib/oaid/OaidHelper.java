/*
 * Asks the MSA identifier SDK for the OAID through reflection and a dynamic proxy, and caches the
 * answer in a static field. callFromReflect builds a proxy for the listener interface and passes
 * it to the static InitSdk. Each OnSupport call and each exception caught around that setup ends
 * in answer, which stores the value and then calls the callback.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;

import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reads the OAID through the MSA SDK by reflection, so the app runs without it. Where no OAID
 * provider is present the callback answers an empty string.
 */
public class OaidHelper {
    private static final String MDID_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String MDID_LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";

    /**
     * getOAID returns "" until an answer arrives. The field is volatile so that a value set from
     * the listener's thread is visible to readers on any thread.
     */
    private static volatile String oaid = "";

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    public static String getOAID() {
        return oaid;
    }

    public static void callFromReflect(Context context, OaidCallback callback) {
        try {
            Class<?> listenerClass = Class.forName(MDID_LISTENER);
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass},
                    (proxy, method, args) -> {
                        // OnSupport(boolean isSupport, IdSupplier supplier)
                        if (method.getName().equals("OnSupport") && args != null && args.length == 2 && args[1] != null) {
                            // getOAID is looked up on the supplier's runtime class because its
                            // type is only known by name. A null id becomes "".
                            Object id = args[1].getClass().getMethod("getOAID").invoke(args[1]);
                            answer(callback, id == null ? "" : id.toString());
                        } else if (method.getName().equals("OnSupport")) {
                            answer(callback, "");
                        }
                        return null;
                    });
            Method initSdk = Class.forName(MDID_HELPER).getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // The receiver is null because InitSdk is static.
            initSdk.invoke(null, context, true, listener);
        } catch (Exception e) {
            SDKLogPrinter.print("OaidHelper no OAID provider: " + e);
            answer(callback, "");
        }
    }

    private static void answer(OaidCallback callback, String value) {
        oaid = value;
        if (callback != null) {
            callback.onOaidResult(value);
        }
    }
}
