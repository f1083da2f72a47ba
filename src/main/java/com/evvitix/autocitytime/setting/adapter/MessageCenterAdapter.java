package com.evvitix.autocitytime.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * Binds the message center list. It keeps the list it is given, not a copy, so the owner must call
 * notifyDataSetChanged after changing that list.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private List<MessageCenterBean> messageCenterBeans;
    private LayoutInflater inflater;
    private AsyncNewImageLoader asyncNewImageLoader;
    private Context mContext;

    public MessageCenterAdapter(Context mContext, List<MessageCenterBean> messageCenterBeans) {
        inflater = LayoutInflater.from(mContext);
        this.messageCenterBeans = messageCenterBeans;
        asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return messageCenterBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return messageCenterBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCenterBean messageCenterBean = messageCenterBeans.get(position);
        Item item;
        // A recycled row brings its Item holder in the tag. Every field set below is written on
        // each call so that no stale values from an earlier row remain.
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.message_center_item, null);
            item.ivAvatar = (ImageView) convertView.findViewById(R.id.tv_message_center_avatar);
            item.tvTitle = (TextView) convertView.findViewById(R.id.txt_message_center_title);
            item.tvTime = (TextView) convertView.findViewById(R.id.txt_message_center_time);
            item.tvContent = (TextView) convertView.findViewById(R.id.txt_message_center_content);
            item.tvRed = (TextView) convertView.findViewById(R.id.tv_message_center_red);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        item.tvTime.setText(messageCenterBean.getCreate_time());
        item.tvContent.setText(messageCenterBean.getContent());

        // 改变状态
        changeStatus(messageCenterBean, item);
        // 改变留言通知
        changeRedNotify(messageCenterBean, item);
        return convertView;
    }

    /**
     * The flag picks the title and icon. 11, 13, 14 and 15 use fixed labels and drawables. 17
     * shows the sender's name and loads the avatar asynchronously into a round image, with a
     * placeholder drawable. Any other flag clears the title and shows that placeholder.
     */
    private void changeStatus(MessageCenterBean messageCenterBean, Item item) {
        switch (messageCenterBean.getFlag()) {
            case 11:
                item.tvTitle.setText("系统消息");
                item.ivAvatar.setImageResource(R.drawable.system_massage);
                break;
            case 13:
                item.tvTitle.setText("赞");
                item.ivAvatar.setImageResource(R.drawable.image_zan);
                break;
            case 14:
                item.tvTitle.setText("评论");
                item.ivAvatar.setImageResource(R.drawable.idscuss);
                break;
            case 15:
                item.tvTitle.setText("@我的");
                item.ivAvatar.setImageResource(R.drawable.at);
                break;
            case 17:
                item.tvTitle.setText(messageCenterBean.getUser_name());
                SystemUtil.initImagesToRoundDefinition(mContext, messageCenterBean.getAvatar(), item.ivAvatar, asyncNewImageLoader, false,R.drawable.time_flow_header_bg_2);
                break;
            default:
                item.tvTitle.setText("");
                SystemUtil.initImagesToRoundDefinition(mContext, null, item.ivAvatar, asyncNewImageLoader, false,R.drawable.time_flow_header_bg_2);
                break;
        }
    }

    /**
     * The badge appears only for a positive total. Zero or less hides it with GONE, so it takes no
     * layout space.
     */
    private void changeRedNotify(MessageCenterBean messageCenterBean, Item item) {
        if (messageCenterBean.getTotal() > 0) {
            item.tvRed.setText("" + messageCenterBean.getTotal());
            item.tvRed.setVisibility(View.VISIBLE);
        } else {
            item.tvRed.setVisibility(View.GONE);
        }
    }

    /**
     * This holder caches the row's child views so findViewById runs only when a row is first
     * inflated.
     */
    class Item {
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        TextView tvRed;
    }
}
