/*
 * Receives an ad's reward, successful display, or display failure with its error code.
 */
package com.sylevo.ad;

public interface IAdCallback {

    void onRreward(boolean isEnd);

    void onShowSuccess();

    void onShowError(int errCode, String errMsg);

}
