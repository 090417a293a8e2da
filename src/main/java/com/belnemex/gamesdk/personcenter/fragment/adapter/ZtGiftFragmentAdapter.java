/*
 * Binds gift rows in the personal center. Each row shows a name, a remaining count, a deadline, a
 * game icon and a claim button whose state depends on the gift type and the row data. Icons come
 * from a cached file on external storage. When the file is missing, ImageUtils downloads the icon
 * into the row's view, reached through a parallel array of placeholder ImageViews whose tags point
 * at row icon views. Tapping the button opens ZtGetGiftCodePop, sized by screen orientation, with
 * the row data, the button and the constructor's handler. addData appends rows and sets the
 * activity, while changeData replaces the rows.
 */
package com.belnemex.gamesdk.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentGift;
import com.belnemex.gamesdk.popwindows.ZtGetGiftCodePop;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;

import java.util.ArrayList;
import java.util.List;

public class ZtGiftFragmentAdapter extends BaseAdapter {
	private List<GiftFragmentJBean.GiftDatas> mList = new ArrayList<GiftFragmentJBean.GiftDatas>();
	/**
	 * Holds one placeholder per list entry and is rebuilt whenever the list changes, so its
	 * indexes match adapter positions. Each tag holds the icon view last bound at that position.
	 */
	private ImageView[] mImgGameIcons;
	private Bitmap mGameIcon;
	private Activity mActivity;
	private String mGameName;
	private int mGiftType;
	private Handler mGiftHandler;

	public ZtGiftFragmentAdapter(Handler giftHandler) {
		mGiftHandler = giftHandler;
	}
	
	/**
	 * The views are created with mActivity, which only addData sets.
	 */
	private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> list){
		mImgGameIcons = new ImageView[list.size()];
		for (int i = 0; i < mImgGameIcons.length; i++) 
		{
			mImgGameIcons[i] = new ImageView(mActivity);
		}
	}

	/**
	 * Appends to the rows already held. For a null or empty list, the rows and the view stay
	 * unchanged, but giftType and activity are still replaced.
	 */
	public void addData(List<GiftFragmentJBean.GiftDatas> list,Activity activity,int giftType) {
		mGiftType = giftType;
		mActivity = activity;
		if (list != null && list.size() != 0) {		
			mList.addAll(list);
			
			getImgGameIcons(mList);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps the caller's list itself instead of copying it, and reuses the activity from an
	 * earlier addData. The list must not be null, because its size is read.
	 */
	public void changeData(List<GiftFragmentJBean.GiftDatas> list,int giftType) {
		mGiftType = giftType;
		mList = list;
		
		getImgGameIcons(mList);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(ResInstance.getInstance().getLayout("belnemex_listview_fragment_personcenter_gift"), parent,
							false);
			vh.gameIcon = (ImageView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_gift_gameicon"));
			vh.giftName = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_name"));
			vh.giftSurplus = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_surplus"));
			vh.giftDeadline = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_gift_deadline"));
			vh.getGift = (Button) convertView.findViewById(ResInstance.getInstance().getId("belnemex_btn_getgift"));
			convertView.setTag(vh);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		// The placeholder for this position is tagged with the icon view now showing it, so a
		// later download reaches that view even after the row is recycled.
		if (mImgGameIcons != null) {
			mImgGameIcons[position].setTag(vh.gameIcon);
		}
		final GiftFragmentJBean.GiftDatas data = mList.get(position);
		vh.giftName.setText(data.getName());
		vh.giftSurplus.setText("\u5269\u4f59\u91cf:" + data.getNum());
		vh.giftDeadline.setText("\u622a\u6b62\u65e5\u671f:" + data.getE_date());
		
		String iconUrl = data.getImg();
		// Cache name is the game id plus "gift"; game id 12 gives "/BelnemexDownload/12gift" under
		// external storage. Gifts of the same game share one file.
		String fileName = data.getGame_id() + "gift"; 
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which selects the download branch.
		mGameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/BelnemexDownload/" + fileName);
		mGameName = data.getName();
		
		if (mGameIcon != null) {
			vh.gameIcon.setImageBitmap(mGameIcon);
		} else {
			// The tag was set just above to this row's icon view, so img is that view.
			ImageView img = (ImageView) mImgGameIcons[position].getTag();
			if (img != null) {
			    ImageUtils.downLoadAndSetBitmap(position, img, parent , fileName, iconUrl);
			}
		}
		
		// Each branch sets visibility, and where the button shows also its enabled state and text,
		// so a recycled row keeps nothing from an earlier gift. A had flag of 1 wins over the
		// count, and a count of "0" disables the button.
		if (mGiftType == ZtPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
			vh.getGift.setVisibility(View.GONE);
		}else{
			vh.getGift.setVisibility(View.VISIBLE);
			if (data.getHad() == 1) {
				vh.getGift.setEnabled(false);
				vh.getGift.setText("\u5df2\u9886\u53d6");
			}else {
				if (data.getNum().equals("0")) {
					vh.getGift.setEnabled(false);
					vh.getGift.setText("\u5df2\u9886\u5b8c");
				}else {
					vh.getGift.setEnabled(true);
					vh.getGift.setText("\u9886\u53d6");
				}
			}
		}
		
		// The listener is replaced on every bind, so it captures this position's data rather than
		// an earlier row's.
		vh.getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Button btn = (Button) v;
				// Landscape popups are 3/5 of the screen width and portrait ones 4/5. For example,
				// 1920 gives 1152 and 1080 gives 864. The height is WRAP_CONTENT.
				if (ImageUtils.getScreenWidth(mActivity) > ImageUtils.getScreenHeight(mActivity)) {
					ZtGetGiftCodePop pop = new ZtGetGiftCodePop(mActivity,(int)ImageUtils.getScreenWidth(mActivity)*3/5,ViewGroup.LayoutParams.WRAP_CONTENT,data,btn,mGiftHandler);
					pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
					ImageUtils.setBackGroundAlpha(pop, mActivity);
				}else {
					ZtGetGiftCodePop pop = new ZtGetGiftCodePop(mActivity,(int)ImageUtils.getScreenWidth(mActivity)*4/5,ViewGroup.LayoutParams.WRAP_CONTENT,data,btn,mGiftHandler);
					pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
					ImageUtils.setBackGroundAlpha(pop, mActivity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Cached in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;

	}
}
