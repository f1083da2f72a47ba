/*
 * Lists product entries from Menus_0_Info. Each row shows an image loaded through
 * SystemUtil.initImages with the shared AsyncNewImageLoader, the shop name, the item name, the
 * original price struck through, and the sale price to one decimal place. getView returns null
 * when the list is empty.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.dynamic.model.Menus_0_Info;
import com.evvitix.citytest.R;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicMeunView30002Adapter extends BaseAdapter {
    protected static final String TAG = "DynamicMeunView30002Adapter";
    private LayoutInflater mInflater;
    private List<Menus_0_Info> mlist;
    private AsyncNewImageLoader asyncNewImageLoader;
    private Context mContext;

    public DynamicMeunView30002Adapter(List<Menus_0_Info> mlist, Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mlist = mlist;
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
        // Stays null only when the list is empty.
        View view = null;
        if (mlist.size() > 0) {
            Menus_0_Info bean = mlist.get(position);
            Items items;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dynamic_menu_view_30002_items, null);
                items = new Items();
                items.shangpin_image = (ImageView) convertView.findViewById(R.id.image_shangpin);
                items.shangpin_name = (TextView) convertView.findViewById(R.id.tv_shangpin_name);
                items.shangpin_miaoshu = (TextView) convertView.findViewById(R.id.tv_shangpin_miaoshu);
                items.shangpin_price = (TextView) convertView.findViewById(R.id.tv_shangpin_jiage);
                items.shangpin_yuanjia = (TextView) convertView.findViewById(R.id.tv_shangpin_yuanjia);
                convertView.setTag(items);
            } else {
                items = (Items) convertView.getTag();
            }
            // The gray product placeholder is the fallback image.
            SystemUtil.initImages(mContext, bean.getImgUrl(), items.shangpin_image, asyncNewImageLoader, false, R.drawable.shangpin_bg_gray, false, null);
            items.shangpin_name.setText(bean.getShopName());
            items.shangpin_miaoshu.setText(bean.getName());
            // The struck-through original price comes from getMaxCount with the yuan unit
            // appended.
            items.shangpin_yuanjia.setText(bean.getMaxCount()+"元");
            // setFlags replaces the paint's whole flag set with strike-through alone rather than
            // adding to it, and it is reapplied on every bind, whether the row is new or recycled.
            items.shangpin_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            items.shangpin_price.setText(formatOneDecimal(bean.getSale()));
            view = convertView;
        }
        return view;
    }

    /**
     * The pattern "#.0" always prints exactly one decimal and no leading zero: 3 gives "3.0", 0.5
     * gives ".5", and 2.25 gives "2.2" under the default half-even rounding.
     */
    public String formatOneDecimal(double d) {
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(d);
    }

    class Items {
        TextView shangpin_name;
        TextView shangpin_miaoshu;
        TextView shangpin_price;
        TextView shangpin_yuanjia;
        ImageView shangpin_image;
    }

}
