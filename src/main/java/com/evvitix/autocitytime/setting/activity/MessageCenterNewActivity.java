/*
 * Hosts a MessageCenterFragment as the whole screen and passes it the isShowBack argument set to
 * true.
 */
package com.evvitix.autocitytime.setting.activity;

import android.os.Bundle;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.setting.fragment.MessageCenterFragment;

/**
 * 消息中心页，放一个带返回按钮的MessageCenterFragment
 */
public class MessageCenterNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBack", true);
            MessageCenterFragment fragment = new MessageCenterFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
