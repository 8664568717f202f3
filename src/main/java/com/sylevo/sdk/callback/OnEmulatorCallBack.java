/*
 * Single-method listener that receives an Emulator result object.
 */
package com.sylevo.sdk.callback;

import com.sylevo.sdk.model.Emulator;

public interface OnEmulatorCallBack {

    void onResult(Emulator emulatorResult);
}
