/*
 * Shows a chat history of TalkHistoryModel entries in mytalk_items rows. Each row holds both a
 * "my" side and an "other" side, and getView shows one of them according to isIs_mine. setData
 * fills the shown side: a Bitmap content is drawn directly, a message of type 2 is loaded from its
 * URL with Picasso, and any other content is shown as text with smiley spans. For the user's own
 * messages, a status icon tracks sending, and long presses call ISinXin.sendagain. Taps on a
 * remote image or on another user's avatar also go out through the ISinXin listener passed to the
 * constructor.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.ArrayList;
import java.util.List;

public class SixinAdapter extends BaseAdapter {
    protected static final String TAG = "SixinAdapter";
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, and each getView call renders that
     * list as it stands.
     */
    private List<TalkHistoryModel> Messages = new ArrayList<TalkHistoryModel>();
    private LayoutInflater mInflater;
    private AsyncNewImageLoader mAsyncNewImageLoader;
    /**
     * This one Animation instance is loaded once from talk_send and shared by every row whose
     * status icon is in the sending state.
     */
    Animation operatingAnim1;
    private SmileyParser mParser;
    private ISinXin iSinXin;
    private int pos;

    /**
     * getUserInfo is fired by avatar taps on others' messages, and sendagain by long presses on
     * the user's own messages. openImage is fired by taps on remote images and receives the
     * full-size URL.
     */
    public interface ISinXin {
        void getUserInfo(TalkHistoryModel message);

        void sendagain(TalkHistoryModel message);

        void openImage(String message);
    }

    /**
     * The long-press and avatar handlers call iSinXin without a null check, so the listener passed
     * here must not be null.
     */
    public SixinAdapter(Context mContext, List<TalkHistoryModel> Messages, ISinXin iSinXin) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.Messages = Messages;
        this.mAsyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        operatingAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.talk_send);
        mParser = SmileyParser.getInstance(mContext);
        this.iSinXin = iSinXin;
    }

    @Override
    public int getCount() {
        return Messages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return Messages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the slot and not the message.
        return arg0;
    }

    /**
     * This holder is kept in the row tag. The time and my_status views are single views used by
     * whichever side is shown.
     */
    private class Item {
        private TextView myTalk;
        private ImageView myAvatar;
        private ImageView myIvTalk;
        private TextView time;
        private ImageView my_status;
        private TextView otherTalk;
        private ImageView otherIvTalk;
        private ImageView otherAvatar;
        private RelativeLayout rlMy;
        private RelativeLayout rlOther;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        TalkHistoryModel message = null;
        Item item = null;
        pos = position;
        message = Messages.get(position);

        if (convertView == null) {
            item = new Item();
            convertView = mInflater.inflate(R.layout.mytalk_items, null);
            item.myTalk = (TextView) convertView
                    .findViewById(R.id.tv_mytalk);
            item.time = (TextView) convertView
                    .findViewById(R.id.tv_mytime);
            item.myIvTalk = (ImageView) convertView
                    .findViewById(R.id.im_mytalk);
            item.myAvatar = (ImageView) convertView
                    .findViewById(R.id.image_myavatar);
            item.otherTalk = (TextView) convertView
                    .findViewById(R.id.tv_othertalk);
            item.otherAvatar = (ImageView) convertView
                    .findViewById(R.id.image_otheravatar);
            item.otherIvTalk = (ImageView) convertView
                    .findViewById(R.id.im_othertalk);
            item.rlMy = (RelativeLayout) convertView
                    .findViewById(R.id.rl_mytalk);
            item.rlOther = (RelativeLayout) convertView
                    .findViewById(R.id.rl_othertalk);
            item.my_status = (ImageView) convertView.findViewById(R.id.my_talk_status);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        if (message.isIs_mine()) {
            showView(item.myTalk, item.myAvatar, item.myIvTalk, item.rlMy);
            hideView(item.otherTalk, item.otherAvatar, item.otherIvTalk, item.rlOther);
            // Only the user's own rows pass my_status into setData, where it drives the send
            // indicator.
            setData(item.myTalk, item.myAvatar, item.myIvTalk, item.time, item.my_status, message);
        } else {
            showView(item.otherTalk, item.otherAvatar, item.otherIvTalk, item.rlOther);
            hideView(item.myTalk, item.myAvatar, item.myIvTalk, item.rlMy);
            setData(item.otherTalk, item.otherAvatar, item.otherIvTalk, item.time, null, message);
            // Other users' rows pass a null status, so the indicator is hidden here instead. Its
            // animation is cleared too, because this recycled row may still be spinning from one
            // of the user's own messages.
            item.my_status.setVisibility(View.GONE);
            item.my_status.clearAnimation();

        }
        return convertView;
    }

    /**
     * Each of the four views is hidden only when it is VISIBLE, so a view left INVISIBLE stays
     * INVISIBLE.
     */
    private void hideView(View tv, View iv, View liv, View rl) {
        if (tv.getVisibility() == View.VISIBLE) {
            tv.setVisibility(View.GONE);
        }
        if (iv.getVisibility() == View.VISIBLE) {
            iv.setVisibility(View.GONE);
        }
        if (liv.getVisibility() == View.VISIBLE) {
            liv.setVisibility(View.GONE);
        }
        if (rl.getVisibility() == View.VISIBLE) {
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * This mirrors hideView: each view is shown only when it is GONE, and an INVISIBLE view is
     * left unchanged.
     */
    private void showView(View tv, View iv, View liv, View rl) {
        if (tv.getVisibility() == View.GONE) {
            tv.setVisibility(View.VISIBLE);
        }
        if (iv.getVisibility() == View.GONE) {
            iv.setVisibility(View.VISIBLE);
        }
        if (liv.getVisibility() == View.GONE) {
            liv.setVisibility(View.VISIBLE);
        }
        if (rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one side of a row. tv and liv are that side's text and image views, iv is its avatar,
     * time_tv is the shared time line, and status is the send indicator, or null for others'
     * messages.
     */
    private void setData(TextView tv, ImageView iv, final ImageView liv, TextView time_tv,
            ImageView status,
            final TalkHistoryModel message) {
        // A Bitmap content is an image already in memory, so it is shown without a network load.
        if (message.getContent() instanceof Bitmap) {
            tv.setVisibility(View.GONE);
            liv.setVisibility(View.VISIBLE);
            Bitmap image = (Bitmap) message.getContent();
            // Only the user's own images get the long press that calls sendagain.
            if (message.isIs_mine()) {
                liv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        iSinXin.sendagain(message);
                        return true;
                    }
                });
            }
            // A recycled row may hold a remote image's click listener and pending load.
            liv.setOnClickListener(null);
            Picasso.with(mContext).cancelRequest(liv);
            liv.setImageBitmap(image);
        } else if (message.getContent() != null) {
            // With msg_type 2, the content string is loaded as an image URL, and default_activity
            // is shown until the image arrives.
            if (message.getMsg_type() == 2) {
                tv.setVisibility(View.GONE);
                liv.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(message.getContent().toString())
                        .placeholder(R.drawable.default_activity).into(liv);
                // A recycled row may hold a local image's resend long-click.
                liv.setOnLongClickListener(null);
                liv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (iSinXin != null) {
                            // open the full-size image instead of the "s_" thumbnail
                            String src = message.getContent().toString();
                            // An empty URL opens nothing.
                            if (!src.equals("")) {
                                // Only the file name's "s_" prefix is removed. For example
                                // ".../s_abc.jpg" becomes ".../abc.jpg".
                                src = src.replaceFirst("/s_([^/]*)$", "/$1");
                                iSinXin.openImage(src);
                            }
                        }
                    }
                });
            } else {
                // Any other non-null content is turned into a string and parsed for smileys. A
                // null content changes neither view.
                tv.setVisibility(View.VISIBLE);
                liv.setVisibility(View.GONE);
                tv.setText(mParser.addSmileySpans(message.getContent().toString()));
            }
        }

        // The user's own rows call sendagain on a long press of the text, just as they do for
        // their own Bitmap images.
        if (message.isIs_mine()) {
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    iSinXin.sendagain(message);
                    return true;
                }
            });
        }
        // This listener is set on both sides, but it acts only for others' messages, where it
        // passes the message to getUserInfo.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!message.isIs_mine()) {
                    iSinXin.getUserInfo(message);
                }
            }
        });
        // The indicator is reset first so that a recycled view starts hidden with no animation.
        // Then the status code sets it: 2 shows send_loding spinning, 1 hides it, 0 shows the
        // gantanhao drawable without motion, and any other value hides it.
        if (status != null) {
            status.setVisibility(View.GONE);
            status.clearAnimation();
            if (message.getStatus() == 2) {
                status.setVisibility(View.VISIBLE);
                LinearInterpolator lin = new LinearInterpolator();
                // The interpolator is set on the shared animation, so it applies to every view
                // that animation runs on. A linear interpolator keeps the spin at a steady rate.
                operatingAnim1.setInterpolator(lin);
                status.setImageResource(R.drawable.send_loding);
                if (operatingAnim1 != null) {
                    status.startAnimation(operatingAnim1);
                }
            } else if (message.getStatus() == 1) {
                status.clearAnimation();
                status.setVisibility(View.GONE);
            } else if (message.getStatus() == 0) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.gantanhao);
            } else {
                status.clearAnimation();
                status.setVisibility(View.GONE);
            }
        }
        // The avatar URL is passed to the round loader as it is, including null or empty values,
        // with 0 as the last argument.
        SystemUtil.initImagesToRoundDefinition(mContext, message.getAvatar(), iv,
                mAsyncNewImageLoader, false, 0);

        time_tv.setText(message.getCreate_time());
        // A null or empty create_time hides the time line, and GONE means it takes no space in the
        // row.
        if (message.getCreate_time() == null || message.getCreate_time().equals(""))
            time_tv.setVisibility(View.GONE);
        else
            time_tv.setVisibility(View.VISIBLE);
    }
}
