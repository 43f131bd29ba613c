package com.google.android.gms.common.api;

/**
 * Stand-in for Play Services' Api (not served by any registry): a service a client adds.
 */
public final class Api {
}
