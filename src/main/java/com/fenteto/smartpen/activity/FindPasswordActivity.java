/*
 * Runs a two-step password reset inside one activity. A verification-code fragment is shown first
 * in the frame layout, and a new-password fragment is swapped in later through replaceFragment().
 * The activity owns the presenter and keeps the phone number and the code, so the fragments call
 * sendCode() and updatePass() here. Results come back through onSuccess() and phoneError(), where
 * requestType 0 marks a code request and any other value marks a password update. sendCode() and a
 * successful code response must come before updatePass(), which sends the number and code they
 * stored.
 */
package com.fenteto.smartpen.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.fragment.GetVerificationCodeFragement;
import com.fenteto.smartpen.fragment.InputNewPasswordFragment;
import com.fenteto.smartpen.presenter.FindPasswordPresenter;
import com.fenteto.smartpen.t_one.R;

public class FindPasswordActivity extends BaseActivity {

    /**
     * Assigned by the generated view binding; initToolbar() dereferences both, so they must
     * already be bound when init() runs.
     */
    TextView toolbarTitle;
    Toolbar toolbar;


    private GetVerificationCodeFragement mVerificationCodeFragement;
    private Fragment mCurrentFragment;
    private InputNewPasswordFragment mInputNewPasswordFragment;
    private String mPhoneNum;
    /**
     * Filled by onSuccess() for a code request and sent back by updatePass() together with the
     * stored phone number.
     */
    public String mCode;
    public String mUserPhone;
    public FindPasswordPresenter mFindPasswordPresenter;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void init() {

        // This presenter serves sendCode(); updatePass() replaces it with one built for a
        // different base address.
        mFindPasswordPresenter = new FindPasswordPresenter(this,this,"https://203.0.113.10:8086/");
        initToolbar();
        initView();
    }

    private void initToolbar() {
        // The number passed by the caller under the "STRING" extra, or null if the intent carries
        // none.
        mUserPhone = getIntent().getStringExtra("STRING");
        toolbar.setTitle("");
        toolbarTitle.setText(getString(R.string.ChangePassword_Title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    //初始化View
    private void initView() {
        // The code fragment is kept in a field because onSuccess() later starts its countTime
        // timer. It also becomes the current fragment, so replaceFragment() has something to hide.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, mVerificationCodeFragement= new GetVerificationCodeFragement()).commit();
        mCurrentFragment = mVerificationCodeFragement;
    }


    //替换Fragment
    public void replaceFragment(Fragment fragment) {

        // Hides the old fragment instead of removing it, so its state survives. A fragment that
        // was already added is only shown again, not added twice. Nothing happens while no current
        // fragment is set, and initView() sets one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            if (fragment != null) {
                //隐藏掉上一个fragment
                transaction.hide(mCurrentFragment);
            }
            //如果没有add过newFragment，则添加newFragment
            if (!fragment.isAdded()) {
                transaction.add(R.id.frame_layout, fragment);
            } else {
                //否则显示newFragment
                transaction.show(fragment);
            }
            //不要忘记commit
            transaction.commitAllowingStateLoss();
            // Tracked so the next call hides this fragment.
            mCurrentFragment = fragment;
        }
    }



    public void phoneError(String msg) {
        showDialog(msg);
    }

    /**
     * requestType 0 means a code was sent, so the code is stored and the resend countdown starts
     * on the code fragment. Any other value means the password update succeeded, and the
     * new-password fragment is notified if one exists.
     */
    public void onSuccess(String code, int requestType) {
        if(requestType == 0){
            mCode = code;
            mVerificationCodeFragement.countTime.start();
        }else {
            if(mInputNewPasswordFragment != null){
                mInputNewPasswordFragment.newPasswordSuccess();
            }
        }
    }

    public void replaceFragment() {
        // Each call creates a fresh fragment, so mInputNewPasswordFragment always refers to the
        // one shown last.
        replaceFragment(mInputNewPasswordFragment = new InputNewPasswordFragment());
    }

    public void updatePass(String password) {
        // Replaces the shared presenter before the update, so any later sendCode() call also goes
        // through this new instance.
        mFindPasswordPresenter = new FindPasswordPresenter(this,this,"https://203.0.113.10:8083/");
        mFindPasswordPresenter.updatePass(mPhoneNum, password, mCode);
    }

    public void sendCode(String etPhone) {
        // Stored so that updatePass() sends the same number the code was requested for.
        mPhoneNum = etPhone;
        mFindPasswordPresenter.sendCode(etPhone);
    }
}
