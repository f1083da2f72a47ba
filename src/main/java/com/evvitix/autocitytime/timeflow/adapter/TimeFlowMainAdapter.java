/*
 * Binds a list of ShareListBean posts to time-flow list rows, one inflated time_flow_main_item per
 * post. getView reuses recycled rows through a TimeFlowItem holder stored as each row's tag. It
 * fills the date, location name, text, counts, avatar, first photo and like state from the bean at
 * that position, and wires each tappable area to a TimeFlowItemListener callback carrying that
 * position. The bean list is held by reference, so the counts and rows follow whatever it holds
 * when the list view asks; changing it needs the usual BaseAdapter notification. Photo sizes come
 * from the screen width read once in the constructor.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 时间流
 */
@SuppressLint("ResourceAsColor")
public class TimeFlowMainAdapter extends BaseAdapter {

    private static final String TAG = "TimeFlowMainAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private List<ShareListBean> shareListBeans;

    private AsyncNewImageLoader asyncNewImageLoader;
    private TimeFlowItemListener flowItemListener;
    private SmileyParser mParser;
    private int screenWidth;
    private int screenHeight;

    /**
     * The context must be a BaseActivity, since it is cast to one to reach the window manager; any
     * other context throws a ClassCastException here. The display size is read only once, so a
     * later size change such as rotation is not seen unless a new adapter is built. The image
     * loader and smiley parser are shared instances fetched from the application and the parser
     * class.
     */
    public TimeFlowMainAdapter(Context mContext, List<ShareListBean> shareListBeans, TimeFlowItemListener flowItemListener) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.shareListBeans = shareListBeans;
        asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        this.flowItemListener = flowItemListener;
        mParser = SmileyParser.getInstance(mContext);
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    public int getCount() {
        // The row count is read from the shared list on every call, so it tracks additions and
        // removals made by the caller.
        return shareListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shareListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an id does not stay with a post when items are inserted
        // or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareListBean shareListBean = shareListBeans.get(position);
        TimeFlowItem item;
        // A row is inflated only when the list view has none to recycle; the views found here go
        // into the holder tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            item = new TimeFlowItem();
            // With a null parent the root's XML layout parameters are not applied, and the list
            // view gives the row default ones.
            convertView = inflater.inflate(R.layout.time_flow_main_item, null);
            item.createTime = (TextView) convertView.findViewById(R.id.txt_time_flow_createtime);
            item.title = (TextView) convertView.findViewById(R.id.txt_time_flow_title);
            item.username = (TextView) convertView.findViewById(R.id.txt_time_flow_username);
            item.content = (TextView) convertView.findViewById(R.id.txt_time_flow_item_content);
            item.commentNumber = (TextView) convertView.findViewById(R.id.txt_time_flow_commentnumber);
            item.zanNumber = (TextView) convertView.findViewById(R.id.txt_time_flow_zannumber);
            item.ivContent = (ImageView) convertView.findViewById(R.id.iv_time_flow_item_content);
            item.headImg = (ImageView) convertView.findViewById(R.id.iv_time_flow_headimg);
            item.llComment = (LinearLayout) convertView.findViewById(R.id.ll_time_flow_item_comment);
            item.llZan = (LinearLayout) convertView.findViewById(R.id.ll_time_flow_item_zan);
            item.llShare = (LinearLayout) convertView.findViewById(R.id.ll_time_flow_item_share);

            item.ivZanNumber=(ImageView)convertView.findViewById(R.id.iv_time_flow_zannumber);
            convertView.setTag(item);
        } else {

            item = (TimeFlowItem) convertView.getTag();
        }
        item.createTime.setText(shareListBean.getCreatetime());
        // The location and user beans are read without checks, so each post must carry both or
        // binding throws.
        item.title.setText(shareListBean.getShareLocationBean().getName());
        // Smiley codes in the text are replaced with image spans by the shared parser before
        // display.
        item.content.setText(mParser.addSmileySpans(shareListBean.getContent()));
        // The number is written first and then overridden: zero or less shows the fixed comment
        // label, and 10000 or more shows 9999+. So 0 gives the label, 42 gives 42, 9999 gives 9999
        // and 12000 gives 9999+.
        item.commentNumber.setText(""+
                shareListBean.getComment_count());
        if(shareListBean.getComment_count()<=0){
            item.commentNumber.setText("评论");
        }
        if(shareListBean.getComment_count()>=10000){
            item.commentNumber.setText( "9999+");
        }
        // Like counts follow the same three cases as comments, with the fixed like label for zero
        // or less.
        item.zanNumber.setText(""+shareListBean.getFavour_count());
        if(shareListBean.getFavour_count()<=0){
            item.zanNumber.setText( "赞");
        }
        if(shareListBean.getFavour_count()>=10000){
            item.zanNumber.setText( "9999+");
        }
        item.username.setText(shareListBean.getShareUserBean().getUser_name());
        // The avatar is loaded asynchronously and drawn round, with time_flow_header_bg_2 as the
        // placeholder.
        SystemUtil.initImagesToRound(mContext, shareListBean.getShareUserBean().getAvatar(), item.headImg, asyncNewImageLoader, false,R.drawable.time_flow_header_bg_2);
        // Only the first photo is shown. Rows without photos hide the image view, so a recycled
        // row does not keep the previous post's picture.
        if (shareListBean.getSharePhotosBeans() != null && shareListBean.getSharePhotosBeans().size() > 0) {
            item.ivContent.setVisibility(View.VISIBLE);
            // Photos wider than 1.2:1 get half the screen width and a scaled height. Other photos
            // get half the screen width as their height. With a 1080 screen, a 1200x800 photo
            // gives 540x360 and a 600x800 photo gives 405x540. Integer division truncates. A photo
            // without a size is shown square.
            int screenHalfWidth = screenWidth / 2;
            int width = shareListBean.getSharePhotosBeans().get(0).getWidth();
            int height = shareListBean.getSharePhotosBeans().get(0).getHeight();

            int curWidth = 0;
            int curHeight = 0;
            if ((double) width / (double) height > 1.2) {
                curWidth = screenHalfWidth;
                curHeight = curWidth * height / width;
            } else {
                curHeight = screenHalfWidth;
                curWidth = height > 0 ? curHeight * width / height : curHeight;
            }
            // Existing layout params are changed in place to keep their type. Plain new params are
            // made only when the view has none yet. setLayoutParams is still called so the view
            // asks for a new layout with the new size.
            ViewGroup.LayoutParams lp = item.ivContent.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(curWidth, curHeight);
            } else {
                lp.width = curWidth;
                lp.height = curHeight;
            }
            item.ivContent.setLayoutParams(lp);
            // The small image URL is loaded asynchronously, with default_activity shown until it
            // arrives.
            SystemUtil.initImages(mContext, shareListBean.getSharePhotosBeans().get(0).getImg_url_small(), item.ivContent, asyncNewImageLoader, false, R.drawable.default_activity, false, null);
        } else {
            item.ivContent.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind because each one captures the current position; a
        // recycled row that kept its old listeners would report the position it was first bound
        // to. A null listener turns every tap into a no-op.
        item.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickContent(position);
                }
            }
        });

        item.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickImageContent(position);
                }
            }
        });
        item.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickComment(position);
                }
            }
        });
        item.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickZan(position);
                }
            }
        });
        item.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickShare(position);
                }
            }
        });
        item.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickHeaderImage(position);
                }
            }
        });
        // A tap on the creation time reports the same event as a tap on the avatar.
        item.createTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickHeaderImage(position);
                }
            }
        });


        // Both branches set the icon and the count colour, so a recycled row never keeps the like
        // state of its previous post. Liked posts get the _p icon and a fixed accent colour.
        if (shareListBean.isIs_favour()) {
            item.ivZanNumber.setBackgroundResource(R.drawable.time_flow_list_zan_p);
            item.zanNumber.setTextColor( Color.parseColor("#df7d47"));
        } else {
            item.ivZanNumber.setBackgroundResource(R.drawable.time_flow_list_zan);
            item.zanNumber.setTextColor( mContext.getResources().getColor(R.color.time_flow_txt));
        }
        return convertView;
    }

    /**
     * View holder for one row, stored as the row's tag so recycled rows reuse the lookups made at
     * inflation.
     */
    class TimeFlowItem {
        TextView title;
        TextView createTime;
        TextView username;
        TextView content;
        TextView commentNumber;
        ImageView ivContent;
        TextView zanNumber;
        ImageView headImg;

        LinearLayout llComment;
        LinearLayout llZan;
        LinearLayout llShare;
        ImageView ivZanNumber;
    }

    /**
     * Tap callbacks for a row. Each receives the adapter position of the bound post, which is also
     * its index in the bean list.
     */
    public interface TimeFlowItemListener {
        void clickImageContent(int position);

        void clickHeaderImage(int position);

        void clickComment(int position);

        void clickZan(int position);

        void clickShare(int position);

        void clickContent(int position);
    }
}
