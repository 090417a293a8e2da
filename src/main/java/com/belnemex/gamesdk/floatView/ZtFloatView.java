/*
 * Keeps a single float button across the app. createFloatView adds a 48dp button to the activity's
 * content frame, at the left edge and vertically centred. Tapping it opens the person centre over
 * that activity. A second call for the same activity keeps the button, while a call for another
 * activity first removes the old one. setVisible hides or shows the button, and onDestroyFloatView
 * removes it and forgets it.
 */
package com.belnemex.gamesdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;

/**
 * 悬浮窗: a small button over the game's window after login; a tap opens the person centre.
 */
public class ZtFloatView {
	private static ZtFloatView mFloatView;
	private Button mButton;

	public static synchronized ZtFloatView getInstance() {
		if (mFloatView == null) {
			mFloatView = new ZtFloatView();
		}
		return mFloatView;
	}

	public void createFloatView(final Activity activity) {
		// Comparing the button's context with the activity keeps a repeat login on the same
		// activity from stacking buttons.
		if (mButton != null && mButton.getContext() == activity) {
			return;
		}
		onDestroyFloatView();
		mButton = new Button(activity);
		mButton.setText("我的");
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_float_button"));
		mButton.setPadding(0, 0, 0, 0);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener keeps the activity the button was made for.
				ZtSDKUIActivity.open(activity, ZtSDKUIActivity.PERSON_CENTER);
			}
		});
		// dip2px turns 48dp into this screen's pixels, used for both width and height.
		int size = ImageUtils.dip2px(activity, 48);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(mButton,
				new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	/** Hidden while the game is paused or stopped, shown again on resume. */
	public void setVisible(boolean visible) {
		if (mButton != null) {
			// GONE rather than INVISIBLE, so the button takes no layout space while hidden.
			mButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void onDestroyFloatView() {
		if (mButton != null) {
			((ViewGroup) mButton.getParent()).removeView(mButton);
			// Clearing the field lets the next createFloatView build a fresh button.
			mButton = null;
		}
	}
}
