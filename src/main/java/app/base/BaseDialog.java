/*
 * Gives the app's dialogs their shared window set-up and helpers. The constructor removes the
 * title and clears the background before any layout is set, onCreate hands view binding to
 * initViews, and the chained with* setters change cancel, animation and close-icon behaviour
 * before showing. bindPromotion wires a config-driven promotion layout whose two buttons both
 * reach onAction, whose default dismisses the dialog.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugctrill.main.entity.ConfigActivity;
import com.lshd.juliang.klzq.R;

import app.util.DataUtils;
import app.util.ImageLoader2;
import lib.app.core.common.ActivityNavigator;

/**
 * Base of the app's dialogs: a window without title on a clear background. Subclasses set their
 * layout in the constructor and bind it in initViews, which runs once, on the first show.
 */
public class BaseDialog extends Dialog {

    /** Whether btn_close is shown by bindPromotion. */
    public boolean showCloseIcon = true;

    public BaseDialog(Context context) {
        super(context);
        // Android requires requestWindowFeature before content is set, so it runs here, ahead of
        // any subclass's setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist by now because subclasses call setContent in their constructor, before
        // onCreate runs on the first show.
        initViews();
    }

    /**
     * Binds the layout's views; a dialog with nothing to bind keeps this default.
     */
    public void initViews() {
    }

    /**
     * Sets the layout, the window width (pixels or MATCH_PARENT) and its gravity.
     */
    public void setContent(int layoutId, int width, int gravity) {
        setContentView(layoutId);
        // The height always wraps the content; only the width comes from the caller.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(gravity);
    }

    /**
     * Hides btn_close and shows it again after the given seconds.
     */
    public void setCloseDelay(double seconds) {
        final View close = findViewById(R.id.btn_close);
        // Without a close button, or with a delay of zero or less, the button is left as it is;
        // 1.5 seconds hides it for 1500 ms.
        if (close == null || seconds <= 0) {
            return;
        }
        close.setVisibility(View.INVISIBLE);
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, (long) (seconds * 1000));
    }

    public BaseDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BaseDialog withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * Without animation the window opens and closes at once.
     */
    public BaseDialog withNoAnimation(boolean noAnimation) {
        // 0 clears the window animations; false sets the platform's default dialog animation, not
        // any style a subclass chose.
        getWindow().setWindowAnimations(noAnimation ? 0 : android.R.style.Animation_Dialog);
        return this;
    }

    public BaseDialog withShowCloseIcon(boolean showCloseIcon) {
        // Read only by bindPromotion, so it has to be set before that call to take effect.
        this.showCloseIcon = showCloseIcon;
        return this;
    }

    /**
     * Binds the promotion layout (dialog_vip) to a config: the message, the config's big image,
     * the close button after the config's delay, and an action button opening its jump URL (hidden
     * without one). Both buttons go on to onAction.
     */
    public void bindPromotion(final ConfigActivity config, int messageId) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button opens the jump URL first; both buttons then reach onAction.
                if (v.getId() == R.id.btn_action) {
                    ActivityNavigator.openUrl(config.getJump_url());
                }
                onAction(v);
            }
        };
        View close = findViewById(R.id.btn_close);
        View action = findViewById(R.id.btn_action);
        close.setOnClickListener(click);
        action.setOnClickListener(click);
        ((TextView) findViewById(R.id.dialog_message)).setText(messageId);
        // The image is only ever made visible here; with no big image it keeps the visibility the
        // layout gives it.
        if (hasBigImage(config)) {
            ImageView image = findViewById(R.id.dialog_image);
            image.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(image, config.getBig_img());
        }
        action.setVisibility(config != null && !TextUtils.isEmpty(config.getJump_url()) ? View.VISIBLE : View.GONE);
        // A hidden close icon wins over the config's delay; with a delay such as "3",
        // setCloseDelay hides the button for 3000 ms, and with none it stays as laid out.
        if (!showCloseIcon) {
            close.setVisibility(View.GONE);
        } else if (config != null && !TextUtils.isEmpty(config.getDisplay_close())) {
            setCloseDelay(DataUtils.getInstance().parseDouble(config.getDisplay_close()));
        }
    }

    public static boolean hasBigImage(ConfigActivity config) {
        return config != null && !TextUtils.isEmpty(config.getBig_img());
    }

    /**
     * A button of the promotion layout was clicked; dialogs with a listener pass it on.
     */
    public void onAction(View v) {
        dismiss();
    }
}
