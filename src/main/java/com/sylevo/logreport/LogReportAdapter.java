/*
 * Supplies do-nothing bodies for most LogReportBuild callbacks, so a concrete reporter overrides
 * only the events it needs. It stays abstract: initLogReport, onRegisterReport,
 * onRegisterErrorReport, onLoginReport, onGetOrderReport and onPayReport must still be written by
 * each subclass. Lifecycle, data-passing and event hooks all return without effect, and the two ID
 * getters yield null.
 */
package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;

import java.util.Map;

/**
 * 日志上报空实现类
 *
 */
public abstract class LogReportAdapter extends LogReportBuild{

    @Override
    public void onResumeReport(Activity activity) {
    }

    @Override
    public void onPauseReport(Activity activity) {
    }

    @Override
    protected void onDestroyReport(Activity activity) {
    }

    @Override
    protected void onStopReport(Activity activity) {
    }

    @Override
    protected void onRestartReport(Activity activity) {
    }

    @Override
    protected void onNewIntentReport(Intent intent) {
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    @Override
    public void onEventReport(Object obj) {
    }

    @Override
    public void onRequestPermissionResultReport(int requestCode, String[] permissions,int[] grantResults) {
    }

    @Override
    public void onCreateReport(Context context) {
    }

    @Override
    public void onRetainReport(Context context) {
    }

    @Override
    public void onLogoutReport() {
    }

    @Override
    public void onReportInterval(String key, Object... obj) {
    }

    @Override
    public void onReportRightNow(String key, Object... obj) {
    }

    @Override
    public void onLine() {
    }

    @Override
    public void onExitResult() {
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onSaveInstanceStateReport(Bundle bundle) {
    }

    /**
     * Returns null until a subclass supplies a real ID, so callers must handle a null result;
     * getMedia_app_id behaves the same way.
     */
    @Override
    public String getAd_ID() {
        return null;
    }

    @Override
    public String getMedia_app_id() {
        return null;
    }

    @Override
    public void retSetUrl() {
    }

    @Override
    public void setData(Map<String, Object> mapData) {
    }

    @Override
    public void setDataObeject(Object object) {
    }

    /**
     * The observer is dropped here, so onDataBack and onJustOnline are never delivered unless a
     * subclass stores it.
     */
    @Override
    public void setDataCallback(ILogReportObserver observer) {
    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData data) {
    }

    /**
     * Declared here rather than in LogReportBuild, so it is reachable only through a
     * LogReportAdapter reference and is not an override.
     */
    public void onPayEmulatedReport(PayParams twPayParams, String orderId, boolean isSandbox) {

    }

}
