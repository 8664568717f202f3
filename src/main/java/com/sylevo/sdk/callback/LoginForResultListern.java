/*
 * Listener for a login outcome: an SDKUser on success, or an int code and a message on error.
 */
package com.sylevo.sdk.callback;

import com.sylevo.sdk.model.SDKUser;

public interface LoginForResultListern {

    void onSucceed(SDKUser sdkUser);

    void onError(int code, String message);

}
