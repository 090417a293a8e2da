/*
 * Shows the details of one gift: its name, remaining count, deadline, content, usage text and a
 * game icon, with a back button and, for lists other than "all", a button that opens a code popup.
 * getInstance reuses a single fragment and stores the gift, the bitmap and the list type in static
 * fields. onCreateView then reads those fields through findId and setDataToView, so getInstance
 * must be called before the view is built. The back button pops the fragment back stack.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.popwindows.ZtGetGiftCodePop;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;

public class ZtGiftFragmentDetail extends Fragment{
	private static GiftFragmentJBean.GiftDatas mGiftDatas;
	private TextView mGiftName;
	private ImageView mGiftGameIcon;
	private TextView mgiftSurplusnNum;
	private TextView mGiftDeadLine;
	private TextView mGiftContent;
	private TextView mTv_GetGift;
	
	private FragmentManager mManager;
	private static Bitmap mBitmap;
	
	private Button mBtn_Back;
	private Button mBtn_LookCode;
	private static int mGiftType;//已领取还是未领取礼包
	
	private static ZtGiftFragmentDetail mZtGiftFragmentDetail;
	
	/**
	 * Creates the shared fragment once and overwrites the static data on every call, so the last
	 * call decides what the next view shows.
	 */
	public static ZtGiftFragmentDetail getInstance(GiftFragmentJBean.GiftDatas giftBean,Bitmap bitmap,int giftType){
		if(mZtGiftFragmentDetail == null){
			mZtGiftFragmentDetail = new ZtGiftFragmentDetail();
		}
		mBitmap = bitmap;
		mGiftDatas = giftBean;
		mGiftType = giftType;
		return mZtGiftFragmentDetail;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResInstance.getInstance().getLayout("belnemex_gift_fragment_detail"), null);
		
		findId(view);
		setDataToView();
		return view;
	}
	
	private void setDataToView(){
		mGiftName.setText(mGiftDatas.getName());
		mgiftSurplusnNum.setText(mGiftDatas.getNum());
		mGiftDeadLine.setText("截止日期："+mGiftDatas.getE_date());
		mGiftContent.setText("\t\t\t"+mGiftDatas.getContent());
		// Usage text replaces the layout's text only when it is non-empty; null or empty leaves
		// the layout's text as it was.
		if(!TextUtils.isEmpty(mGiftDatas.getUsage())){
			mTv_GetGift.setText("\t\t\t"+mGiftDatas.getUsage());
		}
		
		
	}
	
	private void findId(View view){
		mManager = getFragmentManager();
		mGiftName = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_name_detail"));
		mgiftSurplusnNum = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_surplus_detail"));
		mGiftDeadLine = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_deadline_detail"));
		mGiftContent = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_content_detail"));
		mTv_GetGift = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_getgift_detail"));
		
		// The code button id depends on ZtBaseInfo.screenOrientation: value 0 uses
		// belnemex_btn_lookforgamecode and value 1 uses the _port id.
		if(ZtBaseInfo.screenOrientation==0){
			mBtn_LookCode = (Button)view.findViewById(ResInstance.getInstance().getId("belnemex_btn_lookforgamecode"));
		}
		else if(ZtBaseInfo.screenOrientation==1){
			mBtn_LookCode = (Button)view.findViewById(ResInstance.getInstance().getId("belnemex_btn_lookforgamecode_port"));
		}
		mBtn_LookCode.setVisibility(View.VISIBLE);

		// Gifts opened from the all-gifts list hide the code button; any other type, such as
		// GIFTTYPE_ALREADY, shows it.
		if(mGiftType == ZtPersonCenterFrgmentGift.GIFTTYPE_ALL){
			mBtn_LookCode.setVisibility(View.GONE);
		}else{
			mBtn_LookCode.setVisibility(View.VISIBLE);
			mBtn_LookCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Popup width is the screen width times 3/5 in landscape or 4/5 otherwise, in
					// integer math after the cast, so 1920 gives 1152 and 1080 gives 864; the
					// height wraps its content.
					if(ImageUtils.getScreenWidth(getActivity())>ImageUtils.getScreenHeight(getActivity())){//横屏
						new ZtGetGiftCodePop(getActivity(), (int)ImageUtils.getScreenWidth(getActivity())*3/5, ViewGroup.LayoutParams.WRAP_CONTENT,mGiftDatas, null, null);
					}else{
						new ZtGetGiftCodePop(getActivity(), (int)ImageUtils.getScreenWidth(getActivity())*4/5, ViewGroup.LayoutParams.WRAP_CONTENT,mGiftDatas, null, null);
					}
				}
			});
		}
		
		
		mBtn_Back = (Button)view.findViewById(ResInstance.getInstance().getId("belnemex_tv_back_detail"));
		mBtn_Back.setText("返回上一页");
		mBtn_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the list because ZtPersonCenterFrgmentGift adds this transaction to
				// the back stack.
				mManager.popBackStack();
			}
		});
		
		mGiftGameIcon = (ImageView)view.findViewById(ResInstance.getInstance().getId("belnemex_gift_gameicon_detail"));
		// The bitmap is null when the icon file was not found, which leaves the image view empty.
		mGiftGameIcon.setImageBitmap(mBitmap);
	}
}
