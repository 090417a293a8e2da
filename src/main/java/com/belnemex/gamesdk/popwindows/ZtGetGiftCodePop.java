/*
 * Shows a gift code in a popup and lets the player copy it to the clipboard. If the caller passes
 * a handler, the constructor first requests the code from SystemService. In that case the popup is
 * shown only when the reply in mGiftPopHandler carries a code with ret 1, after which the gift
 * data is requested again, targeted at the caller's handler. Without a handler, the popup is shown
 * at once with the code already in the data.
 */
package com.belnemex.gamesdk.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.model.GiftCodeJBean;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;

public class ZtGetGiftCodePop extends PopupWindow{

	private Activity mActivity;
	private String mGiftCodeStr;
	private View mPopView;
	private Handler mGiftHandler;
	private RelativeLayout mRelat_GettingCode;
	private RelativeLayout mRelat_GiftTitle;
	private RelativeLayout mRelat_GiftCode;
	private TextView mGiftCode;
	private Button mBtnCopy;
	
	public ZtGetGiftCodePop(final Activity activity,int width, int height,GiftFragmentJBean.GiftDatas data,final Button btn,Handler giftHandler){
		mActivity = activity;
		mGiftCodeStr = data.getCode();
		mGiftHandler = giftHandler;
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		mPopView = layoutInflater.inflate(ResInstance.getInstance().getLayout("belnemex_getgiftcode_pop"), null);
		
		mRelat_GettingCode = (RelativeLayout)mPopView.findViewById(ResInstance.getInstance().getId("belnemex_relat_getgift_getting"));
		mRelat_GiftCode = (RelativeLayout)mPopView.findViewById(ResInstance.getInstance().getId("belnemex_relat_giftcode"));
		mRelat_GiftTitle = (RelativeLayout)mPopView.findViewById(ResInstance.getInstance().getId("belnemex_relat_gifttitle"));
		// With no code yet, only the "getting" section is visible and the popup background is
		// fully transparent; the reply handler reverses both once a code arrives.
		if(mGiftCodeStr == null){
			mRelat_GettingCode.setVisibility(View.VISIBLE);
			mRelat_GiftTitle.setVisibility(View.GONE);
			mRelat_GiftCode.setVisibility(View.GONE);

			mPopView.getBackground().setAlpha(0);
		}
		
		mGiftCode = (TextView) mPopView.findViewById(ResInstance.getInstance().getId("belnemex_tv_giftcode"));
		mGiftCode.setText(mGiftCodeStr);
		
		mBtnCopy = (Button) mPopView.findViewById(ResInstance.getInstance().getId("belnemex_getgiftcode_copy"));
		mBtnCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies mGiftCodeStr as it is at click time, which is the value the reply handler
				// stored if a request was made.
				ClipData textCd = ClipData.newPlainText("kkk", mGiftCodeStr);
				clipboard.setPrimaryClip(textCd);
				Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
				// The button that opened the popup is relabelled as claimed and disabled; a null
				// button is skipped.
				if(btn != null){
					btn.setText("已领取");
					btn.setEnabled(false);
				}
				dismiss();
			}
		});
		setContentView(mPopView);
		this.setWidth(width);
		this.setHeight(height);
		ColorDrawable drawble = new ColorDrawable(0x00000000);
		setFocusable(true);
		setBackgroundDrawable(drawble);
		
		// mGiftPopHandler is a field initializer, so it already exists here, because field
		// initializers run before the constructor body.
		if(mGiftHandler != null){
			SystemService.getInstance().getGiftCodeData(ZtBaseInfo.gAppId, Util.getDeviceParams(mActivity), data.getHd(), ZtBaseInfo.gSessionObj.getSessionid(), mGiftPopHandler, 10013, -10000, 
					ZTSDK.getInstance().getUToken().getUsername(), ZtPlatform.getInstance().ztGetUid());
		}else{
			showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
			ImageUtils.setBackGroundAlpha(this, mActivity);
		}
	}
	
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the popup, and its view changes run on that thread.
	 */
	private Handler mGiftPopHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies with what 0, without a payload, or whose code is null are ignored, so a
			// popup that waited for a request stays unshown.
			if (msg.what != 0) {
				if (msg.obj != null) {
					GiftCodeJBean mGiftCodeJBean = (GiftCodeJBean)msg.obj;
					mGiftCodeStr = mGiftCodeJBean.getCode();
					if(mGiftCodeStr != null){
						mRelat_GettingCode.setVisibility(View.GONE);
						mRelat_GiftTitle.setVisibility(View.VISIBLE);
						mRelat_GiftCode.setVisibility(View.VISIBLE);
						// Any ret other than 1 only raises a failure toast, and the popup is never
						// shown.
						if(mGiftCodeJBean.getRet() == 1){
							mGiftCode.setText(mGiftCodeJBean.getCode());
							mPopView.getBackground().setAlpha(255);
							showAtLocation(getContentView(), Gravity.CENTER, 0, 0);

							ImageUtils.setBackGroundAlpha(ZtGetGiftCodePop.this, mActivity);
							
							// Requests the gift data again with the caller's handler as target, so
							// whoever supplied that handler receives fresh data after a successful
							// claim.
							SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId,
									Util.getDeviceParams(mActivity), mGiftHandler,
									10013, -10000,
									ZtBaseInfo.gSessionObj.getSessionid(),
									ZTSDK.getInstance().getUToken().getUsername(),
									ZtPlatform.getInstance().ztGetUid());
						}else{
							Toast.makeText(mActivity, "领取失败！", Toast.LENGTH_SHORT).show();
						}
					}
				} 
			}
		};
	};

}
