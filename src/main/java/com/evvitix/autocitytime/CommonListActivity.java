/*
 * Hosts a CommonListFragment in the window content and passes the launch extras to it as
 * arguments. It adds the fragment only on a first creation, because after recreation the framework
 * restores the existing one.
 */
package com.evvitix.autocitytime;

import android.os.Bundle;

/**
 * 商品、活动、品牌列表页，放一个CommonListFragment，参数就是启动时的extras
 */
public class CommonListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CommonListFragment fragment = new CommonListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
