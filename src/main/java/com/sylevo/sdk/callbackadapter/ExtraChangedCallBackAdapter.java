/*
 * No-op implementation of ExtraChangedCallBack, so a caller can pass it or subclass it and
 * override onExtraChanged only when needed.
 */
package com.sylevo.sdk.callbackadapter;

import android.os.Bundle;

import com.sylevo.sdk.callback.ExtraChangedCallBack;

public class ExtraChangedCallBackAdapter implements ExtraChangedCallBack {
    @Override
    public void onExtraChanged(int event, String name, Bundle bundle) {

    }
}
