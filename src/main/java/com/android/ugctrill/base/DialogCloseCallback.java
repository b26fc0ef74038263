/*
 * Callback for the video-source bottom dialog; its next step opens a non-cancelable ConfirmDialog.
 * Dismissing that dialog shows the interstitial through ShowAdOnDismiss, but only if showAd was
 * true.
 */
package com.android.ugctrill.base;

import android.view.View;

import app.dialog.superuser.BottomDialog;
import app.dialog.superuser.ConfirmDialog;

public class DialogCloseCallback extends BottomDialog.ChoiceDialogCallback {

    public final BaseTopActivity activity;
    public final boolean showAd;

    public DialogCloseCallback(BaseTopActivity activity, boolean showAd) {
        this.activity = activity;
        this.showAd = showAd;
    }

    @Override
    public void onAction(View v, BottomDialog dialog) {
        // Any action on the bottom dialog just closes it; the dismiss listener set in
        // BaseTopActivity handles what comes next.
        dialog.dismiss();
    }

    @Override
    public void onShowNext() {
        ConfirmDialog confirmDialog = ConfirmDialog.create(activity.getActivityContext());
        confirmDialog.withCancelable(false);
        confirmDialog.withCanceledOnTouchOutside(false);
        confirmDialog.withNoAnimation(true);
        confirmDialog.withListener(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onAction(View v, ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(new ShowAdOnDismiss(DialogCloseCallback.this));
        confirmDialog.show();
    }
}
