/*
 * Abstract base for the pages swapped into ZtPlatformPanelHelper's content area. The helper calls
 * setmHelper, initView and resumeView in that order. initView builds the page once through the
 * subclass hooks getBaseView, initVariable and initChildView. The helper reads the protected title
 * fields to configure its title bar. Each page also keeps a tag-keyed registry of
 * ZtCallbackListener objects, which are destroyed by executeListener(DESTROY_CALLBACKS), by
 * removal, or by being replaced under the same tag in single mode.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.utils.ResInstance;

import java.util.Vector;

public abstract class ZtFrameInnerView extends LinearLayout {

	public static final int y = 0;
	public static final int z = 0;
	public static final int DESTROY_CALLBACKS = 1;
	public static final int B = 2;
	public static final int C = 3;
	public static final int D = 4;
	public static final int E = 5;
	public static final int F = 0;
	public static final int G = 1;
	private static String TAG = "ZtFrameInnerView";
	
	protected ZtPlatformPanelHelper mHelper;
	private boolean mIsPortrait;
	protected int mState = 0;

	protected boolean isTitleVisible = false;
	protected boolean isTitleLeftVisible = false;
	protected boolean isTitleRightVisible = false;
	protected String mTitleText;
	protected String mTitleLeftBtnText;
	protected String mTitleRightBtnText;

	protected View.OnClickListener mOnclickListener;

	/**
	 * When true, initView wraps the page in a ScrollView; subclasses must change it before
	 * initView runs.
	 */
	protected boolean isScrollView = true;
	private boolean mInitialized = false;
	private boolean mResumed = false;

	/**
	 * Created lazily by the add methods; every lookup treats null as an empty registry.
	 */
	private Vector<ZtCallback> mCallbackVector;
	private OnInvisibleListener mOnInvisibleListener;
	
	public ZtFrameInnerView(Context context) {
		super(context);
	}

	public ZtFrameInnerView(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ZtPlatformPanelHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(ZtPlatformPanelHelper mHelper) {
		this.mHelper = mHelper;
	}

	public boolean getIsPortrait() {
		return this.mIsPortrait;
	}

	public void setIsPortrait(boolean mIsPortrait) {
		this.mIsPortrait = mIsPortrait;
	}

	public View getInstanceView() {
		return this;
	}
	public ZtFrameInnerView getInstance(int paramInt) {
		return this;
	}

	/**
	 * The first resume always reports fromBack as true, and later ones pass the caller's value.
	 * For example, resumeView(false, 0) on a fresh page calls resume(true, 0), and the same call
	 * made again calls resume(false, 0).
	 */
	public void resumeView(boolean fromBack,int resumeCode) {
		if ((fromBack) || (!this.mResumed)) 
			fromBack = true;
		this.mResumed = true;
		this.resume(fromBack, resumeCode);
	}
	public void initView() {
		if (mInitialized) {
			return;
		}
		// The flag is set before building, so if getBaseView returns null the page stays empty and
		// later calls do not retry.
		mInitialized = true;
		Context context = super.getContext();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = getBaseView(layoutInflater);
		if (baseView == null)
			return ;
		// initVariable runs after getBaseView and before initChildView, so child setup can rely on
		// the variables it sets.
		initVariable();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		baseView.setLayoutParams(param);

		if (!isScrollView) {
			this.addView(baseView);
		} else {
			ScrollView localScrollView = new ScrollView(context);
			// setFillViewport stretches content shorter than the scroll area to fill it, and the
			// fading edge is turned off.
			localScrollView.setFillViewport(true);
			localScrollView.setFadingEdgeLength(0);
			localScrollView.setLayoutParams(param);
			this.addView(localScrollView);
			localScrollView.addView(baseView);
		}
		initChildView(baseView);

	}

	public final ZtCallbackListener<?> AddCallBackListener(int tag ,ZtCallbackListener<?> callBack,boolean isSingle)
	{
		// Single mode destroys and removes every listener already stored under the tag before
		// adding the new one, so one listener remains per tag. A null callBack returns null and
		// leaves the existing listeners untouched.
		if (isSingle){
			if (callBack == null){
				return null;
			}
				
			if (mCallbackVector == null){
				mCallbackVector = new Vector<ZtCallback>();
			}
	
			int i = mCallbackVector.size();
			for (int j=0; j<i; j++){
				ZtCallback callback = mCallbackVector.elementAt(j);
				if (callback.mTag == tag){						
					callback.mCallbackListener.destroy();
					mCallbackVector.remove(j);
					// Stepping j back and shrinking i after a removal keeps the element that slid
					// into slot j from being skipped.
					j--;
					i--;
				}
			}		
			mCallbackVector.add(new ZtCallback(tag, callBack));			
			return callBack;
		}else{
			// Non-single mode appends, keeping the listeners already stored for the tag.
			return AddCallBackListenerNoSingle(tag , callBack);
		}
	}
	
	/**
	 * 支持多个相同的callBack
	 * @param tag
	 * @param callBack
	 * @return
	 */
	public final ZtCallbackListener<?> AddCallBackListenerNoSingle(int tag , ZtCallbackListener<?> callBack){
		
		if (callBack == null){
			return null;
		}
		if (mCallbackVector == null){
			mCallbackVector = new Vector<ZtCallback>();
		}
		mCallbackVector.add(new ZtCallback(tag, callBack));
		return callBack;
	}
	
	
	public final ZtCallbackListener<?> getCallBackListenerByTag(int tag){				
		if (mCallbackVector != null){
			// Searches from the end, so when non-single mode has stored duplicates, the most
			// recently added listener is returned.
			for (int i = mCallbackVector.size()-1; i >= 0; i--){					
				if (mCallbackVector.elementAt(i).mTag == tag){						
					return mCallbackVector.get(i).mCallbackListener;
				}
			}			
		}
		return null;
	}

	public final ZtCallbackListener<?> removeCallBackListenerByTag(int tag){
		if (mCallbackVector == null){
			return null;
		}
		ZtCallbackListener localCallbackListener = null;
		// Walking backwards lets removal happen inside the loop. Every match is destroyed and
		// removed, and the one returned is the newest match, already destroyed.
		for (int i = mCallbackVector.size()-1; i >= 0; i--){									
			if (mCallbackVector.elementAt(i).mTag == tag){						
				if (localCallbackListener == null){
					localCallbackListener = mCallbackVector.get(i).mCallbackListener;
				}
				mCallbackVector.get(i).mCallbackListener.destroy();
				mCallbackVector.remove(i);
				
			}
		}			
		return localCallbackListener;
	}
		
	public final void executeCallback()
	{				
		if (mCallbackVector != null){
			// Destroys each listener newest first, then empties the registry while keeping the
			// vector itself.
			for (int i = mCallbackVector.size()-1; i >= 0; i--){	
				mCallbackVector.get(i).mCallbackListener.destroy();
			}			
			mCallbackVector.clear();
		}		
	}
	public interface OnInvisibleListener{
		public void onInvisible(int type);
	}
	/**
	 * 关闭时资源释放
	 * @param type
	 */
	public void executeListener(int type) {
		
		// Only type DESTROY_CALLBACKS also tears down the callbacks. Every type is forwarded to the invisible
		// listener if one is set.
		if (type == DESTROY_CALLBACKS){
			executeCallback();
		}
		if (mOnInvisibleListener != null){
			mOnInvisibleListener.onInvisible(type);
		}
	}
	
	protected abstract View getBaseView(LayoutInflater paramLayoutInflater);
	protected abstract void initChildView(View paramView);
	protected abstract void initVariable();
	protected abstract void resume(boolean fromBack, int resumeCode);
	
	protected void pause() {
		Log.i(TAG, "pause");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZtChangeCenterView.back(getContext());
		}
		Log.i(TAG, "onKeyDown-----");
		return true;
	}

	public interface OnUpdateContentOuterFrameListener{
		public void a();
		
		public void b(boolean paramBoolean);
		
		public void b();
	}
	
	/**
	 * Inserts the text of resId into the belnemex_pay_title_format string resource with
	 * String.format.
	 */
	protected String getFormatTitle(int resId){
		Context context = getContext();
		return String.format(context.getString(ResInstance.getInstance().getString("belnemex_pay_title_format")), 
				context.getString(resId));
	}
}
