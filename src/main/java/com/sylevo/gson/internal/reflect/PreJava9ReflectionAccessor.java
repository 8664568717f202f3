/*
 * Makes a reflected member accessible by calling setAccessible(true) directly, with no other
 * handling.
 */
package com.sylevo.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Reflection Accessor
 */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
