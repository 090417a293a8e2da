/*
 * Shows a small untitled dialog with a message and one button that dismisses it, sized in onStart
 * to a share of the screen that depends on orientation.
 */
package com.belnemex.gamesdk.fragmentdialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnemex.gamesdk.utils.ResInstance;

public class ZtDialogFragment extends DialogFragment{
	
	private String msg;
	
	public ZtDialogFragment(String msg) {
		this.msg = msg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, which
		// happens after onCreateView returns, so it is requested here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view =  inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_intercept"),container);
		TextView tv = (TextView)view.findViewById(ResInstance.getInstance().getId("belnemex_pay_intercept_msg"));
		
		tv.setText(msg);
		Button button = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_pay_intercept_okButtom"));
		button.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZtDialogFragment.this.dismiss();
				
			}
		});
		
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		//设置高宽   
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		
		if(dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels){           //横屏宽度大于高度
			// Landscape takes 40% of the width and 50% of the height, so a 1920x1080 screen gives
			// a 768x540 window.
			getDialog().getWindow().setLayout((int)(dmDisplayMetrics.widthPixels*0.4), (int)(dmDisplayMetrics.heightPixels*0.5)); 
		}else{
			// Otherwise, including a square screen, it takes 80% of the width and 30% of the
			// height, so 1080x1920 gives 864x576.
			getDialog().getWindow().setLayout((int)(dmDisplayMetrics.widthPixels*0.8), (int)(dmDisplayMetrics.heightPixels*0.3)); 
		}
	}
}
