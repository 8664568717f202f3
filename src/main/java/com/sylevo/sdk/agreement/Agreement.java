/*
 * Decides whether a privacy agreement must be shown before the caller goes on, and reports through
 * a callback whether the user accepted it during this call. Three checks run in order: a
 * configured agreement URL, a stored "local_agreement" flag and a manifest meta-data switch. If
 * the URL is empty, the flag is set or the switch is on, the result is false and no dialog
 * appears. Otherwise a non-cancelable dialog loads the URL. Accepting stores the flag and reports
 * true; declining finishes the activity and ends the process.
 */
package com.sylevo.sdk.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.dialog.TemporaryAgreementDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.SPUtils;

public class Agreement {

    /**
     * Created lazily by getDefault on first use and then shared by every caller.
     */
    private static Agreement mInstance;

    public static Agreement getDefault() {

        if (mInstance == null) {
            mInstance = new Agreement();
        }

        return mInstance;
    }

    public void showAgreement(final Activity activity, final ICallback iCallback) {

        String agreeUrl = ConfigManager.getInstance().getAgreementUrl();
        Logger.i("showLocalAgreement agreeUrl is "+agreeUrl);

        final boolean noAgreeUrl = TextUtils.isEmpty(agreeUrl);
        if(noAgreeUrl) {
            Logger.i("showLocalAgreement is null");
            iCallback.onResult(false);

        }else if((boolean)SPUtils.get(activity,"local_agreement",false)){
            Logger.i("showLocalAgreement has beeen read already");
            iCallback.onResult(false);
        }else if(CommonUtils.getBooleanFromMetaData(activity,"SYLEVO_SKIP_PRIVACY_AGREEMENT")){
            iCallback.onResult(false);
        }else {
            Logger.i("showLocalAgreement");
            TemporaryAgreementDialog temporaryAgreementDialog = new TemporaryAgreementDialog();

            Bundle bundle = new Bundle();
            bundle.putString("agreementurl", agreeUrl);
            temporaryAgreementDialog.setArguments(bundle);
            temporaryAgreementDialog.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                    if (activity != null) {
                        activity.finish();
                    }
                    // Declining ends the whole process right after finishing the activity, so
                    // iCallback is never called on this path.
                    System.exit(0);
                }

                @Override
                public void onRightButtonClick() {
                    SPUtils.put(activity,"local_agreement",true);
                    iCallback.onResult(true);
                }
            });
            // Non-cancelable, so back presses and outside taps cannot close the dialog; the user
            // has to choose a button.
            temporaryAgreementDialog.setCancelable(false);
            temporaryAgreementDialog.show(activity.getFragmentManager(), "TemporaryAgreementDialog");
        }
    }

    interface ICallback {
        void onResult(boolean result);
    }


}
