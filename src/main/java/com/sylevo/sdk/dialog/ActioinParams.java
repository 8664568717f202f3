/*
 * Holds integer constants in two nested final classes, PayAutnKey and AuthenKey, read as static
 * fields.
 */
package com.sylevo.sdk.dialog;

public class ActioinParams {

    public static final class PayAutnKey {
        public final static int PAY_OPEN_AUTHEN = 1;
    }

    public static final class AuthenKey {
        public final static int OPEN_AUTHEN = 1;
        public final static int USE_HEART = 1;
        public final static int LOGIN_AUTHEN = 10002;
    }
}
