/*
 * Entry screen with two buttons that open the login and registration activities; init() has
 * nothing to set up.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

public class HomePageActivity extends BaseActivity {
    Button btnLogin;
    Button btnRegister;

    /**
     * Clicks arrive from the view binding, and ids other than these two are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Starts the new screen without finishing this one, so back returns here.
                startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(HomePageActivity.this, RegisteredActivity.class));
                break;
        }
    }

    @Override
    protected void init() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_homepage;
    }
}
