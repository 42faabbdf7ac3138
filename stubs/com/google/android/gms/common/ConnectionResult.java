/*
 * Stand-in for Google Play services' connection failure result (see
 * com.google.android.gms.auth.api.Auth): the stand-in client never fails to connect, so none is
 * ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
