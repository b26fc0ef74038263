/*
 * At dismiss time, reads showAd from the owning DialogCloseCallback and shows the activity's
 * interstitial only when it is true.
 */
package com.android.ugctrill.base;

import android.content.DialogInterface;

//关闭弹窗后显示插屏广告
public class ShowAdOnDismiss implements DialogInterface.OnDismissListener {

    public final DialogCloseCallback owner;

    public ShowAdOnDismiss(DialogCloseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.showAd) {
            owner.activity.showInsertDialog();
        }
    }
}
