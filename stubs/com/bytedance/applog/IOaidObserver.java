// Plain stand-in for ByteDance's AppLog SDK (IOaidObserver), which no registry serves.
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
