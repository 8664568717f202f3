/*
 * Single hook a caller implements to carry out logout.
 */
package com.sylevo.sdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}
