/*
 * Binds a list of ShareListBean posts to time_flow_main_item_new rows, reusing recycled rows
 * through a TimeFlowItem holder kept as each row's tag. For the post text, getView splits it with
 * SystemUtil. Pieces found in the getAT list become clickable spans that open
 * TimeFlowUserActivity, and the other pieces get smiley spans. It then sizes the first photo from
 * the screen width, fills a grid with one button per tag and routes taps to a
 * TimeFlowItemNewListener with the row position or the tag bean. The atlist and spanlist fields
 * carry data only within a single getView call.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.ShareTagBean;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.NoLineClickSpan;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.FixGridLayout;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

import java.util.List;

/**
 * 时间流
 */
@SuppressLint("ResourceAsColor")
public class TimeFlowMainNewAdapter extends BaseAdapter {

    private static final String TAG = "TimeFlowMainAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private List<ShareListBean> shareListBeans;

    private AsyncNewImageLoader asyncNewImageLoader;
    private TimeFlowItemNewListener flowItemListener;
    private SmileyParser mParser;
    private int screenWidth;
    private List<String> atlist;
    private List<String> spanlist;

    /**
     * The screen width comes from the application, so this constructor needs no activity cast. It
     * is read once, so a later width change needs a new adapter.
     */
    public TimeFlowMainNewAdapter(Context mContext, List<ShareListBean> shareListBeans, TimeFlowItemNewListener timeFlowItemNewListener) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.shareListBeans = shareListBeans;
        asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        this.flowItemListener = timeFlowItemNewListener;
        mParser = SmileyParser.getInstance(mContext);
        screenWidth = BaseApplication.getInstance().getScreenWidth();
    }

    @Override
    public int getCount() {
        return shareListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shareListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, not stable per post.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareListBean shareListBean = shareListBeans.get(position);
        TimeFlowItem item;
        // A row is inflated only when none is recycled; the found views are cached in the holder
        // tag for later binds.
        if (convertView == null) {
            item = new TimeFlowItem();
            convertView = inflater.inflate(R.layout.time_flow_main_item_new, null);
            item.createTime = (TextView) convertView.findViewById(R.id.txt_time_flow_createtime);
            item.username = (TextView) convertView.findViewById(R.id.txt_time_flow_username);
            item.content = (TextView) convertView.findViewById(R.id.txt_time_flow_item_content);
            item.ivContent = (ImageView) convertView.findViewById(R.id.iv_time_flow_item_content);
            item.headImg = (ImageView) convertView.findViewById(R.id.iv_time_flow_headimg);
            item.ibComment = (ImageButton) convertView.findViewById(R.id.ib_time_flow_comment);
            item.ibZan = (ImageButton) convertView.findViewById(R.id.ib_time_flow_zan);
            item.ibShare = (ImageButton) convertView.findViewById(R.id.ib_time_flow_share);
            item.txtZanNumber = (TextView) convertView.findViewById(R.id.txt_time_flow_item_howMuchZan);
            item.txtCommentNumber = (TextView) convertView.findViewById(R.id.txt_time_flow_item_howMuchComment);
            item.txtAddress = (TextView) convertView.findViewById(R.id.txt_time_flow_item_address);
            item.fixGridLayout = (FixGridLayout) convertView.findViewById(R.id.ll_time_flow_item_hotLable);
            item.llHotLabelContainer = (LinearLayout) convertView.findViewById(R.id.ll_time_flow_item_hotLable_container);
            convertView.setTag(item);
        } else {
            item = (TimeFlowItem) convertView.getTag();
        }
        // The text is cleared first because the mention path below builds it with append. Without
        // this, a recycled row would show the previous post's text ahead of the new one.
        item.content.setText("");
        item.createTime.setText(shareListBean.getCreatetime());
        // Empty or null content hides the text view, so the row shows no body.
        if (!"".equals(shareListBean.getContent()) && null != shareListBean.getContent()) {
            item.content.setVisibility(View.VISIBLE);
            // When getAT returns entries, the content is rebuilt piece by piece from getSpan. A
            // piece equal to an entry becomes a clickable span, and any other piece gets smiley
            // spans. When it returns none, the whole content goes through the smiley parser at
            // once. Its result is used without a null check, so it must return a list.
            atlist = SystemUtil.getAT(shareListBean.getContent());
            if (atlist.size() > 0) {
                spanlist = SystemUtil.getSpan(shareListBean.getContent(), atlist);
                for (int i = 0; i < spanlist.size(); i++) {
                    if (atlist.contains(spanlist.get(i))) {
                        item.content.append(setSpan(spanlist.get(i)));
                    } else {
                        item.content.append(mParser.addSmileySpans(spanlist.get(i)));
                    }
                }
            } else {
                item.content.setText(mParser.addSmileySpans(shareListBean.getContent()));
            }
            // Both lists are emptied after use. No method other than getView reads them.
            if (null != spanlist) spanlist.clear();
            if (null != atlist) atlist.clear();
        } else {
            item.content.setVisibility(View.GONE);
        }
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the spans
        // would not respond. It is set even when the text view is hidden.
        item.content.setMovementMethod(LinkMovementMethod.getInstance());
        item.username.setText(shareListBean.getShareUserBean().getUser_name());
        // A negative comment count is clamped to 0 in the bean itself, so the model changes too.
        // The like count is shown as it is.
        if(shareListBean.getComment_count()<0){
            shareListBean.setComment_count(0);
        }
        // Counts and the address are written with two leading spaces and no upper cap, so 12000
        // likes shows the full number followed by the suffix.
        item.txtZanNumber.setText("  "+shareListBean.getFavour_count()+"个赞");
        item.txtCommentNumber.setText("  "+ shareListBean.getComment_count()+"条评论");
        // The location and user beans are read without checks and must be present on every post.
        item.txtAddress.setText("  "+shareListBean.getShareLocationBean().getName());
        SystemUtil.initImagesToRound(mContext, shareListBean.getShareUserBean().getAvatar(), item.headImg, asyncNewImageLoader, false, R.drawable.time_flow_header_bg_2);
        if (shareListBean.getSharePhotosBeans() != null && shareListBean.getSharePhotosBeans().size() > 0) {
            item.ivContent.setVisibility(View.VISIBLE);
            // This is two fifths of the screen width, and the division happens
            // first. Both 1080 and 1081 give 216*2 = 432. The ratio rule is the same: above 1.2
            // the width is fixed, so a 1200x800 photo gives 432x288 and a 600x800 photo gives
            // 324x432. A photo without a size is shown square.
            int photoMaxSide = screenWidth / 5 * 2;
            int width = shareListBean.getSharePhotosBeans().get(0).getWidth();
            int height = shareListBean.getSharePhotosBeans().get(0).getHeight();

            int curWidth = 0;
            int curHeight = 0;
            if ((double) width / (double) height > 1.2) {
                curWidth = photoMaxSide;
                curHeight = curWidth * height / width;
            } else {
                curHeight = photoMaxSide;
                curWidth = height > 0 ? curHeight * width / height : curHeight;
            }
            // Existing params are resized in place to keep their type, and new plain params are
            // made only when the view has none. setLayoutParams then triggers a new layout.
            ViewGroup.LayoutParams lp = item.ivContent.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(curWidth, curHeight);
            } else {
                lp.width = curWidth;
                lp.height = curHeight;
            }
            item.ivContent.setLayoutParams(lp);
            String imageUrl = shareListBean.getSharePhotosBeans().get(0).getImg_url_small();
            // Loading is skipped when the URL is null or empty; the placeholder is shown instead,
            // and a null URL also drops a load still pending for the row's previous item.
            if (null != imageUrl && !imageUrl.equals("")) {
                SystemUtil.initImages(mContext, imageUrl, item.ivContent, asyncNewImageLoader, false, R.drawable.shangpin_bg_gray, false, null);
            } else {
                SystemUtil.initImages(mContext, null, item.ivContent, asyncNewImageLoader, false, R.drawable.shangpin_bg_gray, false, null);
            }
        } else {
            item.ivContent.setVisibility(View.GONE);
        }

        // Both branches set the like button background, so recycled rows never keep the previous
        // post's like state.
        if (shareListBean.isIs_favour()) {
            item.ibZan.setBackgroundResource(R.drawable.time_flow_list_zan_guo);
        } else {
            item.ibZan.setBackgroundResource(R.drawable.time_flow_list_zan_n);
        }

        // Any click listener on the text is removed, so taps on the body reach only its spans
        // through the movement method.
        item.content.setOnClickListener(null);
        // Listeners are rebuilt on every bind so each captures this row's current position. A null
        // listener makes the taps no-ops.
        item.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickImageContent(position);
                }
            }
        });
        item.ibComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickComment(position);
                }
            }
        });
        item.ibZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickZan(position);
                }
            }
        });
        item.ibShare.setOnClickListener(new View.OnClickListener() {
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
        // The grid is emptied before buttons are added because a recycled row still holds the
        // previous post's tag buttons. With no tags only the container is hidden, and the old
        // buttons stay in the grid until the row next shows tags.
        if (null != shareListBean.getShareTagBeans() && shareListBean.getShareTagBeans().size() > 0) {
            item.fixGridLayout.removeAllViews();
            addTagViews(shareListBean.getShareTagBeans(), item.fixGridLayout);
            item.llHotLabelContainer.setVisibility(View.VISIBLE);
        } else {
            item.llHotLabelContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 添加标签
     *
     * @param shareTagBeans
     * @param fixGridLayout
     */
    private void addTagViews(List<ShareTagBean> shareTagBeans, FixGridLayout fixGridLayout) {
        // Appends one white-text Button per tag to the grid in list order and removes nothing, so
        // the caller clears the grid first. A null or empty list adds nothing.
        if (null != shareTagBeans && shareTagBeans.size() > 0) {
            for (ShareTagBean tagBean : shareTagBeans) {
                Button button = new Button(mContext);
                button.setText(tagBean.getName());
                button.setTextSize(14);
                // The bean is stored as the button's tag and read back on click, so the handler
                // reports whichever bean that button was built for.
                button.setTag(tagBean);
                button.setTextColor(Color.WHITE);
                button.setBackgroundResource(R.drawable.label_h);
                button.setSelected(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareTagBean tagBean = (ShareTagBean) v.getTag();
                        flowItemListener.clickLabel(tagBean);
                    }
                });
                fixGridLayout.addView(button);
            }
        }
    }

    private SpannableString setSpan(final String spanText) {
        SpannableString span = new SpannableString(spanText);
        span.setSpan(new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                intent.putExtra("diminutive", spanText.trim().replace("@", ""));
                mContext.startActivity(intent);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * View holder for one row, kept as the row's tag so recycled rows reuse the lookups made at
     * inflation.
     */
    class TimeFlowItem {
        TextView createTime;
        TextView username;
        TextView content;
        TextView txtZanNumber;
        TextView txtCommentNumber;
        TextView txtAddress;
        ImageView ivContent;
        ImageView headImg;
        FixGridLayout fixGridLayout;
        LinearLayout llHotLabelContainer;
        ImageButton ibComment;
        ImageButton ibZan;
        ImageButton ibShare;
    }


    /**
     * Tap callbacks for a row. All but clickLabel receive the row position; clickLabel receives
     * the bean of the tapped tag button.
     */
    public interface TimeFlowItemNewListener {
        void clickImageContent(int position);

        void clickHeaderImage(int position);

        void clickComment(int position);

        void clickZan(int position);

        void clickShare(int position);

        void clickLabel(ShareTagBean tagBean);

        void clickContent(int position);
    }

}
