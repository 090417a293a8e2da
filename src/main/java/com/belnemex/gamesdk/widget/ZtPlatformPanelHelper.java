/*
 * Owns the platform panel frame: a title bar, a content area holding one ZtFrameInnerView at a
 * time, a service-phone line, and a loading ProgressBar placed in its own window. init must run
 * first, because the other methods use the views it inflates. replaceFrameInnerContentView swaps
 * pages and then updates the title bar from the new page's title fields, and destory removes the
 * progress window.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ResInstance;

public class ZtPlatformPanelHelper implements View.OnClickListener{

	private static final String TAG = "ZtPlatformPanelHelper";
	private Context mContext;
	private volatile ProgressBar mProgressBar;
	private RelativeLayout mRelativeLayout;
	
	private View mFrameView;
	private ZtTitleBar mTitleBar;
	private TextView mServiceTelTv;
	private volatile WindowManager mWindowManager;

	public void init(Context paramContext){
		this.mContext = paramContext;
		// The frame, title bar and progress window are built only on the first call; later calls
		// only replace mContext and reapply the contact text.
		if(mFrameView == null){
			LayoutInflater layoutInflater = LayoutInflater.from(paramContext);
			mFrameView = layoutInflater.inflate(ResInstance.getInstance().getLayout("belnemex_frame"), null);
			mTitleBar = (ZtTitleBar) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_titlepanel"));
			mRelativeLayout = (RelativeLayout) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_content"));
			
			// The progress window sizes to its content and, being not focusable and not touchable,
			// lets input pass through to the windows beneath.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			
			mProgressBar = new ProgressBar(paramContext, null, android.R.attr.progressBarStyleLarge); 
			mProgressBar.setIndeterminate(true);  
		    // The bar starts invisible, so adding its window shows nothing yet.
		    mProgressBar.setVisibility(View.INVISIBLE);  
		    Drawable drawable = mProgressBar.getContext().getResources().getDrawable(ResInstance.getInstance().getDrawable("belnemex_progress_large"));
		    mProgressBar.setIndeterminateDrawable(drawable);
		    mWindowManager.addView(mProgressBar,layoutParams);
		    mServiceTelTv = (TextView)mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_service_tel"));
		}
		getContactInfoText(mServiceTelTv, paramContext.getString(ResInstance.getInstance().getString("belnemex_service_telphone")));
	}
	
	public ZtFrameInnerView getCurrentInnerContent(){
		ZtFrameInnerView localZtFrameInnerView = null;
		// Anything other than exactly one child, including an empty area, yields null.
		if (1 == mRelativeLayout.getChildCount()){
			localZtFrameInnerView = (ZtFrameInnerView) mRelativeLayout.getChildAt(0);
		}
		return localZtFrameInnerView;
	}
	
	private void changeTitleBar(ZtFrameInnerView inner){
		// The page's flags decide what shows. Hidden buttons are cleared with null text and a null
		// listener, and both visible buttons share the page's single mOnclickListener.
		if(!inner.isTitleVisible){
			mTitleBar.setVisibility(View.GONE);
		}else{
			mTitleBar.setVisibility(View.VISIBLE);
			if(!inner.isTitleLeftVisible){
				mTitleBar.setLeftButton(false, null, null);
			}else {
				mTitleBar.setLeftButton(true, inner.mTitleLeftBtnText, inner.mOnclickListener);
			}
			mTitleBar.setText(inner.mTitleText);
			if(!inner.isTitleRightVisible){
				mTitleBar.setRightButton(false, null, null);
			}else{
				mTitleBar.setRightButton(true, inner.mTitleRightBtnText, inner.mOnclickListener);
			}
		}
	}
	/**
	 * 根据当前内容区域设置标题栏
	 */
	protected void changeTitleAndBottom(){
		ZtFrameInnerView frameInnerView = null;
		if(mRelativeLayout.getChildCount() <= 0){
			mTitleBar.setVisibility(View.GONE);
		}else{
			frameInnerView = getCurrentInnerContent();
			if(frameInnerView != null){
				changeTitleBar(frameInnerView);
			}
		}		
	}
	
	/**
	 * An existing page is detached without calling its executeListener, so its callbacks are not
	 * destroyed here. The new page is resumed before the title bar is updated, so title fields set
	 * in resume are shown. A null page leaves the area empty and the title bar unchanged.
	 */
	public void replaceFrameInnerContentView(ZtFrameInnerView frameInnerView, boolean fromBack,int resumeCode){
		ZtFrameInnerView localZtFrameInnerView = getCurrentInnerContent();
		if (localZtFrameInnerView != null){
			mRelativeLayout.removeAllViews();
		}
		if (frameInnerView != null){
			frameInnerView.setmHelper(this);
			frameInnerView.initView();
			mRelativeLayout.addView(frameInnerView.getInstanceView(),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			frameInnerView.resumeView(fromBack, resumeCode);
			changeTitleAndBottom();
		}
	}
	



	public View getFrameView() {
		return this.mFrameView;
	}
	
	public void destory(){

		// Requires init to have run; the field is cleared once the window is removed.
		mWindowManager.removeView(mProgressBar);
		mProgressBar = null;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	protected void getContactInfoText(TextView tv , String contactText)
	{
		// Null or empty text leaves the view unchanged, and so does text without 4000.
		if (contactText != null && contactText.length() >= 1)
		{
			String tel = "4000";			
			int index = contactText.indexOf(tel);
			if (index != -1){
				
				SpannableString sp = new SpannableString(contactText);	
				index = contactText.indexOf(tel);				
				// The regex keeps the first 4000 plus the digits and hyphens right after it,
				// dropping everything around them.
				tel = contactText.replaceAll("(?s)^.*?(4000[\\d-]*).*$", "$1");
				// Only the first number from "4000" on gets the link and colour. For "Tel 4000-123" the
				// spans cover indices 4 to 12.
				sp.setSpan(new URLSpan("tel:" + tel), index, index+tel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(Color.rgb(0xf6, 0xa8, 0x88)),  index, index+tel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv.setText(sp);
				// LinkMovementMethod makes the URLSpan clickable, opening a tel: link to the
				// extracted number.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
	
}
