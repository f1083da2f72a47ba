/*
 * Shows the channels as a list and opens the chosen one's time flow. The back button closes the
 * screen, and an AsyncTask fetches the channels from TimeFlowService off the main thread. On
 * success the adapter is filled with each channel name wrapped in # marks. A tap starts
 * TimeFlowMainActivity with flag 6 and the channel's id and name. The channels field is set in the
 * same step that fills the adapter, and the click handler reads that field by row position.
 */
package com.evvitix.autocitytime.timeflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 话题广场：频道列表，点击进入该频道的时光流
 */
public class TopicPiazzaActivity extends BaseActivity {
    private ListView lvTopic;
    private List<ShareTagBean> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_piazza);
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("话题广场");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        lvTopic = (ListView) findViewById(R.id.lv_topic_piazza);
        lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes channels directly because the adapter was filled from this
                // same list in the same order; rows exist only after channels has been set, so it
                // is not null here.
                ShareTagBean channel = channels.get(position);
                Intent intent = new Intent(TopicPiazzaActivity.this, TimeFlowMainActivity.class);
                intent.putExtra("flag", 6);
                intent.putExtra("channel_id", channel.getId());
                intent.putExtra("isDetailComing", true);
                intent.putExtra("titleName", channel.getName());
                startActivity(intent);
            }
        });
        new AsyncTask<Void, Void, List<ShareTagBean>>() {
            @Override
            protected List<ShareTagBean> doInBackground(Void... params) {
                return TimeFlowService.getChannelList();
            }

            @Override
            protected void onPostExecute(List<ShareTagBean> result) {
                // A null result counts as a failed fetch: a toast is shown and the list stays
                // empty. An empty list sets an adapter with no rows and shows no toast.
                if (result == null) {
                    SystemUtil.showToast(TopicPiazzaActivity.this, "获取话题失败");
                    return;
                }
                channels = result;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TopicPiazzaActivity.this, android.R.layout.simple_list_item_1);
                for (ShareTagBean channel : result) {
                    adapter.add("#" + channel.getName() + "#");
                }
                lvTopic.setAdapter(adapter);
            }
        }.execute();
    }
}
