/*
 * Fills the shared people list with recommended users from getHotmanList, one page at a time, for
 * the current user id (0 when logged out).
 */
package com.evvitix.autocitytime.timeflow.activity;

import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.service.HotManService;

import java.util.List;

/**
 * 添加好友：推荐的达人
 */
public class AddFriendActivity extends PeopleListActivity {

    @Override
    protected String getTitleText() {
        return "添加好友";
    }

    @Override
    protected List<HotmanModel> loadPeople(int pageIndex) {
        return HotManService.getHotmanList(getMyUid(), pageIndex);
    }
}
