/*
 * Plays the game's main Activity toward the SDK entry point ApiCommon: each lifecycle and system
 * callback is passed on after the matching super call. onCreate forwards creation and then calls
 * initSDK with an empty Bundle and the shared callback object. That callback records every result
 * in CALLBACKS and on stdout, and starts login only when init reports code 1, so login never
 * begins before a successful init. ExampleRun reads CALLBACKS to see what the SDK reported.
 */
package com.solvovex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;
import com.solvovex.sdk.callback.ICommonSDKCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A game's main Activity doing the host's part: lifecycle forwards, initSDK with a callback that
 * prints each result, then login once init succeeded.
 */
public class ExampleGame extends Activity {

    /** Every callback line, in order. */
    public static final List<String> CALLBACKS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Adds to the synchronized list before printing, so the list holds every line in arrival order
     * and ExampleRun can print it while callbacks keep arriving.
     */
    private static void print(String line) {
        CALLBACKS.add(line);
        System.out.println("[ExampleGame] " + line);
    }

    /**
     * An instance field so that login can be given ExampleGame.this.
     */
    private final ICommonSDKCallBack callBack = new ICommonSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            print("onInitResult " + code);
            // Code 1 is the init code TlSdk.onResult routes to onInitResult; any other code is
            // only logged and no login starts.
            if (code == 1) {
                ApiCommon.getInstance().login(ExampleGame.this);
            }
        }

        @Override
        public void onLoginResult(CommonSdkUser user) {
            // A null user prints as "null"; otherwise ID and name are joined with a slash, e.g. an
            // ID of 7 and a name of "p1" give "onLoginResult 7/p1".
            print("onLoginResult " + (user == null ? null : user.getUserID() + "/" + user.getUsername()));
        }

        @Override
        public void onLoginFail() {
            print("onLoginFail");
        }

        @Override
        public void onLogoutResult(int code) {
            print("onLogoutResult " + code);
        }

        @Override
        public void onPayResult(int code) {
            print("onPayResult " + code);
        }

        @Override
        public void onExitResult(boolean result) {
            print("onExitResult " + result);
        }

        @Override
        public void onExtension(CommonExtensionBean extensionBean) {
            // Only the event is logged; the bean's contents are not printed.
            print("onExtension");
        }

        @Override
        public void onAuthentication(CommonSdkUser user) {
            // Logs just the username, or null when no user is given.
            print("onAuthentication " + (user == null ? null : user.getUsername()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation is forwarded before initSDK so the SDK has seen this Activity's onCreate before
        // init begins.
        ApiCommon.getInstance().onCreate(this, savedInstanceState);
        ApiCommon.getInstance().initSDK(this, new Bundle(), callBack);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forward below follows the super call, so the SDK is told after the framework has
        // handled the event.
        ApiCommon.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiCommon.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiCommon.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApiCommon.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ApiCommon.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiCommon.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ApiCommon.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets screens the SDK starts from this Activity receive their answers.
        ApiCommon.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers also reach the SDK, which may have asked for them.
        ApiCommon.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApiCommon.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ApiCommon.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApiCommon.getInstance().onWindowFocusChanged(hasFocus);
    }
}
