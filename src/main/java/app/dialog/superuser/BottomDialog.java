/*
 * First step of the VIP offer, full width at the bottom, filled from activity_config by
 * bindPromotion with the dialog_vip_video text. show and dismiss keep ConfigManager's dialog flag
 * in step, and shouldSkipVideoDialog reads it; clicks go to the callback, or close the dialog when
 * no callback is set.
 */
package app.dialog.superuser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;
import app.manager.ConfigManager;
import app.util.DataUtils;

/**
 * VIP offer at the bottom of the screen, showing activity_config. On dismiss its next step
 * (onShowNext, the ConfirmDialog) follows when activity_config2 has a big image.
 */
public class BottomDialog extends BaseDialog {

    public ChoiceDialogCallback listener;

    public static abstract class ChoiceDialogCallback {
        public abstract void onAction(View v, BottomDialog dialog);

        public abstract void onShowNext();
    }

    public BottomDialog(Context context) {
        super(context);
        setContent(R.layout.dialog_vip, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
    }

    public static BottomDialog create(Context context) {
        return new BottomDialog(context);
    }

    public BottomDialog withListener(ChoiceDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void initViews() {
        bindPromotion(DataUtils.getInstance().getConfig().getActivity_config(), R.string.dialog_vip_video);
    }

    @Override
    public void onAction(View v) {
        // With a callback set the dialog stays open; the callback decides whether to dismiss it
        // through the dialog passed in.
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
        // Read before super.dismiss changes it, so onShowNext fires only when a shown dialog
        // closes; a second dismiss, or one before show, does not chain the next step.
        boolean showing = isShowing();
        super.dismiss();
        ConfigManager.getInstance().setDialogShowing(false);
        if (showing && listener != null && hasBigImage(DataUtils.getInstance().getConfig().getActivity_config2())) {
            listener.onShowNext();
        }
    }
}
