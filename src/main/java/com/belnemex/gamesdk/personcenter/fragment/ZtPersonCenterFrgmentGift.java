/*
 * Lists the player's gifts, either all of them or only those already taken, and opens a detail
 * fragment for a tapped item. The fragment is a singleton filled through addDataToFragment, which
 * must run before onCreate reads the initial list. Each radio button click hides the list, shows
 * the loading layout and requests fresh gift data. mGiftHandler receives the reply, shows the list
 * again, filters it for the selected type and pushes it into the adapter; for the all-gifts type
 * it also forwards the reply to the handler given by the caller.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.personcenter.fragment.adapter.ZtGiftFragmentAdapter;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ResInstance;

import java.util.ArrayList;
import java.util.List;

public class ZtPersonCenterFrgmentGift extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static ZtPersonCenterFrgmentGift mPersonCenterFrgmentGift;

	private LinearLayout mLLgetGift;

	private ListView mGiftListView;
	private ZtGiftFragmentAdapter mAdapter;

	private RadioButton mAllGift;
	private RadioButton mAlreadyGift;

	private List<GiftFragmentJBean.GiftDatas> mDataList;
	private Handler mPersonHandler;

	/**
	 * Directory under external storage from which gift icons are read in onItemClick.
	 */
	private final String PATH = "/BelnemexDownload/";

	private static GiftFragmentJBean mGiftBean;

	private List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList;// 已领礼物列表

	private int mSelectGiftType;// 当前选择礼包的状态（全部、已领取）
	/**
	 * These values are also passed to ZtGiftFragmentDetail, where GIFTTYPE_ALL hides the gift code
	 * button.
	 */
	public static final int GIFTTYPE_ALL = 1001;
	public static final int GIFTTYPE_ALREADY = 1000;

	/**
	 * Created without a looper argument, so it runs on the thread that constructs the fragment; a
	 * null reply object leaves the loading layout showing.
	 */
	private Handler mGiftHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				mGiftListView.setVisibility(View.VISIBLE);
				mLLgetGift.setVisibility(View.GONE);
				mGiftBean = (GiftFragmentJBean) msg.obj;
				mDataList = mGiftBean.getData();
				// The adapter first gets the full list, then changeData below replaces it with the
				// list for the chosen type.
				mAdapter.addData(mDataList, getActivity(), mSelectGiftType);

				Message message = mPersonHandler.obtainMessage();
				// The type read here is whichever the most recent click set by the time the reply
				// is handled.
				switch (mSelectGiftType) {
				case GIFTTYPE_ALL:
					message.what = 10016;
					message.obj = msg.obj;
					mPersonHandler.sendMessage(message);
					break;
				case GIFTTYPE_ALREADY:
					mDataList = getAlreadyGift(mAlreadyGiftList,
							mGiftBean.getData());
					break;
				}
				// mDataList now matches the adapter, so positions in onItemClick index the right
				// gift.
				mAdapter.changeData(mDataList, mSelectGiftType);
			}
		}
	};

	public static ZtPersonCenterFrgmentGift getInstance() {
		if (mPersonCenterFrgmentGift == null) {
			mPersonCenterFrgmentGift = new ZtPersonCenterFrgmentGift();
		}

		return mPersonCenterFrgmentGift;
	}

	public void addDataToFragment(GiftFragmentJBean giftBean,
			Handler personHandler) {
		mGiftBean = giftBean;
		mPersonHandler = personHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts on the all-gifts view with the list passed in through addDataToFragment.
		mDataList = mGiftBean.getData();
		mSelectGiftType = GIFTTYPE_ALL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				ResInstance.getInstance().getLayout(
						"belnemex_personcenter_gift_fragment"), null);
		mGiftListView = (ListView) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_listview_fragment_gift"));
		mAllGift = (RadioButton) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_rbtn_gift_allgift"));
		mAlreadyGift = (RadioButton) view.findViewById(ResInstance
				.getInstance().getId("belnemex_rbtn_gift_alreadygift"));

		mLLgetGift = (LinearLayout) view.findViewById(ResInstance
				.getInstance().getId("belnemex_ll_getgiftdata"));

		mGiftListView.setOnItemClickListener(this);
		
		mAdapter = new ZtGiftFragmentAdapter(mGiftHandler);
		mGiftListView.setAdapter(mAdapter);
		mAdapter.addData(mDataList, getActivity(), mSelectGiftType);
		mAllGift.setOnClickListener(this);
		mAlreadyGift.setOnClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The icon is read from external storage as game id + "gift", e.g. game 12 gives
		// "/BelnemexDownload/12gift". decodeFile returns null when the file is missing.
		String fileName = mDataList.get(position).getGame_id() + "gift";
		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + PATH + fileName);
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Replaces the person center container with the detail fragment and adds it to the back
		// stack, so the detail's back button returns here.
		transaction.replace(ResInstance.getInstance().getId(
				"belnemex_personcenter_fragment"), ZtGiftFragmentDetail
				.getInstance(mDataList.get(position), bitmap, mSelectGiftType));
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		mGiftListView.setVisibility(View.GONE);
		mLLgetGift.setVisibility(View.VISIBLE);
		// The request is sent before the selected type is updated; the handler reads the type only
		// when the reply arrives.
		SystemService.getInstance().getGiftData(ZtBaseInfo.gAppId,
				Util.getDeviceParams(getActivity().getBaseContext()),
				mGiftHandler, 10007, -10000, ZtBaseInfo.gSessionObj.getSessionid(), ZTSDK.getInstance().getUToken().getUsername(), ZtPlatform.getInstance().ztGetUid());

		if (v == mAllGift) {
			mSelectGiftType = GIFTTYPE_ALL;
		} else if (v == mAlreadyGift) {
			mSelectGiftType = GIFTTYPE_ALREADY;

		}
	}

	/**
	 * 获得已领礼物
	 * 
	 * @param alreadyGiftList
	 *            已领礼包
	 * @param dataList
	 *            所有礼包
	 * @return 已领取的礼包
	 */
	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(
			List<GiftFragmentJBean.GiftDatas> alreadyGiftList,
			List<GiftFragmentJBean.GiftDatas> dataList) {
		// Keeps, in order, the entries of dataList whose getHad() is 1; flags 1, 0, 1 give the
		// first and third gifts, and no match gives an empty list.
		List<GiftFragmentJBean.GiftDatas> alreadyGiftList1 = new ArrayList<GiftFragmentJBean.GiftDatas>();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getHad() == 1) {
				alreadyGiftList1.add(dataList.get(i));
			}
		}
		return alreadyGiftList1;
	}
}
