/*
 * Centered, wrap-content progress dialog on dialog_loading whose message can be set by the caller.
 */
package app.dialog.superuser;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;

/**
 * A spinner with a message; an outside tap does not close it.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContent(R.layout.dialog_loading, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Writes to the message view each time, so the text can change while the dialog shows.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.loading_message)).setText(message);
    }
}
