/*
 * Builds a focusable popup showing a game's icon, name and introduction, using a layout and view
 * ids looked up by resource name through ResInstance. Everything is set up in the constructor. The
 * back image is the only control, and it just dismisses the popup, so the caller only has to show
 * it.
 */
package com.belnemex.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ResInstance;

public class GameIntroducePop extends PopupWindow{

	private ImageView mGameIcon;
	private TextView mGameName;
	private ImageView mBack;
	private TextView mIntroduce;
	
	public GameIntroducePop(Context context,String gameName,Bitmap gameIcon,String introduce,int width, int height){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(ResInstance.getInstance().getLayout("belnemex_personcenter_gameintroduce"), null);
		
		mGameIcon = (ImageView) view.findViewById(ResInstance.getInstance().getId("belnemex_img_detail_gameicon"));
		mGameName = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_detail_gamename"));
		mBack = (ImageView) view.findViewById(ResInstance.getInstance().getId("belnemex_img_detail_back"));
		mIntroduce = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_detail_gameintroduce"));
		
		mGameIcon.setImageBitmap(gameIcon);
		mGameName.setText(gameName);
		// Three leading tabs indent the first line of the introduction; a null introduction would
		// show as the text "null" after them.
		mIntroduce.setText("\t\t\t"+introduce);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(view);
		this.setWidth(width);
		this.setHeight(height);
		// The background is fully transparent, so the popup adds no visible backdrop of its own
		// around the inflated layout.
		ColorDrawable drawble = new ColorDrawable(0x00000000);
		setFocusable(true);
		setBackgroundDrawable(drawble);
		
	}
}
