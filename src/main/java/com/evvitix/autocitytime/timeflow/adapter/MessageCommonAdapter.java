/*
 * Binds a list of ShareMessage items into discuss_item rows and reuses inflated rows through the
 * Items holder stored as each view's tag. getView fills in the name, time, avatar and shared-post
 * image for each row. It splits the title with SystemUtil.getAT and getSpan so that @-mentions
 * become clickable spans built by setSpan, and tapping one opens TimeFlowUserActivity. The tag
 * string given to the constructor decides which action icon the rows show. Taps on the shared
 * block and on the review icon are passed to the MessageCommentListener with the row position.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ShareMessage;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.NoLineClickSpan;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCommonAdapter extends BaseAdapter {

    protected static final String TAG = "MessageCommonAdapter";
    private Context mContext;
    /**
     * The constructor replaces this with the caller's own list, so getCount and getView read
     * whatever that list holds when they are called.
     */
    private List<ShareMessage> shareMessages = new ArrayList<ShareMessage>();
    private LayoutInflater mInflater;
    private String tag;
    private AsyncNewImageLoader mAsyncNewImageLoader;
    private SmileyParser mParser;

    /**
     * These scratch lists are refilled by each getView call that has a non-empty title and are
     * emptied before that call returns, so no row's pieces carry over to the next.
     */
    private List<String> atlist;
    private List<String> spanlist;

    /**
     * mcl may be null, because both click handlers check for null before calling it.
     */
    public MessageCommonAdapter(Context mContext, List<ShareMessage> shareMessages,
            String tag, MessageCommentListener mcl) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.shareMessages = shareMessages;
        this.tag = tag;
        this.mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        this.mParser = SmileyParser.getInstance(mContext);
        this.mcl = mcl;
    }

    /**
     * Each callback receives the adapter position captured when the row was last bound.
     */
    public interface MessageCommentListener {
        void clickTimeFlow(int position);

        void clickReview(int position);

        void clickUserInfo(ShareMessage shareMessage);
    }

    private MessageCommentListener mcl;

    @Override
    public int getCount() {
        return shareMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return shareMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the message when the
        // list changes.
        return position;
    }

    /**
     * This holder is cached in the row's tag so that a recycled convertView skips the findViewById
     * calls.
     */
    class Items {
        TextView tv_discuss_content;
        TextView tv_username;
        TextView tv_discuss_time;
        TextView tv_timeflow_content;
        ImageView image_discuss;
        ImageView image_review;
        ImageView image_avatar;
        RelativeLayout rl_share;
        ImageView tv_review;
        ImageView ivZan;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareMessage shareMessage = shareMessages.get(position);
        Items items = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.discuss_item, null);
            items = new Items();
            items.tv_discuss_content = (TextView) convertView
                    .findViewById(R.id.tv_discuss_content);
            items.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            items.tv_discuss_time = (TextView) convertView.findViewById(R.id.tv_discuss_time);
            items.tv_timeflow_content = (TextView) convertView
                    .findViewById(R.id.tv_timeflow_content);
            items.image_discuss = (ImageView) convertView.findViewById(R.id.image_discuss);
            items.image_avatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            items.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            items.tv_review = (ImageView) convertView.findViewById(R.id.tv_review);
            items.ivZan = (ImageView) convertView.findViewById(R.id.iv_discuss_zan);
            convertView.setTag(items);
        } else {
            items = (Items) convertView.getTag();
        }
        // ivZan starts hidden on every bind, because a recycled row may have shown it. The second
        // tag literal shows ivZan, and the first shows tv_review instead.
        items.ivZan.setVisibility(View.GONE);
        if ("评论".equals(tag)) {
            items.tv_review.setVisibility(View.VISIBLE);
        } else if ("赞".equals(tag)) {
            items.ivZan.setVisibility(View.VISIBLE);
        }
        // The share block is hidden only when content and img_url are both null. An empty-string
        // img_url with null content still shows it.
        if (shareMessage.getContent() == null && shareMessage.getImg_url() == null) {
            items.rl_share.setVisibility(View.GONE);
        } else {
            items.rl_share.setVisibility(View.VISIBLE);
        }
        // A null or empty img_url sets the user_center_header_bg background instead of starting a
        // load.
        if (shareMessage.getImg_url() != null && !"".equals(shareMessage.getImg_url())) {
            SystemUtil.initImages(mContext, shareMessage.getImg_url(), items.image_discuss,
                    mAsyncNewImageLoader,
                    false, 0, false, null);
        } else {
            items.image_discuss.setBackgroundResource(R.drawable.user_center_header_bg);
        }
        if (shareMessage.getContent() != null) {
            items.tv_timeflow_content.setText(mParser.addSmileySpans(shareMessage.getContent()));
        } else {
            items.tv_timeflow_content.setText("");
        }

        // The avatar follows the same rule: a null or empty URL falls back to the header
        // background.
        if (shareMessage.getAvatar() != null && !shareMessage.getAvatar().equals("")) {
            SystemUtil.initImagesToRoundDefinition(mContext, shareMessage.getAvatar(),
                    items.image_avatar,
                    mAsyncNewImageLoader, false, 0);
        } else {
            items.image_avatar.setBackgroundResource(R.drawable.user_center_header_bg);
        }
        items.tv_discuss_time.setText(shareMessage.getCreatetime());
        items.tv_username.setText(shareMessage.getUser_name());
        String title = shareMessage.getTitle();
        if (title != null && !"".equals(title)) {
            items.tv_discuss_content.setVisibility(View.VISIBLE);
            atlist = SystemUtil.getAT(title);
            // The text is cleared first because the mention loop below appends to whatever text a
            // recycled row already holds.
            items.tv_discuss_content.setText("");
            if (atlist.size() > 0) {
                // A piece counts as a mention only when it equals an entry of atlist exactly.
                // Every other piece is appended with smiley spans.
                spanlist = SystemUtil.getSpan(title, atlist);

                // @-mentions become clickable spans, the rest gets smiley spans
                for (int i = 0; i < spanlist.size(); i++) {
                    if (atlist.contains(spanlist.get(i))) {
                        items.tv_discuss_content.append(setSpan(spanlist.get(i)));
                    } else {
                        items.tv_discuss_content
                                .append(mParser.addSmileySpans(spanlist.get(i)));
                    }
                }
            } else {
                // A title with no mentions is set in one step with smiley spans only.
                items.tv_discuss_content.setText(mParser.addSmileySpans(title));
            }
            if (spanlist != null) {
                spanlist.clear();
            }
            if (atlist != null) {
                atlist.clear();
            }
        } else {
            items.tv_discuss_content.setVisibility(View.GONE);
        }
        // Without LinkMovementMethod, the ClickableSpans built by setSpan would not receive taps.
        items.tv_discuss_content.setMovementMethod(LinkMovementMethod.getInstance());

        // The listeners are set again on each bind so that a recycled row reports its current
        // position, not the position it was first built for.
        items.rl_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mcl != null) {
                    mcl.clickTimeFlow(position);
                }
            }
        });
        items.tv_review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mcl != null) {
                    mcl.clickReview(position);
                }
            }
        });
        return convertView;
    }

    private SpannableString setSpan(final String name) {
        SpannableString s = new SpannableString(name);
        s.setSpan(new NoLineClickSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                intent.putExtra("diminutive", name.trim().replace("@", ""));
                mContext.startActivity(intent);
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

}
