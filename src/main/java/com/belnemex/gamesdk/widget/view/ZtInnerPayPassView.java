/*
 * Shows the recharge result page and leaves the platform from it. getBaseView places the pass
 * layout inside the shared pay frame's scroll view. initChildView labels the title bar and wires
 * both exit controls, and resume fills in the result text each time the view is shown. Any tap
 * sets the global pay-callback flag that ZtInnerPayCenterView clears on resume, and a tap on
 * either exit control or the back key exits the platform.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

/**
 * 充值结果。
 * 
 */
public class ZtInnerPayPassView extends ZtFrameInnerView implements
		android.view.View.OnClickListener {
	/** 顶部左侧按钮。一般是返回按钮。 */
	private TextView mTitleLeftButton;
	/** 顶部标题文字。 */
	private TextView mTitleTextView;
	/** 返回游戏 。 */
	private TextView mExitTextView;
	/** 充值结果。 */
	private TextView mResultTextView;
	/** 整个界面。包括标题，内容等。 */
	private View mFrameView;
	/** 滚动视图。 */
	private ScrollView mScrollView;

	public ZtInnerPayPassView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		View rootView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_pass"), null);

		// The frame's scroll view is emptied before the pass layout is added, so only the result
		// content shows inside it; the frame, not the pass layout, is returned as the root.
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(rootView);

		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view
				.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"));
		// The left title button is relabelled with the exit string and handled in onClick, so it
		// leaves the platform instead of going back.
		mTitleLeftButton.setText(getContext().getString(ResInstance.getInstance().getString("belnemex_title_exit")));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setText(getContext().getString(ResInstance.getInstance().getString("belnemex_pay_result")));

		mResultTextView = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_pay_pass_show_result"));
		mExitTextView = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_pay_pass_exit"));

		mExitTextView.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean fromBack, int resumeCode) {
		int result = 1;
		Context context = getContext();
		Log.i("ZtInnerPayPassView", "result:" + result);
		if (result == 1) {
			// The success string is used as a format, and the buy_ok string is passed as its
			// argument, so the shown text is the success message with that phrase filled in.
			mResultTextView.setText(context.getString(ResInstance.getInstance()
					.getString("belnemex_pay_label_buy_success"), context
					.getString(ResInstance.getInstance().getString("belnemex_pay_label_buy_ok"))));
		} else if (result == -151) {
			mResultTextView.setText(context.getString(ResInstance.getInstance()
					.getString("belnemex_pay_label_buy_success"), context
					.getString(ResInstance.getInstance().getString("belnemex_pay_label_buy_order_submit"))));
		}
	}

	@Override
	public void onClick(View view) {
		// 不管用户点击什么，都需要设置gIsPayCallback=true
		ZtBaseInfo.gIsPayCallback = true;
		// The title button and the exit text lead to the same exitPlatform call; any other view
		// only sets the flag.
		if (view == mTitleLeftButton) {
			ZtChangeCenterView.exitPlatform();
		} else if (view == mExitTextView) {
			ZtChangeCenterView.exitPlatform();
		}

	}

	/**
	 * 这里需要统一处理按键。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key marks all keys as handled, so back only exits the platform
		// and other keys are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZtChangeCenterView.exitPlatform();
		}
		return true;
	}

}
