/*
 * Shows a shop's name, address and coordinates from the launching intent, and hands the
 * coordinates to any installed app that handles a geo URI. The latitude y and longitude x default
 * to 0 when the extras are missing. The shop name becomes the label of the map pin.
 */
package com.evvitix.autocitytime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

/**
 * 商家位置：名称、地址、经纬度，可用外部地图应用打开
 */
public class AmapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap);
        Intent data = getIntent();
        // y is displayed as latitude and goes first in the geo URI, which expects the order
        // latitude, longitude.
        final double y = data.getDoubleExtra("y", 0);
        final double x = data.getDoubleExtra("x", 0);
        final String shopname = data.getStringExtra("shopname");
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("商家位置");
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
        ((TextView) findViewById(R.id.tv_amap_shopname)).setText(shopname);
        ((TextView) findViewById(R.id.tv_amap_address)).setText(data.getStringExtra("address"));
        ((TextView) findViewById(R.id.tv_amap_position)).setText("纬度：" + y + "  经度：" + x);
        findViewById(R.id.btn_amap_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For y=30.5, x=114.3 and the name "A B", the URI is
                // geo:30.5,114.3?q=30.5,114.3(A%20B). Encoding the name keeps spaces or brackets
                // in it from breaking the query part.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + y + "," + x + "?q=" + y + "," + x + "(" + Uri.encode(shopname) + ")"));
                // startActivity throws ActivityNotFoundException when no installed app handles geo
                // URIs. Catching it turns that case into a toast instead of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SystemUtil.showToast(AmapActivity.this, "没有可用的地图应用");
                }
            }
        });
    }
}
