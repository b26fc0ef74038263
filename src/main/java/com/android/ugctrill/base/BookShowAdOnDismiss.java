/*
 * On dismissal, shows the activity's interstitial only when the owning callback was created with
 * showAd true.
 */
package com.android.ugctrill.base;

import android.content.DialogInterface;

//弹窗关闭后显示插屏广告
public class BookShowAdOnDismiss implements DialogInterface.OnDismissListener {

    public final BookDialogCallback owner;

    public BookShowAdOnDismiss(BookDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.showAd) {
            owner.activity.showInsertDialog();
        }
    }
}
