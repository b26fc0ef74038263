/*
 * Adds two callbacks to the base hooks: one for a loaded NativeExpressADView list and one for a
 * rendered ad view.
 */
package ad.callback;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public abstract class NativeExpressCallback extends BaseAdCallback {

    public abstract void onNativeExpressLoaded(List<NativeExpressADView> list);

    public abstract void onNativeExpressRender(View adView);

}
