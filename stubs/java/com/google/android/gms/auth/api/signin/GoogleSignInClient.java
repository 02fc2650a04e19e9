/*
 * Stand-in for Google Sign-In (play-services-auth; the sign-in service is not available here):
 * the sign-in client, with only what the app calls.
 * getSignInIntent() starts the stand-in's sign-in screen (SignInHubActivity, action
 * "com.google.android.gms.auth.SIGN_IN", extra "scopes" = the scope URIs asked for); the screen
 * remembers the account and answers RESULT_OK with extra "authAccount" = the e-mail.
 * silentSignIn() succeeds with the remembered account if it granted every asked scope, and fails
 * with ApiException(SIGN_IN_REQUIRED) otherwise.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Set;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        Intent intent = new Intent(SignInHubActivity.ACTION_SIGN_IN);
        intent.setClass(activity, SignInHubActivity.class);
        intent.putStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            Set<String> granted = GoogleSignIn.grantedScopes(activity);
            boolean all = true;
            for (Scope scope : options.scopes) {
                all &= granted.contains(scope.getScopeUri());
            }
            if (all) {
                return Tasks.forResult(account);
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
