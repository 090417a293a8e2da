/*
 * Builds a top navigation strip in code, with a platform logo pinned left and a close image pinned
 * right, both vertically centered over a background taken from a color resource. Each constructor
 * runs init to create the two children. Tapping the close image logs the click and calls
 * ZtChangeCenterView.exitPlatform, the only action the bar wires up.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.utils.ResInstance;

/**
 * 顶部导航条
 *
 */
public class ZtTopBar extends RelativeLayout{
	
	private static final String TAG = "ZtTopBar";
	
    private ImageView mLogoView;
    private ImageView mCloseView;
    
    public ZtTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZtTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZtTopBar(Context context) {
        super(context);
        init();
    }

    private void init(){
        // The id passed here comes from getColor; setBackgroundResource accepts a color resource
        // id and paints the bar with that color.
        setBackgroundResource(ResInstance.getInstance().getColor("belnemex_black"));
        Context context = super.getContext();
        
        mLogoView = new ImageView(context);
        mLogoView.setImageResource(ResInstance.getInstance().getDrawable("belnemex_platform_logo"));
        // FIT_XY stretches the logo to the view's bounds without keeping its aspect ratio.
        mLogoView.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(mLogoView, layoutParams);
        
        //关闭控件
        mCloseView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(CENTER_VERTICAL);
        addView(mCloseView, layoutParams2);
        // The close graphic is set as the view background, which is drawn to fill the view's
        // bounds.
        mCloseView.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_top_close"));
        mCloseView.setScaleType(ScaleType.CENTER_CROP);
        mCloseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "exit platform onClick");
				ZtChangeCenterView.exitPlatform();
				
			}
		});
    }
}
