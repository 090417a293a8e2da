package com.belnemex.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belnemex.gamesdk.alipay.ZtMobileSecurePayHelper;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.gamesdk.widget.ZtPlatformPanelHelper;

/**
 * The SDK's pages: the panel frame, first showing the page named by the int extra init_fragment.
 */
public class ZtSDKUIActivity extends Activity {
	/** Values of init_fragment. */
	public static final int REGISTER = 1;
	public static final int PAY_CENTER = 2;
	public static final int PERSON_CENTER = 3;
	public static final int REAL_NAME = 7;

	private ZtPlatformPanelHelper mHelper;

	/** Opens the SDK's pages over the given activity, first showing the given page. */
	public static void open(Activity activity, int initFragment) {
		activity.startActivity(new Intent(activity, ZtSDKUIActivity.class).putExtra("init_fragment", initFragment));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new ZtPlatformPanelHelper();
		mHelper.init(this);
		setContentView(mHelper.getFrameView());
		ZtChangeCenterView.attach(this, mHelper);
		ZtChangeCenterView.toShowNextView(getIntent().getIntExtra("init_fragment", REGISTER));
	}

	/** Keys go to the shown page. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ZtFrameInnerView view = mHelper.getCurrentInnerContent();
		return view != null ? view.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZtMobileSecurePayHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		ZtChangeCenterView.detach(this);
		mHelper.destory();
		super.onDestroy();
	}
}
