/*
 * Stand-in for Play services' com.google.android.gms.auth.GoogleAuthException (not served
 * on Maven Central): the failure of a sign-in that can't be recovered by the user.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
