/*
 * Pages through the users followed by the person whose id arrives in the uId extra (0 if absent),
 * passing the viewer's own id as well.
 */
package com.evvitix.autocitytime.timeflow.activity;

import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.service.HotManService;

import java.util.List;

/**
 * 关注列表，extra "uId" 是谁的关注
 */
public class AttentionListActivity extends PeopleListActivity {

    @Override
    protected String getTitleText() {
        return "关注";
    }

    @Override
    protected List<HotmanModel> loadPeople(int pageIndex) {
        return HotManService.getAttentionList(getIntent().getIntExtra("uId", 0), getMyUid(), pageIndex);
    }
}
