/*
 * Renders comments as list rows. Each row shows the sender nickname (or a fixed fallback name when
 * it is missing), the time, and the content with smiley spans from SmileyParser. A round avatar
 * and an optional attached image are loaded through SystemUtil helpers with the shared
 * AsyncNewImageLoader, gated by the wifi-only setting. When a comment has an attachment, tapping
 * its thumbnail opens ShowNewImagesActivity with a one-element list holding the full-size URL and
 * index 0. The ListView passed to the constructor is not stored.
 */
package com.evvitix.autocitytime.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.ShowNewImagesActivity;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.CommonComment;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class CommonCommentNewAdapter extends BaseAdapter {
    protected static final String TAG = "CommonCommentNewAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private List<CommonComment> commentList;
    private AsyncNewImageLoader mAsyncImageLoader;
    private SmileyParser mParser;

    public CommonCommentNewAdapter(Context context, List<CommonComment> commentlist, ListView mListView) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.commentList = commentlist;
        mAsyncImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        mParser = SmileyParser.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the CommonComment at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonCommentItem commentViewCache;
        // Read before the row is prepared; position must be within the list's bounds.
        final CommonComment comment = commentList.get(position);
        if (convertView == null) {
            commentViewCache = new CommonCommentItem();
            convertView = inflater.inflate(R.layout.common_comment_new_item, null);
            commentViewCache.txtSendName = (TextView) convertView.findViewById(R.id.common_news_txt_details_comment_sendName);
            commentViewCache.txtSendTime = (TextView) convertView.findViewById(R.id.common_news_txt_details_comment_sendTime);
            commentViewCache.txtSendContent = (TextView) convertView.findViewById(R.id.common_news_txt_details_comment_sendContent);
            commentViewCache.imageSenderPhoto = (ImageView) convertView
                    .findViewById(R.id.common_news_image_details_comment_senderphoto);
            commentViewCache.ivDeliverImgage = (ImageView) convertView.findViewById(R.id.ivDeliverImgage);

            commentViewCache.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_deliverImgageLayput);
            convertView.setTag(commentViewCache);
        } else {
            commentViewCache = (CommonCommentItem) convertView.getTag();
        }
        // Null and empty nicknames both get the fallback name.
        if (comment.getcNick() != null && !comment.getcNick().equals("")) {
            commentViewCache.txtSendName.setText(comment.getcNick());
        } else {
            commentViewCache.txtSendName.setText("匿名");
        }
        commentViewCache.txtSendTime.setText(comment.getCommentTime());
        // The smiley parser turns emoticon codes in the text into image spans before display.
        commentViewCache.txtSendContent.setText(mParser.addSmileySpans(comment.getContent()));
        String avatarUrl = comment.getcAvatar();
        // Declared final so the click listener below can capture them.
        final String SmallImgUrl = comment.getSmallLogo();
        final String logo = comment.getLogo();
        if (BaseApplication.getInstance().getSettingSystem().isWifiLoadImage()) { // 只有wifi的情况下才会加载图片
            if (SystemUtil.isWifi(mContext)) {
                SystemUtil.log(TAG,"wifi加载图片");
                setImage(commentViewCache, avatarUrl, SmallImgUrl);
            } else {
                SystemUtil.log(TAG,"不是wifi，不加载图片");
                commentViewCache.imageSenderPhoto.setImageResource(R.drawable.head_sculpture_default);
                // Off wifi, both the avatar and the attachment show the default head image, but
                // only the avatar's tag is cleared.
                commentViewCache.ivDeliverImgage.setImageResource(R.drawable.head_sculpture_default);
                commentViewCache.imageSenderPhoto.setTag("");
            }
        } else {
            SystemUtil.log(TAG,"所有网络可以加载图片");
            setImage(commentViewCache, avatarUrl, SmallImgUrl);
        }

        // The attachment area is hidden only when both URLs are non-null and empty. Example: small
        // logo "" with logo null leaves it visible.
        if (SmallImgUrl != null && logo != null && SmallImgUrl.equals("") && logo.equals("")) {
            commentViewCache.relativeLayout.setVisibility(View.GONE);
        } else {
            commentViewCache.relativeLayout.setVisibility(View.VISIBLE);
            // A fresh listener replaces the old one on every bind, so a recycled row opens the
            // current comment's image rather than the previous one's.
            commentViewCache.ivDeliverImgage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final List<String> images = new ArrayList<String>();
                    images.add(logo);
                    Intent intent = new Intent();
                    // NEW_TASK lets startActivity succeed when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, ShowNewImagesActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) images);
                    intent.putExtra("index", 0);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Loads the avatar clipped round and the attachment thumbnail as is; both use default_activity
     * as the fallback drawable.
     */
    private void setImage(CommonCommentItem commentViewCache, String avatarUrl, String SmallImgUrl) {
        SystemUtil.initImagesToRound(mContext, avatarUrl, commentViewCache.imageSenderPhoto, mAsyncImageLoader, false,
                R.drawable.default_activity);
        SystemUtil.initImages(mContext, SmallImgUrl, commentViewCache.ivDeliverImgage, mAsyncImageLoader, false,
                R.drawable.default_activity, false, null);
    }

    /**
     * Per-row view holder kept in the row's tag.
     */
    class CommonCommentItem {
        public TextView txtSendName;
        public TextView txtSendTime;
        public TextView txtSendContent;
        public ImageView imageSenderPhoto;
        public ImageView ivDeliverImgage;
        private RelativeLayout relativeLayout;

    }

}
