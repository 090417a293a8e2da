/*
 * Shows a forum menu whose three entries all open the same next view. On each resume it fetches
 * the notice, exchange and feedback addresses into static fields shared by all instances. The
 * fetch runs in an AsyncTask behind a progress dialog, and a null result fills all three addresses
 * with the default. The static isGetingUrl flag stops a second fetch from starting while one runs,
 * and pause cancels the task and clears that flag.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtLoginControl;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.net.model.BBSUrl;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

public class ZtInnerBBSMenuView extends ZtFrameInnerView implements View.OnClickListener
{
	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	/**
	 * Static, so addresses fetched once stay available to later instances.
	 */
	public static String NOTICE_URL = null;//游戏公告
	public static String EXCHANGE_URL = null;//游戏兑换
	public static String FEEDBACK_URL = null;//游戏反馈
	public static String DEFAULT_BBS_URL = "http://m.bbs.example/forum.php";
	/**
	 * Static guard, set when a fetch starts and cleared in onPostExecute or cancelAsyncTask.
	 */
	private static boolean isGetingUrl = false;

	private TextView mGameName;
	private RelativeLayout mGuide;
	private RelativeLayout mExchange;
	private RelativeLayout mFeedback;

	private AsyncTask<Void, Integer, BBSUrl> mAsyncTask;
	/**
	 * Per instance, so each new instance fetches again even when the static addresses are already
	 * filled.
	 */
	private boolean isDefaultUrl = true;
	/** 进度条 **/
	private Dialog mProgressdialog = null;

	public ZtInnerBBSMenuView(Context context)
	{
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater)
	{
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_show_home_menu"), null);

		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable()
	{
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View rootView)
	{
		mTitleLeftButton = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 ZtChangeCenterView.back(getContext());
			}
		});
		mTitleTextView = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString("belnemex_bbs"));
		mGameName = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bbs_game_name"));
		mGuide = (RelativeLayout)rootView.findViewById(ResInstance.getInstance().getId("belnemex_home_game_guide"));
		mGuide.setOnClickListener(this);

		mExchange = (RelativeLayout)rootView.findViewById(ResInstance.getInstance().getId("belnemex_home_game_exchange"));
		mExchange.setOnClickListener(this);

		mFeedback = (RelativeLayout)rootView.findViewById(ResInstance.getInstance().getId("belnemex_home_feedback"));
		mFeedback.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean fromBack, int resumeCode)
	{
		mGameName.setText(ImageUtils.getStringKeyForValue(getContext(), "belnemex_game_name") +getContext().getString(ResInstance.getInstance().getString("belnemex_bbs_game_area")));
		getBBS();

	}

	@Override
	public void onClick(View v)
	{
		// 三个入口均跳转到同一视图
		ZtChangeCenterView.toShowNextView(601);
	}

	public void getBBS()
	{
		// Fetches when this instance still uses defaults or any address is empty, unless a fetch
		// is already running. For example, after a failed fetch isDefaultUrl stays true, so the
		// next resume tries again.
		if((isDefaultUrl || TextUtils.isEmpty(NOTICE_URL) || TextUtils.isEmpty(EXCHANGE_URL) || TextUtils.isEmpty(FEEDBACK_URL)) && !isGetingUrl)
		{
			isGetingUrl = true;
			//弹出等待动画
			mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"), getContext().getString(ResInstance.getInstance().getString("belnemex_is_loading")));
			mProgressdialog.show();

			mAsyncTask = new AsyncTask<Void, Integer, BBSUrl>()
			{
				@Override
				protected BBSUrl doInBackground(Void... params) {
					return ZtLoginControl.getInstance().getBBSAdress(ZtBaseInfo.gAppId);
				}
				@Override
				protected void onPostExecute(BBSUrl result)
				{
					// Runs on the UI thread. It closes the dialog and clears the flag whatever the
					// outcome.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isGetingUrl = false;
					if(result != null){
						NOTICE_URL = result.getNotice_url();
						EXCHANGE_URL = result.getExchange_url();
						FEEDBACK_URL = result.getFeedback_url();
						isDefaultUrl = false;
					}else{
						// With no result, all three addresses fall back to the default, so none is
						// left null after a completed fetch.
						NOTICE_URL = DEFAULT_BBS_URL;
						EXCHANGE_URL = DEFAULT_BBS_URL;
						FEEDBACK_URL = DEFAULT_BBS_URL;
						isDefaultUrl = true;
					}
					super.onPostExecute(result);
				}
			};
			mAsyncTask.execute();
		}
	}

	/** 取消异步请求并重置获取状态 **/
	private boolean cancelAsyncTask()
	{
		boolean result = false;
		if (mAsyncTask != null)
		{
			result = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		// Clearing the static flag matters because a cancelled task never reaches onPostExecute.
		// Without this, no later fetch in any instance could start.
		isGetingUrl = false;
		return result;
	}

	/**
	 * protected void pause ()
	 *
	 * 在视图隐藏或销毁时关闭dialog
	 *
	 * @see com.belnemex.gamesdk.widget.ZtFrameInnerView#pause()
	 */
	@Override
	protected void pause()
	{
		// Closes the dialog first, then cancels the fetch before the base pause runs.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		super.pause();
	}
}
