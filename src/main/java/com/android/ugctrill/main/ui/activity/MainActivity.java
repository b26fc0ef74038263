/*
 * Shows the main screen. onCreate sets activity_main. initViews wires the button that opens
 * CenteRActivity, and initData fills main_content. Both look up views of that layout, so they need
 * it to be set first.
 */
package com.android.ugctrill.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.android.ugctrill.user.ui.CenteRActivity;
import com.lshd.juliang.klzq.R;

import app.manager.ConfigManager;

/**
 * The main screen: the config's tabs in IndexTabFragment, and an entry to the user center.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        findViewById(R.id.main_btn_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CenteRActivity.class));
            }
        });
    }

    /**
     * The tabs come from the config StartActivity loaded; the first tab shows first.
     */
    @Override
    public void initData() {
        AppConfig config = ConfigManager.getInstance().getConfig();
        // With no config loaded, the fragment gets a null tab list instead of this line failing; 0
        // and "0" are passed as they stand.
        IndexTabFragment fragment = new IndexTabFragment(0, config != null ? config.getTabs() : null, "0");
        // commitAllowingStateLoss places the fragment even if the activity state has already been
        // saved, at the cost of leaving it out of that saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment)
                .commitAllowingStateLoss();
    }
}
