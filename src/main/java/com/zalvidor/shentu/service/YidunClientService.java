/*
 * Bound service whose binder turns each incoming AIDL call, either heartbeat data or a token, into
 * an event posted on the default EventBus, so subscribers in this process receive it.
 */
package com.zalvidor.shentu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.zalvidor.shentu.plugin.IYidunClientAidlInterface;

import org.greenrobot.eventbus.EventBus;

public class YidunClientService extends Service {
    private static final String TAG = "YidunClientService";


    @Override
    public IBinder onBind(Intent intent) {
        // Returns a fresh binder object for each onBind call; it holds no state, so instances are
        // interchangeable.
        return new YidunClientBinder();
    }


    static class YidunClientBinder extends IYidunClientAidlInterface.Stub {

        private static final String TAG = "YidunClientBinder";

        @Override
        public void sendYidunHeartData(String info, byte[] bytes) {
            EventBus.getDefault().post(new YidunHeartBeatEvent(info, bytes));
        }

        @Override
        public void sendYidunToken(String businessId, String productId, String token) {
            EventBus.getDefault().post(new YidunTokenEvent(businessId, productId, token));
        }
    }
}
