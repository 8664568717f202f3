/*
 * Static entry points over the shared Agreement instance. One turns its boolean result into a
 * plain finish signal; the other passes the boolean through unchanged.
 */
package com.sylevo.sdk.agreement;

import android.app.Activity;

public class AgreementUtil {

    public static void showAgreement(final Activity activity,final IAgreementCallback iAgreementCallback){
        Agreement.getDefault().showAgreement(activity, new Agreement.ICallback() {
            @Override
            public void onResult(boolean result) {
                // Called whether or not the dialog was shown, because the result is dropped. Not
                // called when the user declines, since the process exits first.
                iAgreementCallback.onFinish();
            }
        });
    }

    public static void showAgreementForResult(final Activity activity,final ICallback callback){
        Agreement.getDefault().showAgreement(activity, new Agreement.ICallback() {
            @Override
            public void onResult(boolean result) {
                callback.onResult(result);
            }
        });
    }

public interface ICallback{
    void onResult(boolean result);
}

public interface IAgreementCallback{
    void onFinish();
}
}
