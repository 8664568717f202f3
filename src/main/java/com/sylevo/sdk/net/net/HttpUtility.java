package com.sylevo.sdk.net.net;

/**
 * Base of BaseService; it holds no members of its own.
 */
public class HttpUtility {
}
