package com.sylevo;

/**
 * ShareInterface.share 的参数
 */
public class ShareParams {
}
