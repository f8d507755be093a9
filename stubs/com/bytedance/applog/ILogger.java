// Plain stand-in for ByteDance's AppLog SDK (ILogger), which no registry serves.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
