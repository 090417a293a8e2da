/*
 * Shows a web page inside the SDK's framed view: the default address from ZtInnerBBSMenuView, or,
 * for a logged-in user, a sign-on link that wraps that address with the account name and an MD5
 * token built from a key and the current time. getBaseView must run before initChildView, because
 * it stores the inflater and creates the ZtManageWebview helper that initChildView later hands the
 * web view, error view and progress bar. resume builds the address and loads it. onClick moves
 * through page history or returns to the entry screen.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.net.utilss.MD5;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 嵌入HTML5 的WebView界面
 */
public class ZtInnerWebView extends ZtFrameInnerView implements
															View.OnClickListener
{
	private LayoutInflater mInflater;

	private TextView mTitleTextView;

	private WebView mWebView;

	private RelativeLayout mWebviewControlLayout;

	private View mErrorView;

	private ProgressBar mProgressBar;

	private Button mGoForward;

	private Button mGoBack;

	private ZtManageWebview mSubHandlerView;

	private TextView mTitleLeftButton;

	public ZtInnerWebView(Context context)
	{
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater)
	{
		// Kept because initChildView inflates the WebView from a separate layout after the base
		// view already exists.
		this.mInflater = inflater;
		// The helper must exist before initChildView, which passes it the views it manages.
		mSubHandlerView = new ZtManageWebview(this);
		return mSubHandlerView.getBaseView(inflater);
	}

	@Override
	protected void initVariable()
	{
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View paramView)
	{
		this.mTitleLeftButton = ((TextView)paramView.findViewById(ResInstance
				.getInstance().getId("belnemex_title_bar_button_left")));
		this.mTitleLeftButton.setText(ResInstance.getInstance().getString(
				"belnemex_topbar_ret"));
		this.mTitleLeftButton.setOnClickListener(this);
		this.mTitleTextView = ((TextView)paramView
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_title")));
		this.mTitleTextView.setText(ResInstance.getInstance().getString(
				"belnemex_bbs"));
		LinearLayout localLinearLayout = (LinearLayout)this
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_game_main"));
		// Inflated with no parent so it can be added to the main linear layout below with explicit
		// MATCH_PARENT sizes.
		this.mWebView = ((WebView)this.mInflater.inflate(
				ResInstance.getInstance().getLayout("belnemex_game_content"),
				null));
		this.mProgressBar = ((ProgressBar)this.findViewById(ResInstance
				.getInstance().getId("belnemex_web_load_progress")));
		this.mErrorView = this.findViewById(ResInstance.getInstance().getId(
				"belnemex_game_error_layout"));
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		// Colour 0 is fully transparent, so the layout behind shows until the page paints.
		this.mWebView.setBackgroundColor(0);
		this.mWebView.requestFocus();
		this.mWebView.setVerticalScrollBarEnabled(true);
		this.mSubHandlerView.initWebView(mErrorView, mWebView, mProgressBar,
				true);
		localLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.mWebviewControlLayout = ((RelativeLayout)this.findViewById(ResInstance
				.getInstance().getId("belnemex_webview_control")));
		// The back/forward bar starts hidden and only appears when the first touch on the page is
		// released.
		this.mWebviewControlLayout.setVisibility(View.GONE);
		this.mGoForward = ((Button)this.findViewById(ResInstance.getInstance()
				.getId("belnemex_webview_goForward")));
		this.mGoForward.setOnClickListener(this);
		this.mGoBack = ((Button)this.findViewById(ResInstance.getInstance()
				.getId("belnemex_webview_goBack")));
		this.mGoBack.setOnClickListener(this);

		// Hide the forward/back controls while touching, show them again on release
		this.mWebView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mWebviewControlLayout.setVisibility(View.GONE);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mWebviewControlLayout.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles taps itself.
				return false;
			}
		});
	}

	@Override
	protected void resume(boolean firstResume, int code)
	{
		String url = null;

		// With no address given, the default page is used.
		if (TextUtils.isEmpty(url))
		{
			url = ZtInnerBBSMenuView.DEFAULT_BBS_URL;
		}
		
		// Logged-in users go through the SSO entry
		if (ZtControlCenter.getInstance().isLogin(this.getContext()))
		{
			try
			{
				// Encoded because the address becomes the value of the url query parameter in the
				// sign-on link; if encoding fails, the raw address is passed on.
				url = URLEncoder.encode(url, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			url = getFinalUrl(getContext(), url);
		}

		// Guests load the plain address; logged-in users load the signed link.
		this.mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View paramView)
	{
		if (paramView == mGoForward)
		{
			mWebView.goForward();
		}
		else if (paramView == mGoBack)
		{
			mWebView.goBack();
		}
		else if (paramView == mTitleLeftButton)
		{
			// 回到入口界面
			ZtChangeCenterView.back(getContext());
		}
	}
	
	/**
	 * urlCache must already be URL-encoded, while the username is encoded here. Example: at time
	 * 1000 the token is MD5 of the key followed by "1000", and the query reads
	 * time=1000&url=…&username=…&token=….
	 */
	private String getFinalUrl(Context context, String urlCache)
	{
		String url = "https://m.bbs-portal.example/api/sso.php?";
		String mainKey = "YOUR_BBS_SSO_KEY";

		// Whole seconds; the same value goes into both the token and the time parameter, so the
		// two always match.
		long time = System.currentTimeMillis() / 1000L;
		String username = ZtControlCenter.getInstance().getAccount(context);
		String token = MD5.getMD5String(mainKey + time);
		String urlParams = "time=" + time + "&url=" + urlCache + "&username="
				+ Uri.encode(username) + "&token=" + token;
		url = url + urlParams;

		return url;
	}
}
