/*
 * Stand-in for Google Sign-In (play-services-auth; the sign-in service is not available here):
 * sign-in options, with only what the app calls. The options carry the scopes that a sign-in
 * asks for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(
            Arrays.asList(new Scope("openid"), new Scope("profile")));

    final List<Scope> scopes;

    private GoogleSignInOptions(List<Scope> scopes) {
        this.scopes = Collections.unmodifiableList(scopes);
    }

    public static final class Builder {
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            this.scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            addScope(scope);
            for (Scope s : scopes) {
                addScope(s);
            }
            return this;
        }

        private void addScope(Scope scope) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes));
        }
    }
}
