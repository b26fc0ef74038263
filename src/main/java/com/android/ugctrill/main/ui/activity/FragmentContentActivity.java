/*
 * Shows one fragment inside a screen with a title bar. initViews takes the title from the "title"
 * extra and finishes the activity when the title is clicked. initData reads the "target_id" and
 * "filter_type" extras, has createFragment choose a fragment, and places it in frame_layout. An
 * unrecognised target id shows a toast and ends the activity instead.
 */
package com.android.ugctrill.main.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.book.fragment.IndexBookFragment;
import com.android.ugctrill.views.CCommentTitleView;
import com.lshd.juliang.klzq.R;

import app.util.ToastUtils;

public class FragmentContentActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the title_view and frame_layout ids that initViews and initData
        // look up.
        setContentView(R.layout.o_activity_fragment_content);
    }

    @Override
    public void initViews() {
        CCommentTitleView titleView = findViewById(R.id.title_view);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra leaves the title set by the layout or the view unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        titleView.setOnTitleClickListener(new CCommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        String targetId = getIntent().getStringExtra("target_id");
        // This value is passed to createFragment, but it has no effect on which fragment is
        // returned there.
        String filterType = getIntent().getStringExtra("filter_type");

        final Fragment fragment = createFragment(targetId, filterType);
        // The result is null for a missing, empty or unmatched id; for example "3" reaches this
        // branch, and the screen closes before anything is shown.
        if (fragment == null) {
            ToastUtils.show("未识别的target_id！");
            finish();
            return;
        }

        // 加载对应的Fragment
        replaceFragment(R.id.frame_layout, fragment);

    }

    /**
     * Only the ids "1" and "2" produce a fragment. Both are built with 0 and the id itself, so
     * they differ only in the id they pass. The isEmpty check comes first so that the switch never
     * receives a null string, which would throw.
     */
    public final Fragment createFragment(String targetId, String filterType) {
        IndexBookFragment fragment = null;
        if (!TextUtils.isEmpty(targetId)) {
            switch (targetId) {
                case "1":
                    fragment = new IndexBookFragment(0, targetId);
                    break;
                case "2":
                    fragment = new IndexBookFragment(0, targetId);
                    break;
            }
        }
        return fragment;
    }

    /**
     * 加载Fragment到指定布局中
     *
     * @param containerViewId
     * @param fragment
     */
    public void replaceFragment(@IdRes int containerViewId, Fragment fragment) {
        // commitAllowingStateLoss lets the replace go ahead even after the activity's state has
        // been saved, where a plain commit would throw; in that case the change may be lost if the
        // state is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment)
                .commitAllowingStateLoss();
    }
}
