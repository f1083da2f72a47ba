/*
 * Hosts a single TimeFlowMainNewFragment that fills the content area and gets the launching
 * intent's extras unchanged as its arguments, so callers choose what it lists through those extras
 * alone.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.os.Bundle;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.timeflow.fragment.TimeFlowMainNewFragment;

/**
 * 标签(flag 5)、频道(flag 6)的时光流列表，放一个TimeFlowMainNewFragment，参数就是启动时的extras
 */
public class TimeFlowMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds; adding
        // another here would stack a second copy on top.
        if (savedInstanceState == null) {
            TimeFlowMainNewFragment fragment = new TimeFlowMainNewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
