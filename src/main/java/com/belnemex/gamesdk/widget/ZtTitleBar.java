/*
 * Builds a title bar in code from a left button, a right button and a centered single-line title,
 * all styled from resources looked up by name through ResInstance. Every constructor runs init, so
 * the child views exist before any setter is called. The title sits in an inner RelativeLayout
 * anchored between the two buttons by their ids, which keeps a long title from running under
 * either button. Callers then show, hide and wire each button with setLeftButton or
 * setRightButton, and change the title with setText.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;

/**
 * 标题条
 *
 */
public class ZtTitleBar extends RelativeLayout{

    // 左边按钮
    private Button mLeftBtn;

    // 中间文本
    private TextView mTextView;
    
    //右边button
    private Button mRightBtn;

    public ZtTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZtTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZtTitleBar(Context context) {
        super(context);
        init();
    }

    private void init(){
        // The background is a drawable resource resolved by name at runtime rather than through a
        // generated R constant.
        setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_title_bg"));

        Context context = super.getContext();

        mLeftBtn = new Button(context);
        // The id must be set here because the title container's RIGHT_OF rule refers to it; that
        // rule repeats the same name lookup, so both lookups must resolve to the same id.
        mLeftBtn.setId(ResInstance.getInstance().getId("belnemex_title_left_btn_id"));
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(ALIGN_PARENT_LEFT);
        lParams.addRule(CENTER_VERTICAL);
        // dip2px turns 10 dp into pixels for this device, so the left gap scales with screen
        // density.
        lParams.setMargins(ImageUtils.dip2px(context, 10), 0, 0, 0);
        addView(mLeftBtn, lParams);

        mLeftBtn.setTextSize(16);
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_title_back_bg"));
        mLeftBtn.setGravity(Gravity.CENTER);
        
        mRightBtn = new Button(context);
        mRightBtn.setId(ResInstance.getInstance().getId("belnemex_title_right_btn_id"));
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(ALIGN_PARENT_RIGHT);
        rParams.addRule(CENTER_VERTICAL);
        rParams.setMargins(0, 0, ImageUtils.dip2px(context, 10), 0);
        addView(mRightBtn, rParams);

        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setTextSize(16);
        mRightBtn.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_title_right"));

        // 垂直居中
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // MATCH_PARENT width together with RIGHT_OF and LEFT_OF makes the container fill exactly
        // the span between the two buttons, so CENTER_IN_PARENT on the title centers it within
        // that gap rather than across the whole bar.
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tParams.addRule(RIGHT_OF, ResInstance.getInstance().getId("belnemex_title_left_btn_id"));
        tParams.addRule(LEFT_OF, ResInstance.getInstance().getId("belnemex_title_right_btn_id"));
        tParams.addRule(CENTER_VERTICAL);
        addView(relativeLayout, tParams);

        mTextView = new TextView(context);
        mTextView.setId(ResInstance.getInstance().getId("belnemex_title_txt_id"));
        // Single line, the single-line transformation and END ellipsizing together cut an overlong
        // title with a trailing ellipsis instead of wrapping it.
        mTextView.setSingleLine();
        mTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextAppearance(context, ResInstance.getInstance().getStyle("belnemex_textview_0"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        relativeLayout.addView(mTextView, textParams);
    }

    public void setLeftButton(boolean visible, String text, OnClickListener onClickListener) {
    	setButton(mLeftBtn, visible, text, onClickListener);
    }
    
    public void setRightButton(boolean visible, String text, OnClickListener onClickListener) {
    	setButton(mRightBtn, visible, text, onClickListener);
    }
    
    /**
     * A hidden button becomes INVISIBLE rather than GONE, so it keeps its space and the title's
     * anchors do not move; hiding leaves the old text and listener in place.
     */
    public static void setButton(Button button, boolean visible, String text, OnClickListener onClickListener) {
    	if (!visible) {
        	button.setVisibility(View.INVISIBLE);
        } else {
        	button.setVisibility(View.VISIBLE);
        	button.setText(text);
        	button.setOnClickListener(onClickListener);
        }
    }

    public void setText(String str) {
        mTextView.setText(str);
    }
}
