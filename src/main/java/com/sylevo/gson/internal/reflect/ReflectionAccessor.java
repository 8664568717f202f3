package com.sylevo.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Makes a field, method or constructor accessible.
 */
public abstract class ReflectionAccessor {

    public abstract void makeAccessible(AccessibleObject ao);
}
