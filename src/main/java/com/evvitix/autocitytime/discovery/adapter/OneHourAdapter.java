/*
 * Shows timed posts in a list, one row per ShareListBean: author name and avatar, text, distance,
 * end time, comment, like and share counts, a gender icon and a square image spanning the screen
 * width. Taps on the content area, like count, comment count, share count and avatar are passed,
 * with the row's position, to an IOneHuourItem listener set by setIOneHuourItem. The listener is
 * read when a tap happens, so it can be set after rows are bound, and taps are ignored while it is
 * null. MyThread counts a post's remaining time down on its own thread.
 */
package com.evvitix.autocitytime.discovery.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.util.AsyncNewImageLoader;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.citytest.R;

import java.util.List;

public class OneHourAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater inflater;
    private Handler handler;
    private AsyncNewImageLoader asyncNewImageLoader;
    private List<ShareListBean> shareListBeans;
    private IOneHuourItem oneHuourItem;
    /**
     * Screen width in pixels, read once in the constructor and used for both sides of the content
     * image.
     */
    private int width;
    private static final String TAG = "OneHourAdapter";


    public OneHourAdapter(Context context, List<ShareListBean> list, Handler handle)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        asyncNewImageLoader = BaseApplication.getInstance().getAsyncNewImageLoader();
        shareListBeans = list;
        width = BaseApplication.getInstance().getScreenWidth();

    }

    @Override
    public int getCount()
    {
        return shareListBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return shareListBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The position is copied into a final local so the click listeners below can capture it.
        final ShareListBean shareListBean = shareListBeans.get(position);
        final int currentIndex = position;
        Item item ;

        if(convertView == null)
        {
            item = new Item();
            convertView = inflater.inflate(R.layout.one_hour_item,null);

            item.ivContent = (ImageView) convertView.findViewById(R.id.iv_one_hour_content);
            item.ivHeader = (ImageView) convertView.findViewById(R.id.iv_one_hour_header);
            item.ivGender = (ImageView) convertView.findViewById(R.id.iv_one_hour_gender);

            item.tvContent = (TextView) convertView.findViewById(R.id.tv_one_hour_content);
            item.tvUserName= (TextView) convertView.findViewById(R.id.tv_one_hour_username);
            item.tvJuli = (TextView) convertView.findViewById(R.id.tv_one_hour_juli);
            item.tvZan = (TextView) convertView.findViewById(R.id.tv_one_hour_zan);
            item.tvComment = (TextView) convertView.findViewById(R.id.tv_one_hour_pinglun);
            item.tvShare = (TextView) convertView.findViewById(R.id.tv_one_hour_share);
            item.tvShengYuTime = (TextView) convertView.findViewById(R.id.tv_one_hour_shengyutime);
            item.layout = (RelativeLayout) convertView.findViewById(R.id.rl_one_hour_content);
            convertView.setTag(item);

        }
        else
        {
            item = (Item) convertView.getTag();
        }
        // Each post must carry a user and a location bean, as these calls dereference them without
        // checks.
        item.tvUserName.setText(shareListBean.getShareUserBean().getUser_name());
        item.tvContent.setText(shareListBean.getContent());
        item.tvJuli.setText(shareListBean.getShareLocationBean().getDistance());

        item.tvShengYuTime.setText(shareListBean.getEndtime());

        // Appending "" turns the count into a string; passing an int to setText would be taken as
        // a string resource id.
        item.tvComment.setText(shareListBean.getComment_count() + "");
        item.tvZan.setText(shareListBean.getFavour_count() + "");
        item.tvShare.setText(shareListBean.getShare_count() + "");
        if(shareListBean.getShareUserBean().isSex())
        {
            item.ivGender.setImageResource(R.drawable.icon_one_hour_man);
        }
        else
        {
            item.ivGender.setImageResource(R.drawable.icon_one_hour_gril);
        }

        // Square content image spanning the screen width
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) item.ivContent.getLayoutParams();

        if(params != null)
        {
           params.width = width;
           params.height = width;
           item.ivContent.setLayoutParams(params);
        }

        SystemUtil.initImagesToRound(mContext,shareListBean.getShareUserBean().getAvatar(),item.ivHeader,asyncNewImageLoader,false,R.drawable.time_flow_header_bg_2);


        // Only the first photo of a post is shown. A post without photos shows the gray default.
        if(shareListBean.getSharePhotosBeans() != null && shareListBean.getSharePhotosBeans().size() > 0)
        {
            String image = shareListBean.getSharePhotosBeans().get(0).getImg_url();

            SystemUtil.initImagesDefinition(mContext,image,item.ivContent,asyncNewImageLoader,false,
                R.drawable.shangpin_bg_gray,false,null);

        }
        else
        {
            SystemUtil.initImagesDefinition(mContext,null,item.ivContent,asyncNewImageLoader,false,
                R.drawable.shangpin_bg_gray,false,null);
        }

        // Listeners are set again on each bind so a reused row reports its current position, not
        // the one it was built for.
        item.layout.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if(oneHuourItem != null)
                {
                    oneHuourItem.clickContent(currentIndex);

                }
            }
        });

        item.tvZan.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if(oneHuourItem != null)
                {
                    oneHuourItem.clickZan(currentIndex);

                }
            }
        });

        item.tvComment.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if(oneHuourItem != null)
                {
                    oneHuourItem.clickComment(currentIndex);

                }
            }
        });

        item.tvShare.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if(oneHuourItem != null)
                {
                    oneHuourItem.clickShare(currentIndex);

                }
            }
        });

        item.ivHeader.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                if(oneHuourItem != null)
                {
                    oneHuourItem.clickHeader(currentIndex);

                }
            }
        });




        return convertView;
    }

    /**
     * May be called at any time; a null listener makes taps do nothing.
     */
    public void setIOneHuourItem(IOneHuourItem oneHuourItem)
    {
        this.oneHuourItem = oneHuourItem;
    }



    class Item
    {
        TextView tvUserName;
        ImageView ivHeader;
        ImageView ivGender;
        TextView tvContent;
        ImageView ivContent;
        TextView tvJuli;
        TextView tvZan;
        TextView tvComment;
        TextView tvShare;
        TextView tvShengYuTime;
        RelativeLayout layout;
    }

    /**
     * Each index is the adapter position of the tapped row.
     */
    public interface IOneHuourItem
    {
        public void clickContent(int index);
        public void clickZan(int index);
        public void clickComment(int index);
        public void clickShare(int index);
        public void clickHeader(int index);

    }


    // Counts the remaining time down by one every second
    class MyThread extends Thread {
        ShareListBean shareListBean;
        public MyThread(ShareListBean shareListBean){
            this.shareListBean = shareListBean;
        }
        @Override
        public void run() {
            while(shareListBean.getLastTime() > 0)
            {
                shareListBean.setLastTime(shareListBean.getLastTime() - 1);
                try {
                    sleep(1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
