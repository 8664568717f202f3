/*
 * Single-method callback that signals the agreement step has finished, with no result value.
 */
package com.solvovex.sdk.callback;

public interface ICommonAgreementCallback {
    void onFinish();
}
