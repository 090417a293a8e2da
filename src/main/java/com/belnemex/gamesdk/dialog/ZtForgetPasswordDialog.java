/*
 * Shows a password-recovery dialog with two explanatory texts, each with one tappable, tinted
 * link, and a button that closes it. The constructor picks the dialog style and default layout
 * params. onCreate inflates the layout, binds the two text views and the button by resource name
 * through ResInstance, and then calls initWidget to attach the link spans. Touching outside the
 * dialog does not close it.
 */
package com.belnemex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.statistics.entity.Constants;

public class ZtForgetPasswordDialog extends Dialog {
	
	private static final String TAG = "ZtForgetPasswordDialog";
	private Context mContext;
	/**
	 * Self reference so the anonymous click listener in onCreate can dismiss this dialog.
	 */
	private ZtForgetPasswordDialog instance;
	/**
	 * Defaults to full width and wrapped height. It is read only in onCreate's setContentView, so
	 * setViewSize must run before the dialog is first shown to have any effect.
	 */
	private ViewGroup.LayoutParams mLayoutParams;
	private TextView mTextView1;	// 方式一
	private TextView mTextView2;	// 方式二
	private Button mIknowBtn;

	public ZtForgetPasswordDialog(Context context) {
		super(context, ResInstance.getInstance().getStyle("belnemex_LoginDialog"));
		mContext = context;
		mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.instance = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layout and view ids are resolved by name at runtime through ResInstance, so these names
		// must match existing resources.
		LinearLayout layout = (LinearLayout)inflater.inflate(ResInstance.getInstance().getLayout("belnemex_forget_password"), null);

		this.setContentView(layout, mLayoutParams);
		
		mTextView1 = (TextView)layout.findViewById(ResInstance.getInstance().getId("belnemex_password_method_one"));
		mTextView2 = (TextView)layout.findViewById(ResInstance.getInstance().getId("belnemex_password_method_two"));
		
		mIknowBtn = (Button)layout.findViewById(ResInstance.getInstance().getId("belnemex_password_i_know"));
		mIknowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				instance.dismiss();
			}
		});
		
		initWidget();
		// Only the button closes the dialog on purpose; taps outside are ignored.
		this.setCanceledOnTouchOutside(false);
	}
	
	public void initWidget() {
		String str1 = getContext().getString(ResInstance.getInstance().getString("belnemex_find_password_1"));
		String str2 = getContext().getString(ResInstance.getInstance().getString("belnemex_find_password_2"));
		SpannableString sp1 = new SpannableString(str1);
		SpannableString sp2 = new SpannableString(str2);
		// Keeps only the first run that starts with 4000 and continues with digits or hyphens; for
		// "call 4000-12-34 now" it gives "4000-12-34". If nothing matches, replaceAll returns str1
		// unchanged, so the whole text becomes the link.
		String desc = str1.replaceAll("(?s)^.*?(4000[\\d-]*).*$", "$1");
		String desc2 = Constants.BASE_WWW_HOST;
		int index = str1.indexOf(desc);
		// Tapping the matched digits opens a tel: URI; the colour span on the same range makes the
		// link stand out.
		sp1.setSpan(new URLSpan("tel:" + desc), index, index + desc.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, index + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView1.setText(sp1);
		
		// The span ranges assume the host text from Constants appears in str2, so that index is a
		// real position.
		index = str2.indexOf(desc2);
		sp2.setSpan(new URLSpan("http://" + Constants.BASE_WWW_HOST), index, index + desc2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, index + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView2.setText(sp2);
		// Without LinkMovementMethod the URLSpans are drawn but do not react to taps.
		mTextView1.setMovementMethod(LinkMovementMethod.getInstance());
		mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setViewSize(ViewGroup.LayoutParams size) {
		this.mLayoutParams = size;
		Log.i(TAG, "setViewSize");
	}
}
