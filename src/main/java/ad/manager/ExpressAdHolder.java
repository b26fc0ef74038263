/*
 * Holds the type, position and code of one express ad, set through chained setters, and reports
 * that ad's events. renderExpressAd starts rendering the given TTNativeExpressAd and attaches a
 * listener that logs a show or a render error through AdReporter with source "1" and these fields.
 * Dismiss, click and render-success events are ignored.
 */
package ad.manager;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ExpressAdHolder {

    public String type;
    public String position;
    public String code;

    public ExpressAdHolder() {

    }

    public ExpressAdHolder setType(String type) {
        this.type = type;
        return this;
    }

    public ExpressAdHolder setPosition(String position) {
        this.position = position;
        return this;
    }

    public ExpressAdHolder setCode(String code) {
        this.code = code;
        return this;
    }

    public void renderExpressAd(TTNativeExpressAd expressAd) {
        if(expressAd != null) {
            expressAd.render();
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {

                }

                @Override
                public void onAdShow(View view, int type) {
                    // This callback has no parameter named code, so code here is still the
                    // holder's field.
                    AdReporter.getInstance().logAdShow("1", position, ExpressAdHolder.this.type, code);
                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // The listener's code parameter hides the field, so the ad code is read as
                    // ExpressAdHolder.this.code and the SDK error code is passed as text.
                    AdReporter.getInstance().logAdRenderError("1", position, ExpressAdHolder.this.type, ExpressAdHolder.this.code, code + "", msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                }
            });
        }
    }

}
