/*
 * Receives one verification outcome: success, or failure, which also covers cancelling.
 */
package com.sylevo.sdk.verify;

/**
 * 验证结果回调
 */
public interface VerifyAfterListern {
    void verifySuccessfully();

    void verificationFailed();
}
