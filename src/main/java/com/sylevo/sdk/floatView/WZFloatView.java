/*
 * Declares an empty class with no fields or methods.
 */
package com.sylevo.sdk.floatView;

public class WZFloatView {
}
