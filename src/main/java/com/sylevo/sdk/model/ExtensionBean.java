package com.sylevo.sdk.model;

/**
 * Extension data handed to SDKCallBack.onExtension; no fields are read.
 */
public class ExtensionBean {
}
