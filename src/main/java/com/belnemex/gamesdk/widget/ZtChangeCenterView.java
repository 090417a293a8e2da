package com.belnemex.gamesdk.widget;

import android.app.Activity;
import android.content.Context;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.view.ZtInnerAlipayView;
import com.belnemex.gamesdk.widget.view.ZtInnerBBSMenuView;
import com.belnemex.gamesdk.widget.view.ZtInnerBindingPhone;
import com.belnemex.gamesdk.widget.view.ZtInnerChangePwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerFcmView;
import com.belnemex.gamesdk.widget.view.ZtInnerForgetPwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerFragementPayCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerGameCallWebView;
import com.belnemex.gamesdk.widget.view.ZtInnerPayCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerPayPassView;
import com.belnemex.gamesdk.widget.view.ZtInnerPersonalCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerResetPasswordView;
import com.belnemex.gamesdk.widget.view.ZtInnerUpmpView;
import com.belnemex.gamesdk.widget.view.ZtInnerWebView;
import com.belnemex.gamesdk.widget.view.ZtRegisterInnerView;

import java.util.Stack;

/**
 * Navigation of the SDK activity: its pages stand on a stack, the top one is shown in the panel
 * frame. Pages are named by code (601 forum, 602 change password, 603 bind phone, 604 find
 * password, 605 reset password, 606 forum menu, 607 online service, 608 real name, 9002 Alipay,
 * 9003 UnionPay, 9070 pay result, and ZtSDKUIActivity's first pages).
 */
public class ZtChangeCenterView {
	private static Activity sActivity;
	private static ZtPlatformPanelHelper sHelper;
	private static final Stack<ZtFrameInnerView> sViews = new Stack<ZtFrameInnerView>();

	/** The activity shows its pages in the helper's frame from now on. */
	public static void attach(Activity activity, ZtPlatformPanelHelper helper) {
		sActivity = activity;
		sHelper = helper;
		sViews.clear();
	}

	public static void detach(Activity activity) {
		if (sActivity == activity) {
			if (!sViews.isEmpty()) {
				sViews.peek().pause();
			}
			sViews.clear();
			sActivity = null;
			sHelper = null;
		}
	}

	/** The SDK activity now showing pages, or null. */
	public static Activity getActivity() {
		return sActivity;
	}

	/** Pauses the shown page and shows the page for the code on top of it. */
	public static void toShowNextView(int viewId) {
		ZtFrameInnerView view = sActivity == null ? null : createView(sActivity, viewId);
		if (view == null) {
			return;
		}
		if (!sViews.isEmpty()) {
			sViews.peek().pause();
		}
		sViews.push(view);
		sHelper.replaceFrameInnerContentView(view, false, viewId);
	}

	/** Pauses the shown page and shows the one before it, or closes the activity when none is left. */
	public static void back(Context context) {
		if (sViews.isEmpty()) {
			return;
		}
		sViews.pop().pause();
		if (sViews.isEmpty()) {
			sActivity.finish();
		} else {
			sHelper.replaceFrameInnerContentView(sViews.peek(), true, 0);
		}
	}

	/** Closes the SDK activity. */
	public static void exitPlatform() {
		if (sActivity != null) {
			sActivity.finish();
		}
	}

	private static ZtFrameInnerView createView(Activity activity, int viewId) {
		// the Alipay and UnionPay pages read the coin info from ZtInnerPayCenterView
		if (viewId == 9002 || viewId == 9003) {
			ZtInnerPayCenterView.mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(activity);
		}
		switch (viewId) {
		case ZtSDKUIActivity.REGISTER:
			return new ZtRegisterInnerView(activity);
		case ZtSDKUIActivity.PAY_CENTER:
			return new ZtInnerFragementPayCenterView(activity);
		case ZtSDKUIActivity.PERSON_CENTER:
			return new ZtInnerPersonalCenterView(activity);
		case 601:
			return new ZtInnerWebView(activity);
		case 602:
			return new ZtInnerChangePwdView(activity);
		case 603:
			return new ZtInnerBindingPhone(activity);
		case 604:
			return new ZtInnerForgetPwdView(activity);
		case 605:
			return new ZtInnerResetPasswordView(activity);
		case 606:
			return new ZtInnerBBSMenuView(activity);
		case 607:
			return new ZtInnerGameCallWebView(activity);
		case ZtSDKUIActivity.REAL_NAME:
		case 608:
			return new ZtInnerFcmView(activity);
		case 9002:
			return new ZtInnerAlipayView(activity);
		case 9003:
			return new ZtInnerUpmpView(activity);
		case 9070:
			return new ZtInnerPayPassView(activity);
		default:
			return null;
		}
	}
}
