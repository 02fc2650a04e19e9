/*
 * Stand-in for Google Sign-In (play-services-auth; the sign-in service is not available here),
 * with only what the app calls. The "sign-in service" is local: the account that signed in on the
 * sign-in screen (SignInHubActivity) is remembered, with the scopes it granted, in the
 * stand-in's own SharedPreferences file "com.google.android.gms.signin" (keys "email", "scopes").
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    static final String PREFS = "com.google.android.gms.signin";
    static final String KEY_EMAIL = "email";
    static final String KEY_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account that signed in last, or null if none has.
     */
    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /**
     * Scopes granted to the last signed-in account.
     */
    static Set<String> grantedScopes(Context context) {
        return prefs(context).getStringSet(KEY_SCOPES, new HashSet<String>());
    }

    /**
     * Remembers a signed-in account (called by the sign-in screen).
     */
    static void saveSignedInAccount(Context context, String email, Set<String> scopes) {
        prefs(context).edit().putString(KEY_EMAIL, email).putStringSet(KEY_SCOPES, scopes).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
