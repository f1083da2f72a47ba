/*
 * Binds ShareCommentBean comments into time_flow_details_comment_item rows and reuses views
 * through the TimeFlowCommentItem holder kept in each row's tag. getView shows the commenter's
 * name, comment time and round avatar. It renders the comment text with @-mentions made clickable
 * by setSpan and the other pieces given smiley spans. Avatar taps are reported to
 * TimeFlowDetailsListener with the row position. hideHuifu switches off the huifu label for every
 * row, and the atlist and spanlist fields are scratch storage refilled on each bind.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.ShareCommentBean;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.NoLineClickSpan;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.timeflow.activity.TimeFlowUserActivity;
import com.evvitix.citytest.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFlowDetailsAdapter extends BaseAdapter {

    private List<String> atlist;
    private List<String> spanlist;
    private Context mContext;
    private List<ShareCommentBean> shareCommentBeans;
    private LayoutInflater inflater;
    private AsyncNewImageLoader asyncNewImageLoader;
    private boolean isShowHuifu;
    private SmileyParser mParser;
    private TimeFlowDetailsListener tfl;

    public interface TimeFlowDetailsListener {
        void clickUserInfo(int position);
    }

    public TimeFlowDetailsAdapter(Context mContext, List<ShareCommentBean> shareCommentBeans,
            TimeFlowDetailsListener tfl) {
        super();
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        // The adapter keeps the caller's list itself, so getCount and getView see that list's
        // current contents.
        this.shareCommentBeans = shareCommentBeans;
        this.asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        this.mParser = SmileyParser.getInstance(mContext);
        this.tfl = tfl;
        // The huifu label is shown by default until hideHuifu is called.
        this.isShowHuifu = true;
    }

    /**
     * This only sets the flag. Rows already on screen change when they are next bound, for example
     * after notifyDataSetChanged, and nothing sets the flag back to true.
     */
    public void hideHuifu() {
        isShowHuifu = false;
    }

    @Override
    public int getCount() {
        return shareCommentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shareCommentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShareCommentBean shareCommentBean = shareCommentBeans.get(position);
        TimeFlowCommentItem item = null;
        if (convertView == null) {
            item = new TimeFlowCommentItem();
            convertView = inflater.inflate(R.layout.time_flow_details_comment_item,
                    null);
            item.headImg = (ImageView) convertView
                    .findViewById(R.id.iv_time_flow_headimg);
            item.userName = (TextView) convertView
                    .findViewById(R.id.txt_time_flow_comment_item_username);
            item.content = (TextView) convertView
                    .findViewById(R.id.txt_time_flow_comment_item_content);
            item.createTime = (TextView) convertView
                    .findViewById(R.id.txt_time_flow_comment_item_createTime);
            item.huifu = (TextView) convertView
                    .findViewById(R.id.txt_time_flow_comment_item_huifu);
            convertView.setTag(item);
        } else {
            item = (TimeFlowCommentItem) convertView.getTag();
        }

        if (isShowHuifu) {
            item.huifu.setVisibility(View.VISIBLE);
        } else {
            item.huifu.setVisibility(View.GONE);
        }

        // getShareUserBean must be non-null for every comment, because both the name and the
        // avatar read from it.
        item.userName.setText(shareCommentBean.getShareUserBean().getUser_name());
        String title = shareCommentBean.getContent();
        // The text is cleared up front, because the mention loop appends to a recycled view. It
        // stays empty for a null or empty comment.
        item.content.setText("");
        if (!"".equals(title) && title != null) {
            // Every ":" becomes a space before mentions are extracted, so "re:@bob hi" is parsed
            // as "re @bob hi".
            if (title.contains(":")) {
                title = title.replace(":", " ");
            }
            atlist = SystemUtil.getAT(title);
            if (atlist.size() > 0) {
                spanlist = SystemUtil.getSpan(title, atlist);

                // @-mentions become clickable spans, the rest gets smiley spans
                for (int i = 0; i < spanlist.size(); i++) {
                    // A piece is made clickable only when it equals an extracted mention exactly.
                    // Every other piece gets smiley spans.
                    if (atlist.contains(spanlist.get(i))) {
                        item.content.append(setSpan(spanlist.get(i)));
                    } else {
                        item.content.append(mParser.addSmileySpans(spanlist.get(i)));
                    }
                }
            } else {
                item.content.setText(mParser.addSmileySpans(title));
            }
            // Both scratch lists are emptied after use so that this row's pieces do not remain in
            // the fields.
            if (spanlist != null) {
                spanlist.clear();
            }
            if (atlist != null) {
                atlist.clear();
            }
        }

        // Without LinkMovementMethod, the mention spans would not receive taps.
        item.content.setMovementMethod(LinkMovementMethod.getInstance());
        item.createTime.setText(shareCommentBean.getComment_time());
        // Here the avatar load passes the time_flow_header_bg_2 drawable as its last argument.
        SystemUtil.initImagesToRoundDefinition(mContext,
                shareCommentBean.getShareUserBean().getAvatar(), item.headImg,
                asyncNewImageLoader, false, R.drawable.time_flow_header_bg_2);
        // The listener is set again on each bind so that a recycled row reports its current
        // position. It does nothing when tfl is null.
        item.headImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tfl != null) {
                    tfl.clickUserInfo(position);
                }
            }
        });
        return convertView;
    }

    class TimeFlowCommentItem {
        ImageView headImg;
        TextView userName;
        TextView content;
        TextView createTime;
        TextView huifu;
    }

    /**
     * Applies cs to each non-empty regex match. The start is found with indexOf on the whole text,
     * so each match is placed at the first spot where its text occurs, and the same ClickableSpan
     * object is applied each time.
     */
    private void setKeyworkClickable(TextView tv, SpannableString ss, Pattern pattern,
            final ClickableSpan cs) {

        Matcher m = pattern.matcher(ss.toString());
        while (m.find()) {
            String spStr = m.group();
            if (!"".equals(spStr)) {
                int start = ss.toString().indexOf(spStr);
                int end = start + spStr.length();
                setClickTextView(tv, ss, start, end, cs);
            }
        }
    }

    /**
     * Sets the span, then puts ss back on the TextView and turns on link handling, once per call.
     */
    private void setClickTextView(TextView tv, SpannableString ss, int start, int end,
            ClickableSpan cs) {
        ss.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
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
