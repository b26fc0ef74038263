/*
 * Callback for the book-source ad dialog; its next step opens a non-cancelable BookDialog whose
 * dismissal may show an interstitial. It holds the activity and the showAd choice so that dismiss
 * listener can read them.
 */
package com.android.ugctrill.base;

import android.view.View;

import app.vip.dialog.AdDialog;
import app.vip.dialog.BookDialog;

public class BookDialogCallback extends AdDialog.AdDialogCallback {

    public final BaseTopActivity activity;
    public final boolean showAd;

    public BookDialogCallback(BaseTopActivity activity, boolean showAd) {
        this.activity = activity;
        this.showAd = showAd;
    }

    @Override
    public void onAction(View v, AdDialog dialog) {
        // The dialog's action only closes it; the activity's own dismiss listener decides what
        // follows.
        dialog.dismiss();
    }

    @Override
    public void onShowNext() {
        BookDialog reminderDialog = BookDialog.create(activity.getActivityContext());
        reminderDialog.withCancelable(false);
        reminderDialog.withCanceledOnTouchOutside(false);
        reminderDialog.withNoAnimation(true);
        reminderDialog.withListener(new BookDialog.ReminderDialogCallback() {
            @Override
            public void onAction(View view, BookDialog dialog) {
                dialog.dismiss();
            }
        });
        //弹窗关闭监听，用来显示插屏广告
        reminderDialog.setOnDismissListener(new BookShowAdOnDismiss(BookDialogCallback.this));
        reminderDialog.show();
    }
}
