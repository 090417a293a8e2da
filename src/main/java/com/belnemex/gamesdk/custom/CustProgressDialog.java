/*
 * Builds a waiting dialog in code. It shows a spinner and white message text in one row on a dark,
 * mostly opaque background. A tap outside does not close it.
 */
package com.belnemex.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner and a message.
 */
public class CustProgressDialog extends Dialog {

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values are pixels, not dp.
		layout.setPadding(30, 30, 30, 30);
		// ARGB colour: black with alpha 0xCC, roughly 80 percent opaque.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
