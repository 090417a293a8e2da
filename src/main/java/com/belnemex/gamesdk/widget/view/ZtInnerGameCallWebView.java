/*
 * Shows a fixed web page inside the SDK frame. getBaseView hands layout creation to a
 * ZtManageGameCallWebview helper and keeps the inflater for later. initChildView sets the title
 * bar and inflates a WebView with JavaScript enabled. It then passes the WebView, error view and
 * progress bar to the helper and adds the WebView to the main container. resume loads
 * DEFAULT_GAME_CALL_URL every time the view is shown, so coming back to it reloads the page.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.statistics.entity.Constants;

public class ZtInnerGameCallWebView extends ZtFrameInnerView implements
		OnClickListener {
	/**
	 * Built once from the statistics host constant; it is not final, so code elsewhere can change
	 * it before resume loads it.
	 */
	public static String DEFAULT_GAME_CALL_URL = "http://" + Constants.BASE_WWW_HOST +"/kf.html";

	/**
	 * Kept from getBaseView because initChildView inflates the WebView with it, which means
	 * getBaseView must run first.
	 */
	private LayoutInflater mInflater;
	private WebView mWebView;
	private View mErrorView;
	// 加载进度条
	private ProgressBar mProgressBar;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private ZtManageGameCallWebview mSubHandlerView;
	private RelativeLayout mWebviewControlLayout;

	public ZtInnerGameCallWebView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mInflater = inflater;
		mSubHandlerView = new ZtManageGameCallWebview(this);
		return mSubHandlerView.getBaseView(inflater);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_button_left"));
		mTitleLeftButton.setText(ResInstance.getInstance().getString(
				"belnemex_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) view
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString(
				"belnemex_bbs"));

		// These lookups search this whole view rather than the view passed in.
		LinearLayout localLinearLayout = (LinearLayout) this
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_game_main"));
		mWebView = (WebView) mInflater.inflate(ResInstance.getInstance()
				.getLayout("belnemex_game_content"), null);
		mProgressBar = (ProgressBar) this.findViewById(ResInstance
				.getInstance().getId("belnemex_web_load_progress"));
		mErrorView = this.findViewById(ResInstance.getInstance().getId(
				"belnemex_game_error_layout"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		// A color of 0 is fully transparent, so the frame behind shows through until the page
		// draws.
		mWebView.setBackgroundColor(0);
		mWebView.requestFocus();
		mWebView.setVerticalScrollBarEnabled(true);
		// The helper receives the WebView before it is attached to the container.
		mSubHandlerView.initWebView(mErrorView, mWebView, mProgressBar, true);

		localLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mWebviewControlLayout = (RelativeLayout) this
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_webview_control"));
		// The web navigation controls stay hidden on this screen.
		mWebviewControlLayout.setVisibility(View.GONE);
	}

	@Override
	protected void resume(boolean fromBack, int resumeCode) {
		// Loads on every resume, not just the first, so each return starts the page afresh.
		mWebView.loadUrl(DEFAULT_GAME_CALL_URL);
	}

	@Override
	public void onClick(View v) {
		if (v == this.mTitleLeftButton) {
			ZtChangeCenterView.back(getContext());
		}
	}

}
