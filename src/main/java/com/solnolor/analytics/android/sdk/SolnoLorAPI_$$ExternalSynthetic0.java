package com.solnolor.analytics.android.sdk;

/**
 * Declares no fields or methods.
 */
public class SolnoLorAPI_$$ExternalSynthetic0 {}
