/*
 * Shows a dialog-style screen that ends the current session and lets the user log in again. On
 * creation it logs out through BookApi and shows the error code and message from the intent. Back
 * presses are swallowed and touches outside do not close it, so the screen is left only by a
 * successful login, which finishes it, or by choosing to exit from the failure dialog. From that
 * dialog, login can be retried as many times as the user asks.
 */
package com.android.ugctrill.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ugctrill.base.BaseTopActivity;
import com.lshd.juliang.klzq.R;

import app.dialog.superuser.AlertDialogBuilder;
import app.util.ToastUtils;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;

public class LoginRestartActivity extends BaseTopActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_activity_restart_login);
        setFinishOnTouchOutside(false);
        getDialogWidth();

        // The logout happens as soon as the screen opens, before the user taps anything.
        BookApi.getInstance().logout();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_login:
                        login();
                        break;
                }
            }
        };

        findViewById(R.id.btn_login).setOnClickListener(clickListener);

        showErrorMessage(getIntent());
    }

    public final void showErrorMessage(Intent intent) {
        // Nothing is shown unless the "message" extra is non-empty; a missing "code" is still
        // concatenated and prints as "null".
        if (null == intent || TextUtils.isEmpty(intent.getStringExtra("message"))) {
            return;
        }

        String errCode = intent.getStringExtra("code");
        String msg = intent.getStringExtra("message");

        TextView tvMsg = findViewById(R.id.tv_message);
        tvMsg.setText("异常！错误码：" + errCode + "，错误信息：" + msg + "。");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press goes to the empty onBackPressed and returning true consumes it, so
        // the back key does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance shows the new intent's error message.
        showErrorMessage(intent);
    }

    /**
     * Left empty, so back presses, including the ones onKeyDown redirects here, never close the
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 再次登录
     */
    public final void login() {

        // The loading dialog stays until one of the callbacks closes it.
        showLoadingDialog("登录中，请稍后...");
        BookApi.getInstance().login(new AdRequestCallback() {
            @Override
            public void onError(int code, String msg) {

                // Results that arrive after the screen has started finishing are ignored.
                if (isFinishing()) {
                    return;
                }

                closeLoadingDialog();

                AlertDialogBuilder dialogBuilder = AlertDialogBuilder.from(LoginRestartActivity.this);
                dialogBuilder.setTitleText("登录失败");
                dialogBuilder.setMessageText("登录失败，错误码：" + code + ",描述信息：" + msg);
                dialogBuilder.setConfirmText("重试登录");
                dialogBuilder.setCancelText("退出APP");
                // Neither back nor outside touches can dismiss the failure dialog, so the user
                // must retry or exit.
                dialogBuilder.setBackCancelable(false);
                dialogBuilder.setOutsideCancelable(false);
                dialogBuilder.setButtonListener(new AlertDialogBuilder.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // A retry runs login again, which shows the loading dialog again and sends
                        // a new request.
                        login();
                    }

                    @Override
                    public void onNegativeClick() {
                        // Exiting ends the whole process, not just this screen.
                        System.exit(0);
                    }
                });

                dialogBuilder.show();
            }

            @Override
            public void onSuccess(Object data) {

                if (isFinishing()) {
                    return;
                }

                ToastUtils.show("登录成功");

                closeLoadingDialog();

                // Finishing returns the user to the screen below once the login succeeds.
                finish();

            }
        });
    }
}
