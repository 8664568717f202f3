package com.sylevo.sdk.model;

/**
 * Emulator-check result handed to OnEmulatorCallBack; no fields are read.
 */
public class Emulator {
}
