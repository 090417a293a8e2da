/*
 * Shows the customer-service tab and routes its three buttons to other person-centre pages through
 * ZtChangeCenterView.toShowNextView. Views are found by resource name through ResInstance, so
 * ResInstance.init must have run before onCreateView. One shared instance is kept in a static
 * field.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;

/**
 * Customer-service tab of the person centre: the forum menu, the online service and the
 * find-password page.
 */
public class ZtPersonCenterCustomerServicePage extends Fragment implements View.OnClickListener {
	private static ZtPersonCenterCustomerServicePage mCustomerServicePage;
	private View mBbs;
	private View mOnline;
	private View mFindPassword;

	/**
	 * Creates the fragment on first use and returns that same object afterwards.
	 */
	public static ZtPersonCenterCustomerServicePage getInstance() {
		if (mCustomerServicePage == null) {
			mCustomerServicePage = new ZtPersonCenterCustomerServicePage();
		}
		return mCustomerServicePage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_personcenter_customerservice_fragment"), null);
		mBbs = view.findViewById(ResInstance.getInstance().getId("belnemex_service_bbs"));
		mOnline = view.findViewById(ResInstance.getInstance().getId("belnemex_service_online"));
		mFindPassword = view.findViewById(ResInstance.getInstance().getId("belnemex_service_find_password"));
		mBbs.setOnClickListener(this);
		mOnline.setOnClickListener(this);
		mFindPassword.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the three views found in onCreateView; a click on any other
		// view does nothing.
		if (v == mBbs) {
			ZtChangeCenterView.toShowNextView(606);
		} else if (v == mOnline) {
			ZtChangeCenterView.toShowNextView(607);
		} else if (v == mFindPassword) {
			ZtChangeCenterView.toShowNextView(604);
		}
	}
}
