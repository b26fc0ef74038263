/*
 * Binds the generic base player to this package's overlay controller type and supplies the content
 * layout resource that the base player asks for through getLayoutID.
 */
package com.android.ugctrill.player.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.android.ugctrill.player.base.CBasePlayer;
import com.android.ugctrill.player.controller.CPlsyerController;
import com.lshd.juliang.klzq.R;

public class CVideoView extends CBasePlayer<CPlsyerController> {

    public CVideoView(@NonNull Context context) {
        this(context, null);
    }

    public CVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here and pass straight to the base player without any setup of
     * their own.
     */
    public CVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.o_apple_layout_content_layout;
    }
}
