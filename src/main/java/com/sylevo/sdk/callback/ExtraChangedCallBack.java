/*
 * Listener for an extra change, given an int event code, a name and a Bundle.
 */
package com.sylevo.sdk.callback;

import android.os.Bundle;

public interface ExtraChangedCallBack {
    void onExtraChanged(int event, String name, Bundle bundle);
}
