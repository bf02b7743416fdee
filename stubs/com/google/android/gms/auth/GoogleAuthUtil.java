/*
 * Stand-in for Play services' com.google.android.gms.auth.GoogleAuthUtil, the Google OAuth
 * sign-in that GoogleAccountCredential calls (Play services isn't served and can't sign in
 * here). It hands out an OAuth token for a Google account that AccountManager holds: the
 * token AccountManager caches for that scope, or a new random one that it then caches;
 * clearToken invalidates it. An account AccountManager doesn't hold gets GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager am = AccountManager.get(context);
        Account account = null;
        for (Account a : am.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (a.name.equals(accountName)) {
                account = a;
            }
        }
        if (account == null) {
            throw new GoogleAuthException("BadUsername");
        }
        synchronized (GoogleAuthUtil.class) {
            String token = am.peekAuthToken(account, scope);
            if (token == null) {
                token = UUID.randomUUID().toString();
                am.setAuthToken(account, scope, token);
            }
            return token;
        }
    }

    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
