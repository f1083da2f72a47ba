/*
 * Inflates R.layout.common_title_bar into itself and keeps references to its background, back
 * button, title area, reserve area, title text and right image button. Public methods set text,
 * listeners, backgrounds, visibility and contents on those views. The views are looked up once in
 * init, so the layout must supply each id with the type it is cast to.
 */
package com.evvitix.autocitytime.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.citytest.R;

/**
 * 通用标题栏：左边返回按钮、标题（可点击区域）、标题旁的预留区域、右边图片按钮。
 * 背景是布局里的 head_bg。
 */
public class CommonTitleBar extends RelativeLayout {

	private View headBg;
	private Button btnBack;
	private LinearLayout llTitle;
	private LinearLayout llReserve;
	private TextView txtTitle;
	private ImageButton ibRight;

	public CommonTitleBar(Context context) {
		super(context);
		init(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the inflated views directly to this RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
		headBg = findViewById(R.id.head_bg);
		btnBack = (Button) findViewById(R.id.ctb_btn_back);
		llTitle = (LinearLayout) findViewById(R.id.ctb_ll_title);
		llReserve = (LinearLayout) findViewById(R.id.ctb_ll_reserve);
		txtTitle = (TextView) findViewById(R.id.ctb_txt_title);
		ibRight = (ImageButton) findViewById(R.id.ctb_ib_right);
	}

	public void setTitleText(String text) {
		txtTitle.setText(text);
	}

	public void setTitleText(int resId) {
		txtTitle.setText(resId);
	}

	public TextView getTitleView() {
		return txtTitle;
	}

	public View getHead_bg() {
		return headBg;
	}

	/**
	 * Replaces any earlier back listener, including one set through setwidget_Button.
	 */
	public void setBackButtonClick(View.OnClickListener l) {
		btnBack.setOnClickListener(l);
	}

	/**
	 * Sets the same back-button listener as setBackButtonClick, so whichever of the two is called
	 * last wins.
	 */
	public void setwidget_Button(View.OnClickListener l) {
		btnBack.setOnClickListener(l);
	}

	/**
	 * 换成图片背景时去掉“返回”文字
	 */
	public void setBackButtonBG(int resId) {
		btnBack.setText("");
		btnBack.setBackgroundResource(resId);
	}

	public void showBackButton() {
		btnBack.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		btnBack.setVisibility(View.GONE);
	}

	public void setImageButtonOnclick(View.OnClickListener l) {
		ibRight.setOnClickListener(l);
	}

	public void setImageButtonBG(int resId) {
		// Clears the foreground image so that only the new background shows.
		ibRight.setImageDrawable(null);
		ibRight.setBackgroundResource(resId);
	}

	public void showImageButton() {
		ibRight.setVisibility(View.VISIBLE);
	}

	public void hideImageButton() {
		ibRight.setVisibility(View.GONE);
	}

	public void set_LinearLayoutClick(View.OnClickListener l) {
		llTitle.setOnClickListener(l);
	}

	public void setReserveLayoutClick(View.OnClickListener l) {
		llReserve.setOnClickListener(l);
	}

	public void addReserveLayoutContent(View view) {
		// Appends the view each time; repeated calls stack views side by side.
		llReserve.addView(view);
	}

	/**
	 * 用自定义的View替换标题文字
	 */
	public void setTitleLayoutContent(View view) {
		// Removes every current child of the title area before adding the new view.
		llTitle.removeAllViews();
		llTitle.addView(view);
	}

	public int getViewHeight() {
		// Before layout getHeight() is 0, so the head_bg layout height is returned instead. That
		// value may be -1 or -2 if the layout uses match_parent or wrap_content.
		return getHeight() > 0 ? getHeight() : headBg.getLayoutParams().height;
	}
}
