/*
 * Feeds a list view with nearby people, one row per HotmanModel, showing avatar, name,
 * description, distance and a sex icon. Rows are reused through an Item holder kept in each view's
 * tag, so views are looked up only when a row is first inflated. The caller's list is held by
 * reference, so its changes show once the list view asks the adapter again.
 */
package com.evvitix.autocitytime.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.HotmanModel;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class NearbyPeopleAdapter extends BaseAdapter
{

    private Context mContext;
    private List<HotmanModel> hotmanlist;
    private LayoutInflater mInflater;
    private AsyncNewImageLoader mAsyncNewImageLoader;

    /**
     * The list must not be null, since getCount calls size on it directly.
     */
    public NearbyPeopleAdapter(Context context,List<HotmanModel> list)
    {
        mContext = context;
        this.hotmanlist = list;

        mInflater = LayoutInflater.from(mContext);

        mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();

    }

    @Override
    public int getCount()
    {
        return hotmanlist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return hotmanlist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HotmanModel hotman = hotmanlist.get(position);
        Item item ;
        // A row is inflated only when no recycled view is offered; otherwise its holder comes back
        // from the tag.
        if(convertView == null)
        {
            item = new Item();
            convertView = mInflater.inflate(R.layout.nearby_people_item,null);
            item.ivHeader = (ImageView) convertView.findViewById(R.id.iv_nearby_item_header);
            item.tvName = (TextView) convertView.findViewById(R.id.tv_nearby_item_name);
            item.ivSex = (ImageView) convertView.findViewById(R.id.iv_nearby_item_sex);
            item.tvJuli = (TextView) convertView.findViewById(R.id.tv_nearby_item_juli);
            item.tvMiaoShu = (TextView) convertView.findViewById(R.id.tv_nearby_item_miaoshu);

            convertView.setTag(item);
        }
        else
        {
           item = (Item) convertView.getTag();
        }

        // Null or empty avatars get the default picture set directly; every row sets an image so a
        // recycled row never keeps the previous person's avatar.
        if(hotman.getAvatar() != null && !"".equals(hotman.getAvatar()))
        {
            SystemUtil.initImagesToRoundDefinition(mContext,hotman.getAvatar(),item.ivHeader,mAsyncNewImageLoader,false,R.drawable.user_center_header_bg);
        }
        else
        {
            item.ivHeader.setImageResource(R.drawable.user_center_header_bg);
        }

        item.tvName.setText(hotman.getUser_name());
        item.tvMiaoShu.setText(hotman.getDescription());
        item.tvJuli.setText(hotman.getDistance());
        // true selects the man icon, false the girl icon.
        if(hotman.isSex())
        {
            item.ivSex.setImageResource(R.drawable.icon_nearby_man);
        }
        else
        {
            item.ivSex.setImageResource(R.drawable.icon_nearby_girl);
        }


        return convertView;
    }

    /**
     * Holds a row's views so getView need not look them up again.
     */
    class Item
    {
        TextView tvName;
        ImageView ivHeader;
        ImageView ivSex;
        TextView tvJuli;
        TextView tvMiaoShu;
    }
}
