/*
 * Shows a focusable confirm popup before a game download, with the game's icon, its name, and
 * cancel and confirm buttons. Confirming hands the decision to the caller's
 * OnSureDownLoadListener. It then shows a toast saying the named game has started downloading and
 * closes the popup. Cancelling only closes it, so the listener is not called.
 */
package com.belnemex.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.utils.ResInstance;

public class ZtGameDownLoadSurePop extends PopupWindow{

	private ImageView mGameIcon;
	private TextView mGameName;
	private Button mCancel;
	private Button mSure;
	
	public ZtGameDownLoadSurePop(final ZtListeners.OnSureDownLoadListener listener,final Context context,int width,int height,Bitmap bitmap,final String gameName){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(ResInstance.getInstance().getLayout("belnemex_downloadgame_sure"), null);
		
		mGameIcon = (ImageView) view.findViewById(ResInstance.getInstance().getId("belnemex_img_icon_suregame"));
		// Without an icon, the image view is removed from the layout rather than left as an empty
		// gap.
		if(bitmap != null){
			mGameIcon.setImageBitmap(bitmap);
		}else{
			mGameIcon.setVisibility(View.GONE);
		}
		
		mGameName = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_gamename_suregame"));
		mGameName.setText(gameName);
		
		mCancel = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_download_cencal"));
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mSure = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_download_sure"));
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before the toast and the dismiss, with no null check, so
				// a null listener fails here on click rather than at construction.
				listener.onSureDownLoadListener();
				Toast.makeText(context, gameName+"已经开始下载", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		
		setContentView(view);
		this.setWidth(width);
		this.setHeight(height);
		setFocusable(true);
		
	}
}
