/*
 * Follows the cold start from the launcher screen through the guide into MainActivity, then prints
 * and checks the text shown on the home pager. collect is also reused by other tests to gather
 * visible text from a view tree.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitix.citytest.R;

/** The launcher's way into the app; run alone it prints what the home page shows. */
public class StartTest extends AppTest {

	@Test
	public void startsThroughGuideIntoHomePage() {
		IndexActivity index = launch(IndexActivity.class);
		// The launcher screen finishes itself after starting the guide, so its next intent is read
		// only after that.
		waitUntil(() -> index.isFinishing());
		Intent guide = nextStarted();
		assertEquals(GuideViewActivity.class.getName(), guide.getComponent().getClassName());
		GuideViewActivity guideView = launch(GuideViewActivity.class, guide);
		guideView.findViewById(R.id.btn_guide_view_enter).performClick();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity mainActivity = launch(MainActivity.class, main);
		View load = mainActivity.findViewById(R.id.view_index_load);
		waitUntil(() -> load.getVisibility() == View.GONE);
		List<String> texts = new ArrayList<String>();
		collect(mainActivity.findViewById(R.id.vp_main), texts);
		System.out.println("首页: " + texts);
		assertTrue(texts.toString(), texts.contains("人气新品"));
	}

	/**
	 * Depth-first walk that skips hidden subtrees, so nothing under a hidden group is added. A
	 * TextView with text adds that text, an empty one adds nothing, and any other ViewGroup is
	 * descended into child by child.
	 */
	static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
