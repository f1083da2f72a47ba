/*
 * Fills in the title, adapter and page loader that PeopleListActivity needs, so that it lists
 * people near the location held in the application's MapModel. loadPeople turns that location and
 * the current user's id into a paged nearby-people query. It returns an empty page when no
 * location is stored.
 */
package com.evvitix.autocitytime.discovery.activity;

import android.widget.BaseAdapter;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.service.HotManService;
import com.evvitix.autocitytime.discovery.adapter.NearbyPeopleAdapter;
import com.evvitix.autocitytime.timeflow.activity.PeopleListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人，按当前位置查找
 */
public class NearbyPeopleActivity extends PeopleListActivity {

    @Override
    protected String getTitleText() {
        return "附近的人";
    }

    @Override
    protected BaseAdapter createAdapter() {
        // people and getMyUid are inherited from PeopleListActivity. The adapter shares that list.
        return new NearbyPeopleAdapter(this, people);
    }

    @Override
    protected List<HotmanModel> loadPeople(int pageIndex) {
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        // 没有位置就无从查找
        if (mapModel == null) {
            return new ArrayList<HotmanModel>();
        }
        // The service takes longitude before latitude, in that order.
        return HotManService.getNearbyPeople(getMyUid(), mapModel.getLongitude(), mapModel.getLatitude(), pageIndex);
    }
}
