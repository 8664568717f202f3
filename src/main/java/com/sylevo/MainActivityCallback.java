/*
 * Lists the hooks a module implements to receive the game's forwarded main-Activity events.
 * Activity-scoped events carry the Activity, while intent, configuration, saved state, permission
 * and focus events arrive without it. The three onLauncher methods form a separate set from
 * onCreate, onNewIntent and onResume.
 */
package com.sylevo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏主 Activity 的生命周期回调，模块实现它即可收到转发
 */
public interface MainActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Takes no Activity and returns nothing, so an implementer cannot report whether it handled
     * the back press.
     */
    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onLauncherCreate(Activity activity);

    void onLauncherNewIntent(Intent intent);

    void onLauncherResume(Activity activity);
}
