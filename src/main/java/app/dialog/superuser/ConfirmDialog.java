/*
 * Centered, dialog_width step of the VIP offer, filled from activity_config2 with the
 * dialog_vip_confirm text; show and dismiss set and clear ConfigManager's dialog flag, so timed
 * video dialogs are skipped while it is up.
 */
package app.dialog.superuser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;
import app.manager.ConfigManager;
import app.util.DataUtils;

/**
 * Second step of the VIP offer, showing activity_config2 (its big image and jump URL).
 */
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialogCallback listener;

    public static abstract class ConfirmDialogCallback {
        public abstract void onAction(View v, ConfirmDialog dialog);
    }

    public ConfirmDialog(Context context) {
        super(context);
        setContent(R.layout.dialog_vip, context.getResources().getDimensionPixelSize(R.dimen.dialog_width), Gravity.CENTER);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public ConfirmDialog withListener(ConfirmDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void initViews() {
        bindPromotion(DataUtils.getInstance().getConfig().getActivity_config2(), R.string.dialog_vip_confirm);
    }

    @Override
    public void onAction(View v) {
        // A set callback takes over the click and must dismiss the dialog itself; without one, any
        // action closes it.
        if (listener != null) {
            listener.onAction(v, this);
        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        ConfigManager.getInstance().setDialogShowing(true);
    }

    @Override
    public void dismiss() {
        // Unlike BottomDialog, closing chains nothing further, and the flag is cleared even when
        // the dialog was not showing.
        super.dismiss();
        ConfigManager.getInstance().setDialogShowing(false);
    }
}
