/*
 * Shows one player message with a greeting built from the account name, along with its content,
 * author and date, and a back button that pops the back stack. The fragment is a reused singleton:
 * callers get it from getInstance and must call addData before the view is created, since
 * setDataToView reads the stored data and handler. When the message is unread, opening it sends a
 * mark-as-read request whose reply goes to the caller's handler.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ResInstance;

public class ZtMsgFragmentDetail extends Fragment {
	private FragmentManager mManager;
	private Activity mActivity;

	private TextView mMsgPlayerName;
	private TextView mMsgContent;
	private TextView mMsgFrom;
	private TextView mMsgDate;

	private Handler mMsgHandler;
	private MsgFragmentJBean.Datas mData;

	private Button mMsgBack;

	private static ZtMsgFragmentDetail mZtMsgFragmentDetail;

	/**
	 * Returns the same fragment on every call, so data set through addData replaces the previous
	 * message.
	 */
	public static ZtMsgFragmentDetail getInstance() {
		if (mZtMsgFragmentDetail == null) {
			mZtMsgFragmentDetail = new ZtMsgFragmentDetail();
		}

		return mZtMsgFragmentDetail;
	}

	/**
	 * Only stores references; nothing is shown until onCreateView runs.
	 */
	public void addData(MsgFragmentJBean.Datas data, Handler msgHander) {
		mMsgHandler = msgHander;
		mData = data;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				ResInstance.getInstance().getLayout(
						"belnemex_msg_fragment_detail"), null);
		// The manager is saved so the back button's listener can pop the stack later.
		mManager = getFragmentManager();
		mActivity = getActivity();
		findId(view);
		setDataToView();
		return view;
	}

	private void setDataToView() {
		mMsgPlayerName.setText("亲爱的Zantai用户"
				+ ZtControlCenter.getInstance().getAccount(getActivity()) + ":");
		mMsgContent.setText("\t\t\t" + mData.getContent());
		mMsgFrom.setText(mData.getAuthor());
		mMsgDate.setText(mData.getCreate_time());
		mMsgBack.setText("返回上一页");
		mMsgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mManager.popBackStack();
			}
		});

		// Unread is signalled by getRead() returning 0. The request carries the app id, device
		// parameters, session id, message id, username and uid, and passes the codes 10006 and
		// -10000 to the service along with the handler.
		if (mData.getRead() == 0) {
			SystemService.getInstance().getMsgIsAlreadyRead(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()),
					mMsgHandler, 10006, -10000, ZtBaseInfo.gSessionObj.getSessionid(), mData.getId(), ZTSDK.getInstance().getUToken().getUsername(), ZtPlatform.getInstance().ztGetUid());
		}
	}

	private void findId(View view) {
		mMsgPlayerName = (TextView) view.findViewById(ResInstance
				.getInstance().getId("belnemex_tv_msg_account_detail"));
		mMsgContent = (TextView) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_tv_msg_content_detail"));
		mMsgFrom = (TextView) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_tv_msg_from_detail"));
		mMsgDate = (TextView) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_tv_msg_date_detail"));
		mMsgBack = (Button) view.findViewById(ResInstance.getInstance().getId(
				"belnemex_tv_msg_back_detail"));
	}
}
