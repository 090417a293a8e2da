/*
 * Shows a list of messages that addData must supply before the fragment is created, and opens a
 * detail fragment when a row is tapped. The detail fragment reports back through msgHandler. A
 * 10006 reply with ret 1 triggers a fresh message fetch, whose answer arrives as 10015. That
 * answer refreshes the adapter and forwards the new bean to the handler given in addData. Both the
 * fragment instance and mMsgBeen are static, so getInstance reuses one object.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.model.AlreadyReadJBean;
import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.personcenter.fragment.adapter.ZtMsgFragmentAdapter;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ResInstance;

import java.util.List;

public class ZtPersonCenterFrgmentMSG extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mMsgList;
	private List<MsgFragmentJBean.Datas> mList;
	private ZtMsgFragmentAdapter mMsgFragmentAdapter;
	/**
	 * This field is static, so a bean set through addData stays for any instance until the next
	 * addData call.
	 */
	private static MsgFragmentJBean mMsgBeen;
	private Handler mPersonHandler;
	private static ZtPersonCenterFrgmentMSG mPersonCenterFrgmentMSG;
	public static ZtPersonCenterFrgmentMSG getInstance() {
		if(null == mPersonCenterFrgmentMSG) {
			mPersonCenterFrgmentMSG = new ZtPersonCenterFrgmentMSG();
		}
		return mPersonCenterFrgmentMSG;
	}
	
	
	/**
	 * Must be called before onCreate, which calls getData on mMsgBeen. The handler later receives
	 * each refreshed message bean.
	 */
	public void addData(MsgFragmentJBean msgBeen,Handler handler)
	{
		mMsgBeen = msgBeen;
		mPersonHandler = handler;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The row list is taken once here, and only a 10015 reply replaces it later.
		mList = mMsgBeen.getData();
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResInstance.getInstance().getLayout("belnemex_personcenter_msg_fragment"), null);
		mMsgList = (ListView) view.findViewById(ResInstance.getInstance().getId("belnemex_listview_fragment_msg"));
		mMsgList.setOnItemClickListener(this);
		mMsgFragmentAdapter = new ZtMsgFragmentAdapter();
		mMsgList.setAdapter(mMsgFragmentAdapter);
		mMsgFragmentAdapter.addData(mList);
		return view;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The detail fragment receives the tapped row and msgHandler, so its replies come back to
		// this fragment.
		ZtMsgFragmentDetail.getInstance().addData(mList.get(position),msgHandler);
		transaction.replace(ResInstance.getInstance().getId("belnemex_personcenter_fragment"),ZtMsgFragmentDetail.getInstance());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding to the back stack lets Back pop the detail fragment and show this list again in
		// the same container.
		transaction.addToBackStack(null);
		transaction.commit();
		
	}
	private Handler msgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10006:                          //消息已读返回
			{
				AlreadyReadJBean alreadjbean = (AlreadyReadJBean) msg.obj;
				if (alreadjbean.getRet() == 1) 
				{
					// The request is sent with what code 10015 and -10000. Its reply is handled in
					// the 10015 case below.
					SystemService.getInstance().getMsgData(ZtBaseInfo.gAppId, Util.getDeviceParams(getActivity()), msgHandler , 10015,-10000, ZtBaseInfo.gSessionObj.getSessionid(),ZtPlatform.getInstance().ztGetAccount(getActivity()) ,ZtPlatform.getInstance().ztGetUid());
				}
				break;
			}
			case 10015:
			{
				MsgFragmentJBean jbean = (MsgFragmentJBean) msg.obj;
				// mList is replaced, so later taps index into the refreshed list that the adapter
				// now shows.
				mList = jbean.getData();
				mMsgFragmentAdapter.addData(mList);
				// The same what value and bean go on to the handler from addData, so its owner
				// also sees the new list.
				Message message = mPersonHandler.obtainMessage();
				message.what = msg.what;
				message.obj = jbean;
				mPersonHandler.sendMessage(message);
				break;
			}
			default:
				break;
			}
		};
	};
}
