/*
 * Loads the city list from DynamicService on a background thread and returns the city the user
 * taps. Choosing a city renames ConstData.APP_NAME, saves the city name as the area, and finishes
 * with RESULT_OK. The result carries the city's id as "cityAppId".
 */
package com.evvitix.autocitytime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.service.DynamicService;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 切换城市
 */
public class ChangeCityActivity extends BaseActivity {
    private ListView lvCity;
    /**
     * Set only when the fetch succeeds. The adapter is filled from the same list in the same
     * order, so list positions match indexes here.
     */
    private List<ShareTagBean> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_city);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("切换城市");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        lvCity = (ListView) findViewById(R.id.lv_change_city);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after cities is assigned, so cities is non-null when a row is
                // tapped.
                selectCity(cities.get(position));
            }
        });
        new AsyncTask<Void, Void, List<ShareTagBean>>() {
            @Override
            protected List<ShareTagBean> doInBackground(Void... params) {
                return DynamicService.getCityList();
            }

            @Override
            protected void onPostExecute(List<ShareTagBean> result) {
                // null means the fetch failed and the list stays empty. An empty list just shows
                // no rows.
                if (result == null) {
                    SystemUtil.showToast(ChangeCityActivity.this, "获取城市列表失败");
                    return;
                }
                cities = result;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChangeCityActivity.this, android.R.layout.simple_list_item_1);
                for (ShareTagBean city : result) {
                    adapter.add(city.getName());
                }
                lvCity.setAdapter(adapter);
            }
        }.execute();
    }

    private void selectCity(ShareTagBean city) {
        // A city named X gives the app name "X时光".
        ConstData.APP_NAME = city.getName() + "时光";
        setArea(city.getName());
        Intent intent = new Intent();
        intent.putExtra("cityAppId", city.getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
