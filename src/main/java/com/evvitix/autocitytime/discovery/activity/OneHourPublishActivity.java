/*
 * Lets a logged-in user publish a picture with a line of text and the current map location.
 * onCreate reads an optional "url" extra and the application's map model, builds the title bar,
 * then findView picks the picture and wires the send button. A tap on send either opens the login
 * screen or shows a loading dialog and runs SendOneHour. That task compresses and Base64-encodes
 * the bitmap off the main thread and calls OneHourService.addOneHour; on success it hands result
 * code 2564 back to the caller and finishes. onDestroy drops views, the bitmap and the dialog, and
 * does not recycle the bitmap while a send is still running.
 */
package com.evvitix.autocitytime.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitix.autocitytime.BaseActivity;
import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MapModel;
import com.evvitix.autocitytime.common.service.OneHourService;
import com.evvitix.autocitytime.common.util.Base64Coder;
import com.evvitix.autocitytime.common.util.FileUtil;
import com.evvitix.autocitytime.common.util.SystemUtil;
import com.evvitix.autocitytime.common.view.CommonTitleBar;
import com.evvitix.autocitytime.common.view.LoadingDialog;
import com.evvitix.autocitytime.setting.activity.AuthLoginActivity;
import com.evvitix.citytest.R;

import java.io.File;

public class OneHourPublishActivity extends BaseActivity
{
    private LoadingDialog mDialog;
    private String fileUrl;
    private Bitmap mBitmap;
    private ImageView mImageView;
    private EditText etContent;
    private Button btnSend;
    private Context mContext;
    /**
     * Stays null when the application holds no map model; SendOneHour then sends "0" for both
     * coordinates and an empty address.
     */
    private MapModel mMapModel;
    /**
     * Compressed image bytes, written by the background task and dropped in onDestroy.
     */
    private byte upbyte[];
    /**
     * The most recent send; onDestroy reads its status to decide whether the bitmap may be
     * recycled.
     */
    private SendOneHour sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_hour_publish);
        // Extras are null when the activity is started without any, hence the check.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("url"))
        {
            fileUrl = bundle.getString("url");
        }
        // Must be set before findView, which passes it to the dialog and to the click handlers'
        // intents.
        mContext = OneHourPublishActivity.this;

        if(BaseApplication.getInstance().getMapModel() != null)
        {
            mMapModel = BaseApplication.getInstance().getMapModel();
        }

        loadTitleBar();
        findView();


    }

    /**
     * Builds the loading dialog, chooses the picture to show and binds the send button.
     */
    private void findView()
    {
        mDialog = new LoadingDialog(mContext, R.style.loading_dialog,"发表中");
        mImageView = (ImageView) findViewById(R.id.iv_one_hour_publish_image);
        etContent = (EditText) findViewById(R.id.et_one_hour_publish_content);
        btnSend = (Button) findViewById(R.id.btn_one_hour_publish_send);

        String sdPath = FileUtil.getSDPath() + "/temp.jpg";
        File file = new File(sdPath);

        // Use the captured photo, rotated upright, if present; otherwise the cropped image
        if (file != null && file.exists())
        {
            // Rotation stored with the photo, e.g. 90 for a picture taken with the phone held
            // sideways; a value of 0 leaves the image as it is.
            int angle = SystemUtil.readPictureDegree(sdPath);
            Bitmap bitmap = SystemUtil.fitSizeImg(sdPath);
            Matrix m = new Matrix();
            m.setRotate(angle);
            // Filtering smooths rotated pixels. For 90 or 270 degrees the result's width and
            // height swap, e.g. 600x800 becomes 800x600. A file that cannot be decoded leaves
            // mBitmap null.
            if(bitmap != null)
            {
                mBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            }
        }
        else
        {
            mBitmap = SystemUtil.decodeUriAsBitmap(OneHourPublishActivity.this, FileUtil.HEAD_IMAGE_URI);
        }

        if(mBitmap != null)
        {
            mImageView.setImageBitmap(mBitmap);
        }

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A user who is not logged in is sent to the login screen instead, and nothing is
                // published.
                if (!SystemUtil.isUserLogin())
                {

                    Intent intent = new Intent(mContext,AuthLoginActivity.class);
                    intent.putExtra("isMainComing",true);
                    startActivity(intent);
                }
                else
                {
                    if(mDialog != null)
                    {
                        mDialog.show();
                    }
                    // A new task is made on each tap, as an AsyncTask instance may be executed
                    // only once.
                    sendTask = new SendOneHour();
                    sendTask.execute();

                }
            }
        });


    }


    /**
     * titleBar is the field inherited from BaseActivity; the back button only finishes this screen
     * and the image button is hidden.
     */
    private void loadTitleBar()
    {
        titleBar = (CommonTitleBar)findViewById(R.id.view_titleber);
        titleBar.setImageButtonBG(R.drawable.setting_manager_1);
        titleBar.setBackButtonClick(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setTitleText("发表");
        titleBar.hideImageButton();
        setHeaderBackGroud(titleBar.getTitleView(), titleBar.getHead_bg());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        fileUrl = null;
        mImageView = null;
        etContent = null;
        btnSend = null;
        // Recycling frees the pixel memory, so the bitmap must not be drawn after this point. A
        // send still running compresses it, so it is then left to the garbage collector.
        if(mBitmap != null)
        {
            if(sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        if(mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        if(upbyte != null)
        {
            upbyte.clone();
            upbyte = null;
        }

        System.gc();
    }


    /**
     * Sends the post off the main thread and reports the outcome on the main thread.
     */
    class SendOneHour extends AsyncTask<Void,Void,ErrorInfo>
    {
        // Taken on the main thread when the task is made, as onDestroy clears the fields.
        private Bitmap bitmap = mBitmap;
        private String content = etContent.getText().toString();

        @Override
        protected ErrorInfo doInBackground(Void... params)
        {
            ErrorInfo err = null;
            // Stays 0 when no account is stored.
            int uid = 0;
            if(BaseApplication.getInstance().getUserAccount() != null)
            {
                uid = BaseApplication.getInstance().getUserAccount().getuId();
            }
            String x = "0";
            String y = "0";
            String addressname = "";
            if(mMapModel != null)
            {
                x = String.valueOf(mMapModel.getLongitude());
                y = String.valueOf(mMapModel.getLatitude());
                addressname = mMapModel.getAddress();
            }

            // The compressed bytes are also kept in upbyte; when compression yields null nothing
            // is sent and null is returned, so onPostExecute only closes the dialog.
            byte bytes[] = upbyte = SystemUtil.Bitmap2Bytes(bitmap,800);
            String file = null;
            if(bytes != null )
            {
               // Base64Coder.encodeLines gives the bytes as Base64 text broken into lines, the
               // form passed to the service.
               file = new String(Base64Coder.encodeLines(bytes));
            }

            if(file != null)
            {
                err = OneHourService.addOneHour(uid,content,file,x,y,addressname);
            }

            return err;
        }

        @Override
        protected void onPostExecute(ErrorInfo result)
        {

            if(result !=  null)
            {
               // On success the caller gets result code 2564 with isSuccess true, and this screen
               // closes; the service's message is shown as a toast either way.
               if(result.isTrue())
               {
                   Intent intent = new Intent(mContext,OneHourActivity.class);
                   intent.putExtra("isSuccess",true);
                   setResult(2564,intent);
                   finish();
               }
                SystemUtil.showToast(mContext,result.getErrMessage());
            }

            // The dialog is kept, so a send tapped again after a failure shows it again.
            if(mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }

        }
    }



}
