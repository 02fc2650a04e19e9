/*
 * Keeps one app-wide loading dialog, opened through the static show overloads and closed with
 * stop. Each show dismisses any visible instance, then builds and shows a new one, but only for an
 * Activity context that is not finishing. The dialog inflates a layout with a frame-animated image
 * and an optional message. onCancel reads the context through a weak reference and toasts only if
 * that context is still reachable.
 */
package com.fenteto.smartpen.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteto.smartpen.t_one.R;

import java.lang.ref.WeakReference;

/**
 * 描述: 自定义加载框
 */
public class CustomProgressDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Holds the most recently created instance; stop sets it back to null.
     */
    private static volatile CustomProgressDialog sDialog;

    private final AnimationDrawable animationDrawable;
    private WeakReference<Context> mContextRef = new WeakReference<Context>(null);

    private CustomProgressDialog(Context context, CharSequence message) {
        super(context, R.style.customDialog);
        mContextRef = new WeakReference<Context>(context);

        // 获取Dialog视图
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        ImageView img_anim = dialogView.findViewById(R.id.iv_loading_anim);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);

        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }

        // The cast requires loading_anim to be a frame animation drawable; it is started before
        // the dialog is shown.
        img_anim.setBackgroundResource(R.drawable.loading_anim);
        animationDrawable = (AnimationDrawable) img_anim.getBackground();
        animationDrawable.start();

        // Dialog添加视图
        addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        // Only a user cancel reaches onCancel; a dismiss through stop or show does not trigger the
        // toast.
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = mContextRef.get();
        if (context != null) {
            Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, true);
    }

    public static void show(Context context, CharSequence message, boolean cancelable) {
        // The old window is dismissed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        
        // For a null or non-Activity context, nothing is shown and sDialog keeps any earlier,
        // already dismissed instance until stop.
        if (context != null && context instanceof Activity) {
            sDialog = new CustomProgressDialog(context, message);
            sDialog.setCancelable(cancelable);
            if (sDialog != null && !sDialog.isShowing() && !((Activity) context).isFinishing()) {
                sDialog.show();
            }
        }
    }

    public static void stop() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }

}
