/*
 * Stand-in for Google Sign-In (play-services-auth; the sign-in service is not available here):
 * the sign-in screen that GoogleSignInClient.getSignInIntent() starts. Like the library's own
 * activity it must be declared in the app's manifest:
 *   <activity android:name="com.google.android.gms.auth.api.signin.SignInHubActivity"
 *       android:exported="false" />
 * The screen asks for the account's e-mail (EditText tagged "email", Button tagged "sign_in").
 * Signing in remembers the account with the asked scopes (see GoogleSignIn) and finishes with
 * RESULT_OK and extra "authAccount" = the e-mail; Back finishes with RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

public class SignInHubActivity extends Activity {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";

    private EditText emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(20);
        root.addView(title);

        emailView = new EditText(this);
        emailView.setTag("email");
        emailView.setHint("Email");
        emailView.setSingleLine(true);
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(emailView);

        Button signIn = new Button(this);
        signIn.setTag("sign_in");
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(signIn);
        setContentView(root);
    }

    private void signIn() {
        String email = emailView.getText().toString().trim();
        int at = email.indexOf('@');
        if (at <= 0 || at != email.lastIndexOf('@') || at == email.length() - 1) {
            emailView.setError("Enter an email address");
            return;
        }
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        GoogleSignIn.saveSignedInAccount(this, email, scopes == null ? new HashSet<String>() : new HashSet<>(scopes));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_NAME, email));
        finish();
    }
}
