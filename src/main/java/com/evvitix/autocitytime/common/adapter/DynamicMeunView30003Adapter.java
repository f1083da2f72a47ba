/*
 * Lists activity entries with an image, shop and item names, a join count, and the distance from
 * the user's location held in BaseApplication's map model. Each getView refreshes mypoint from the
 * map model when one exists. It then measures the straight-line distance to the item's coordinates
 * with Baidu DistanceUtil and formats it in meters or kilometers. With no map model, a fixed
 * unknown text is shown instead. getView returns null for an empty list.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicMeunView30003Adapter extends BaseAdapter {
    protected static final String TAG = "DynamicMeunView30003Adapter";
    private LayoutInflater mInflater;
    private List<Menus_0_Info> mlist;
    private AsyncNewImageLoader asyncNewImageLoader;
    private Context mContext;
    /**
     * The user's position as of the most recent bind; it is reused for every distance calculation.
     */
    private LatLng mypoint;

    public DynamicMeunView30003Adapter(List<Menus_0_Info> list, Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mlist = list;
        asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The location is re-read for every row, so distances follow the latest position the map
        // model holds.
        if (null != BaseApplication.getInstance().getMapModel()) {
            double myLng = BaseApplication.getInstance().getMapModel().getLongitude();
            double myLat = BaseApplication.getInstance().getMapModel().getLatitude();
            mypoint = new LatLng(myLat, myLng);
        }
        View view;
        if (mlist.size() > 0) {
            Menus_0_Info bean = mlist.get(position);
            Items items;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dynamic_menu_view_30003_items, null);
                items = new Items();
                items.huodong_image = (ImageView) convertView.findViewById(R.id.image_huodong);
                items.huodong_name = (TextView) convertView.findViewById(R.id.tv_huodong_name);
                items.huodong_miaoshu = (TextView) convertView.findViewById(R.id.tv_huodong_miaoshu);
                items.huodong_juli = (TextView) convertView.findViewById(R.id.tv_huodong_weizhi);
                items.huodong_renshu = (TextView) convertView.findViewById(R.id.tv_huodong_renshu);
                items.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(items);
            } else {
                items = (Items) convertView.getTag();
            }
            SystemUtil.initImages(mContext, bean.getImgUrl(), items.huodong_image, asyncNewImageLoader, false, R.drawable.shangpin_bg_gray, false, null);
            items.huodong_name.setText(bean.getShopName());
            items.huodong_miaoshu.setText(bean.getName());
            if (BaseApplication.getInstance().getMapModel() != null) {
                // LatLng takes latitude first, so the item's y is used as latitude and x as
                // longitude.
                LatLng otherpoint = new LatLng(bean.getY(), bean.getX());
                // The distance is cut down to whole meters before formatting.
                Long n = (long) DistanceUtil.getDistance(mypoint, otherpoint);
                String juli;
                // Under 1000 stays in meters, so 850 gives "850m". n / 1000 is integer division,
                // so the whole-kilometer branch needs 11000 or more: 15300 gives "15km".
                if (n < 1000) {
                    juli = n + "m";
                } else if (n / 1000 > 10) {  //大于10公里
                    juli = (int)(n / 1000) + "km";
                } else {
                    // Covers 1000 to 10999 with one decimal: 2345 gives "2.3km", while 10999
                    // reaches here because 10 is not above 10 and prints "11.0km".
                    DecimalFormat dc = new DecimalFormat("0.0");
                    juli = dc.format(n/1000.000) + "km";
                }
                items.huodong_juli.setText(juli);
            } else {
                items.huodong_juli.setText("未知");
            }

            // The count text is always set first; the count and its label are hidden together when
            // it is zero and shown together otherwise, so recycled rows are reset either way.
            items.huodong_renshu.setText("" + bean.getJoinCount());
            if (bean.getJoinCount() == 0) {
                items.huodong_renshu.setVisibility(View.GONE);
                items.textView1.setVisibility(View.GONE);
            } else {
                items.huodong_renshu.setVisibility(View.VISIBLE);
                items.textView1.setVisibility(View.VISIBLE);
            }
            view = convertView;
        } else {
            view = null;
        }
        return view;
    }

    class Items {
        TextView huodong_name;
        TextView huodong_miaoshu;
        TextView huodong_juli;
        TextView huodong_renshu;
        ImageView huodong_image;
        TextView textView1;
    }

}
