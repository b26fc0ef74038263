package lib.app.core;

import com.lshd.juliang.klzq.R;

/**
 * The app's styleable attribute arrays, for views that read their layout attributes.
 */
public class AppStyleables {
    /** Index 0 dTitle, index 1 dType (res/values/attrs.xml). */
    public static final int[] DAnchorUserView = R.styleable.DAnchorUserView;
}
