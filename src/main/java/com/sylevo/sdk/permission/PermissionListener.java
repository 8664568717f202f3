/*
 * Callback with one method, invoked when the permission process ends.
 */
package com.sylevo.sdk.permission;

/**
 * 权限申请结束
 */
public interface PermissionListener {

  void onPermissionEnd();
  
}
