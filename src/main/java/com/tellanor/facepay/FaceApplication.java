/*
 * Application subclass that starts the X5 web core when the process starts and logs whether the
 * core loaded. It closes the xlog appender when terminated. The core-finished hook is empty; only
 * the view-init result is logged.
 */
package com.tellanor.facepay;

import android.app.Application;
import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.smtt.sdk.QbSdk;

public class FaceApplication extends Application {
    public static final String TAG = "IFSApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("@@","加载内核是否成功:" + b);
            }
        });
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        Log.i(TAG, "application terminated");
        super.onTerminate();
        // The appender is closed after the last log call so that buffered entries are written.
        // Android calls onTerminate only in emulated processes, not on production devices.
        Log.appenderClose();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
