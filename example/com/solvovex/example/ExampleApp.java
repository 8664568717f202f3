package com.solvovex.example;

import android.app.Application;
import android.content.Context;

import com.solvovex.sdk.ApiCommon;

/**
 * The game's Application: hands its two hooks to the SDK.
 */
public class ExampleApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApiCommon.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiCommon.getInstance().onAppCreate(this);
    }
}
