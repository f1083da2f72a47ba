/*
 * Pages through the fans of the person whose id arrives in the uId extra (0 if absent), passing
 * the viewer's own id as well.
 */
package com.evvitix.autocitytime.timeflow.activity;

import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.service.HotManService;

import java.util.List;

/**
 * 粉丝列表，extra "uId" 是谁的粉丝
 */
public class MyFansListActivity extends PeopleListActivity {

    @Override
    protected String getTitleText() {
        return "粉丝";
    }

    @Override
    protected List<HotmanModel> loadPeople(int pageIndex) {
        return HotManService.getFansList(getIntent().getIntExtra("uId", 0), getMyUid(), pageIndex);
    }
}
