package com.sylevo.alipay;

import android.text.TextUtils;

/**
 * Reads the answer of PayTask.pay, a string of the form
 * resultStatus={9000};memo={...};result={...}, and checks its result part.
 * The project holds no Alipay public key, so the signature itself is not verified here: the
 * server's Payquery decides whether an order is paid. checkSign only rejects an answer that is
 * malformed or whose signed result says success="false".
 */
public class ResultChecker {
    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String resultStatus;
    private final String result;

    public ResultChecker(String content) {
        resultStatus = getValue(content, "resultStatus");
        result = getValue(content, "result");
    }

    /**
     * @return RESULT_CHECK_SIGN_FAILED (1) for a malformed answer or a signed result that
     * reports failure; RESULT_INVALID_PARAM (0) when there is no result to check (e.g. cancel);
     * RESULT_CHECK_SIGN_SUCCEED (2) otherwise.
     */
    public int checkSign() {
        if (resultStatus == null) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        if (TextUtils.isEmpty(result)) {
            return RESULT_INVALID_PARAM;
        }
        if (result.contains("success=\"false\"")) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        return RESULT_CHECK_SIGN_SUCCEED;
    }

    /**
     * Value between "key={" and the matching "}" (the last "}" before ";" or the end), or null.
     */
    private static String getValue(String content, String key) {
        if (content == null) {
            return null;
        }
        String start = key + "={";
        int from = content.startsWith(start) ? 0 : content.indexOf(";" + start);
        if (from < 0) {
            return null;
        }
        from = content.indexOf(start, from) + start.length();
        int end = content.indexOf("};", from);
        if (end < 0) {
            end = content.lastIndexOf('}');
        }
        return end < from ? null : content.substring(from, end);
    }
}
