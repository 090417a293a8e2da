/*
 * Runs the Alipay recharge screen: the user picks an amount from a grid or types one, sees the
 * coins it buys, and confirms to request an order that is handed to Alipay. Every selection path
 * stores amount times exchange rate in mToBuyInfo under "productCount", and onClick and toPay
 * divide it back by the rate to get the money amount. toPay fetches the order in an AsyncTask; its
 * outcome reaches mHandler, which closes the progress dialog, notifies the pay listener and shows
 * a failure dialog or the next view. pause and onKeyDown close the dialog and cancel the pending
 * task.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.alipay.ZtResultChecker;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.mobile.widget.ZtTransferInfo;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 充值支付 逻辑主操作
 */
public class ZtInnerAlipayView extends ZtFrameInnerView implements View.OnClickListener
{
	private static final String TAG = "ZtInnerAlipayView";
	/**
	 * Static, so it is shared by every instance. onClick sets it before calling toPay and refuses
	 * to pay while it is true, which blocks repeated confirm taps.
	 */
	public static boolean isClick = false;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	/** 输入框 **/
	private EditText mInputMoney;
	/** 充值结果显示文本 **/
	private TextView mChoiceResultShowText;
	private GridAdapter mAdapter;
	private GridView mGridView;
	/** 确定支付按钮 **/
	private Button mSureButton;
	/** 当前选中项，输入框获得焦点时为-1 **/
	private int mCurrentChoice = 0;
	private Context mContext;
	/**
	 * Amount strings loaded in resume from a string array resource. Each entry must parse as an
	 * int, because every use passes it to Integer.parseInt.
	 */
	private List<String> mList;
	private TextView mExchangeRateText;
	/** 代币信息 **/
	private CoinInfo mCoinInfo;
	/** 充值数据 **/
	private ZtTransferInfo mToBuyInfo;// 购买信息
	private View mFrameView;
	private ScrollView mScrollView;
	/** 进度条 **/
	private Dialog mProgressdialog = null;
	/** 支付宝异步请求 **/
	private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTask = null;

	/**
	 * Takes the coin info from ZtInnerPayCenterView's static field, so that field must be set
	 * before this view is built. The starting "productCount" is the requested price times the
	 * exchange rate; for example, price 6 at rate 10 gives 60, which setDefaultChoice later rounds
	 * up to a grid entry.
	 */
	public ZtInnerAlipayView(Context context)
	{
		super(context);
		mContext = context;
		mCoinInfo = ZtInnerPayCenterView.mCoinInfo;
		ZTPayParams payParams = ZtPlatform.getInstance().mPayParams;
		mToBuyInfo = new ZtTransferInfo(9002);
		mToBuyInfo.addElement("payServerId", payParams.getServerId());
		mToBuyInfo.addElement("payDescription", payParams.getProductDesc());
		mToBuyInfo.addElement("productCount", payParams.getPrice() * Integer.parseInt(mCoinInfo.getExchange_rate()));
	}

	@Override
	protected View getBaseView(LayoutInflater inflater)
	{
		// The frame layout supplies the title bar and a scroll view. The amount-choice layout
		// replaces whatever the scroll view held, and the frame is returned as the root.
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_choice_money"), null);
		android.util.Log.i("belnemex", "ZtInnerAlipayView -- getBaseView");
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	/**
	 * protected void initVariable ()
	 * 
	 * 初始化成员变量
	 * 
	 * @see com.belnemex.gamesdk.widget.ZtFrameInnerView#initVariable()
	 */
	protected void initVariable()
	{
		isTitleVisible = false;
		isScrollView = false;
		mAdapter = null;
		// Starts on the first grid entry; resume may move it through setDefaultChoice.
		mCurrentChoice = 0;
	}

	/**
	 * protected void initChildView (View rootView)
	 * 
	 * 初始化子view
	 * 
	 * @param rootView
	 * 
	 * @see com.belnemex.gamesdk.widget.ZtFrameInnerView#initChildView(android.view.View)
	 */
	protected void initChildView(View rootView)
	{
		mTitleLeftButton = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setText(ResInstance.getInstance().getString("belnemex_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setTextSize(16);
		mTitleTextView.setText(mContext.getString(ResInstance.getInstance().getString("belnemex_pay_center")));
		mInputMoney = (EditText) findViewById(ResInstance.getInstance().getId("belnemex_money_count"));
		mChoiceResultShowText = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_choice_result"));
		mExchangeRateText = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_show_exchange_rate_text"));
		mExchangeRateText.setText(mContext.getString(ResInstance.getInstance().getString("belnemex_exchangeRateText"), ZtInnerPayCenterView.mCoinInfo.getExchange_rate(), ZtInnerPayCenterView.mCoinInfo.getB_name()));
		mAdapter = new GridAdapter(super.getContext());
		mGridView = (GridView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_pay_grid"));
		mGridView.setOnItemClickListener(new MyItemClickLIstener());
		mSureButton = (Button) rootView.findViewById(ResInstance.getInstance().getId("belnemex_sure_button"));
		mSureButton.setText(mContext.getString(ResInstance.getInstance().getString("belnemex_sure_pay")));
		mSureButton.setOnClickListener(this);
		mInputMoney.addTextChangedListener(mTextWatcher);
		// Focus on the input box sets mCurrentChoice to -1, so no grid cell is highlighted,
		// because getView highlights only the index equal to mCurrentChoice. Losing focus puts the
		// selection back on entry 0. Either way the adapter is refreshed to redraw the highlights.
		mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Already -1 means focus arrived again with no grid click in between, so there
					// is nothing to redraw.
					if (mCurrentChoice == -1)
					{
						// 多次获得焦点时，不进行对应的操作
						return;
					}
					else
					{
						mCurrentChoice = -1;
					}
				}
				else
				{
					mCurrentChoice = 0;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * protected void resume (boolean isFirst, int mode)
	 * 
	 * 在创建或显示视图是设置数据
	 * 
	 * @param isFirst
	 * @param mode
	 * 
	 * @see com.belnemex.gamesdk.widget.ZtFrameInnerView#resume(boolean, int)
	 */
	protected void resume(boolean isFirst, int mode)
	{
		// The list must be loaded before setDefaultChoice, which scans it to pick the starting
		// entry.
		mList = Arrays.asList(getResources().getStringArray(ResInstance.getInstance().getArray("belnemex_alipay_choice")));
		mTitleTextView.setText(String.format(mContext.getString(ResInstance.getInstance().getString("belnemex_pay_title_format")), mContext.getString(ResInstance.getInstance().getString("belnemex_pay_alipay"))));
		setDefaultChoice();
		if (null != mList)
		{
			if (mList.size() > 0)
			{
				mAdapter.setList(mList);
				mGridView.setAdapter(mAdapter);
				mChoiceResultShowText.setText(getResultShowText(Integer.parseInt(mList.get(mCurrentChoice))));
			}
		}

		// Stores "productCount" again from the chosen entry; for example, entry "30" at rate 10
		// gives 300. After resume the stored count always matches a grid value.
		int rate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
		mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * rate);
	}

	/**
	 * private void setDefaultChoice ()
	 * 
	 * 设置默认的选择
	 */
	private void setDefaultChoice()
	{
		if (mToBuyInfo != null)
		{
			int coinCount = (Integer) mToBuyInfo.getValueByKey("productCount");
			if (coinCount >= 1)
			{
				int rate = Integer.parseInt(ZtInnerPayCenterView.mCoinInfo.getExchange_rate());
				// Picks the first entry whose coin value covers the requested count. With entries
				// 10, 30, 50 at rate 10 and a request of 250, entry 0 gives 100 (too small) and
				// entry 1 gives 300, so index 1 is chosen. If no entry is large enough, the loop
				// ends on the last index.
				for (int i = 0; i < mList.size(); i++)
				{
					if (coinCount <= Integer.parseInt(mList.get(i)) * rate)
					{
						mCurrentChoice = i;
						break;
					}
					else
					{
						mCurrentChoice = i;
					}
				}
				// Replaces the requested count with the chosen entry's coin value, so 250 becomes
				// 300 in the example above.
				mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			}
			else
			{
				// A count below 1 keeps the current choice and stores that entry's coin value.
				mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			}
		}
	}

	/**
	 * 获取结果显示后面文本
	 * 
	 * @param value
	 *            充值数量
	 * @return
	 */
	private Spanned getResultShowText(int value)
	{
		// Builds the result text with the coin count in bold red, followed by the coin name. The
		// count is value times the exchange rate; for example, 30 at rate 10 shows 300.
		return Html.fromHtml(mContext.getString(ResInstance.getInstance().getString("belnemex_pay_you_will")) + "<font color='red'><b>" + Integer.parseInt(mCoinInfo.getExchange_rate()) * value + "</b></font>"
				+ mCoinInfo.getB_name());
	}

	/**
	 * public void onClick (View v)
	 * 
	 * @param v
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		if (v == mSureButton)
		{
			// Integer division turns the stored coin count back into the money amount; for
			// example, 300 at rate 10 gives 30. isFitSheDiao then rejects amounts under 5 with a
			// toast.
			int payCount = ((Integer) mToBuyInfo.getValueByKey("productCount")) / Integer.parseInt(mCoinInfo.getExchange_rate());
			if (isFitSheDiao(payCount) && !isClick)
			{
				isClick = true;
				toPay(ZtPayType.zhifubao);
			}
		}
		else if (v == mTitleLeftButton)
		{
			// Sets the pay type to maxError before returning to the previous view.
			ZtInnerPayCenterView.setmPayType(ZtPayType.maxError);
			ZtChangeCenterView.back(mContext);
		}
	}

	/**
	 * 支付提交
	 * 
	 * @param type
	 *            支付类型
	 */
	public void toPay(ZtPayType type)
	{
		// The controller is given mHandler, so its results arrive on the same handler that
		// processes order failures below.
		final ZtControlAllPay payControl = new ZtControlAllPay(super.getContext(), mHandler);
		switch (type)
		{
		case zhifubao:
			if (mToBuyInfo != null)
			{
				//弹出等待动画
				mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"), getContext().getString(ResInstance.getInstance().getString("belnemex_is_loading")));
				// The dialog stays open until mHandler, pause or onKeyDown closes it.
				mProgressdialog.show();
				//开始异步任务请求参数
				String userName = ZtControlCenter.getInstance().getAccount(mContext);
				// Same division as in onClick: the amount sent to the server is the coin count
				// divided by the rate.
				int payCount = ((Integer) mToBuyInfo.getValueByKey("productCount")) / Integer.parseInt(mCoinInfo.getExchange_rate());
				String serverId = (String) mToBuyInfo.getValueByKey("payServerId");
				String des = (String) mToBuyInfo.getValueByKey("payDescription");
				String agentId = CommonFunctionUtils.getAgentId(mContext);
				mAsyncTask = new AsyncTask<String, Integer, AlipayOrderResult>()
				{
					@Override
					protected AlipayOrderResult doInBackground(String... params)
					{
						// Runs on a background thread. The five strings arrive in the order built
						// in params below: server id, amount, account name, agent id, description.
						// A null order ends the task here.
						JSONObject order = payControl.getAlipayId(params[0], params[1], params[2], params[3], params[4]);
						if (order == null)
						{
							return null;
						}
						// Records the server's order_id on the controller, then wraps the whole
						// JSON reply in an AlipayOrderResult.
						payControl.setAlipayId(order.optString("order_id"));
						return new AlipayOrderResult(order);
					}

					@Override
					protected void onPostExecute(AlipayOrderResult result)
					{
						if(result == null || result.equals("-1"))
						{
							// A missing order reaches the handler as -79, which maps to the
							// failure result -150.
							mHandler.sendEmptyMessage(-79);
						}
						else
						{
							// Signs the order string with the controller's sign type and appends
							// the signature and sign type as extra fields. It then starts the
							// payment through payControl.alipay, passing 9000 as the first
							// argument.
							String orderInfo = payControl.getAlipayOrderInfo(mContext, result);
							payControl.alipay(9000, orderInfo + "&sign=\"" + payControl.sign(payControl.getSignType(), orderInfo) + "\"&" + payControl.getSignType());
						}
						super.onPostExecute(result);
					}
				};
				String[] params =
				{ serverId, String.valueOf(payCount), userName, agentId, des };
				mAsyncTask.execute(params);
			}
			else
			{
				Log.i(TAG, "toPay mToBuyInfo is null");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 支付失败对话框
	 * 
	 * @param ctx
	 */
	private void dialog(Context ctx)
	{
		// Not cancelable, so the user must press the button. The button closes the dialog and
		// exits the platform.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(false);
		builder.setMessage(mContext.getString(ResInstance.getInstance().getString("belnemex_alipay_fail")));
		builder.setNegativeButton(this.getContext().getString(ResInstance.getInstance().getString("belnemex_show_ensure")), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				ZtChangeCenterView.exitPlatform();
			}
		});
		builder.create().show();
	}

	/** 文本变化监听器 **/
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void afterTextChanged(Editable s)
		{
			if (s != null)
			{
				String money = s.toString();
				// Empty text, such as the clearing done in onItemClick, leaves the shown amount
				// and "productCount" unchanged. Non-empty text must parse as an int; for example,
				// typing 20 at rate 10 shows and stores 200.
				if (!"".equals(money))
				{
					mChoiceResultShowText.setText(getResultShowText(Integer.parseInt(money)));
					mToBuyInfo.addElement("productCount", Integer.parseInt(money) * Integer.parseInt(mCoinInfo.getExchange_rate()));
				}
			}
		}
	};

	/**
	 * private class MyItemClickLIstener implements OnItemClickListener 充值金额选择点击事件
	 */
	private class MyItemClickLIstener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// If the input box has focus, clearing it runs its focus listener, which resets
			// mCurrentChoice to 0 and refreshes the grid. Otherwise, tapping the entry already
			// selected does nothing.
			if (mInputMoney.hasFocus())
			{
				mInputMoney.clearFocus();
			}
			else
			{
				if (mCurrentChoice == position)
				{
					return;
				}
			}
			// 输入金额清空
			mInputMoney.setText("");
			TextView textView = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_text_item"));
			textView.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_choice_item_bg_select"));
			// Only a non-negative previous choice has a highlighted cell whose background must be
			// reset.
			if (mCurrentChoice >= 0)
			{
				// 上次选中
				parent.getChildAt(mCurrentChoice).findViewById(ResInstance.getInstance().getId("belnemex_text_item")).setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_choice_item_bg"));;
			}
			mCurrentChoice = position;
			mChoiceResultShowText.setText(getResultShowText(Integer.parseInt(mList.get(mCurrentChoice))));
			// The new choice drives both the shown text and the stored count; for example, entry
			// "50" at rate 10 stores 500.
			mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * Integer.parseInt(mCoinInfo.getExchange_rate()));
			Log.i(TAG, "mToBuyInfo: " + mToBuyInfo.toString());
		}
	}

	/** 取消支付宝订单异步请求 **/
	private boolean cancelAsyncTask()
	{
		// cancel(true) may interrupt the background request. A cancelled AsyncTask runs
		// onCancelled instead of onPostExecute, so no payment starts from it. The field is cleared
		// either way. Returns whether cancel succeeded, or false when there was no task.
		boolean result = false;
		if (mAsyncTask != null)
		{
			result = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		return result;
	}

	/**
	 * public boolean onKeyDown (int keyCode, KeyEvent event) 监听键盘事件, 取消当前支付操作
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 * 
	 * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key, not only back, closes the progress dialog and cancels the order request before
		// normal key handling runs.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, "ZtInnerAlipayView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * protected void pause ()
	 * 
	 * 在视图隐藏或销毁时关闭dialog
	 * 
	 * @see com.belnemex.gamesdk.widget.ZtFrameInnerView#pause()
	 */
	@Override
	protected void pause()
	{
		// Same cleanup as onKeyDown, so neither the dialog nor the request outlives the hidden
		// view.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, "ZtInnerAlipayView" + "pause");
		super.pause();
	}

	/**
	 * 金额下限判断
	 * 
	 * @param money
	 *            金额 提示信息
	 */
	private boolean isFitSheDiao(int money)
	{
		boolean isFit = false;

		// Amounts below 5 show a toast and return false; 5 or more returns true.
		if (money < 5)
		{
			Toast.makeText(mContext, "输入金额需不小于"+ 5+ "元.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isFit = true;
		}
		return isFit;
	}

	/**
	 * Shows each amount string with a currency suffix and highlights only the cell whose index
	 * equals the outer mCurrentChoice. setList must run before the adapter is attached, because
	 * getCount reads the list without a null check.
	 */
	public class GridAdapter extends BaseAdapter
	{
		/** 适配器数据源 **/
		private List<String> mList = null;

		private LayoutInflater mInflater;
		/** 上下文对象 **/
		private Context mContext;

		public GridAdapter(Context context)
		{
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<String> list)
		{
			mList = list;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A new cell is inflated only when the grid offers no recycled view, and its TextView
			// is cached in the view's tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_gridview_item"), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_text_item"));
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			String value = mList.get(index);
			if (value != null)
			{
				holder.text.setText(value + mContext.getString(ResInstance.getInstance().getString("belnemex_pay_money_yuan")));
			}
			// The background is set in both branches because a recycled cell may still carry the
			// highlight from another position.
			if (index == mCurrentChoice)
			{
				holder.text.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_choice_item_bg_select"));
			}
			else
			{
				holder.text.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_choice_item_bg"));
			}
			return convertView;
		}

		private class ViewHolder
		{
			TextView text;
		}
	}

	/** 异步请求支付宝订单，支付宝回调后更新前台 **/
	private Handler mHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// Turns message codes into a result for the pay listener. -81 only closes the dialog,
			// -80 gives 1, and -79, -78 and -77 give -150. -76 gives -151, -74 parses the Alipay
			// reply, and any other code gives -150.
			int result = 1;
			String strRet = null;
			switch (msg.what)
			{
			case -81: // 仅关闭对话框
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				return;
			case -80:
				result = 1;
				break;
			case -79: // 获取订单失败
			case -78:
			case -77:
				result = -150;
				break;
			case -76:
				result = -151;
				break;
			case -74: // 支付宝回调
				strRet = (String) msg.obj;
				try
				{
					// The start index skips past "resultStatus={" including the brace, and the end
					// index stops at "};memo=". For example, "resultStatus={9000};memo=..." yields
					// 9000.
					String key = "resultStatus={";
					String key2 = "};memo=";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += key.length();
					int imemoEnd = strRet.indexOf(key2);
					String tradeStatus = strRet.substring(imemoStart, imemoEnd);
					ZtResultChecker resultChecker = new ZtResultChecker(strRet);
					// A check value of 1 forces failure whatever the status. Otherwise only status
					// 9000 counts as success. Any exception, such as substring failing when a key
					// is absent, also gives -150.
					int retVal = resultChecker.checkSign();
					Log.i(TAG, "验签:" + retVal);

					if (retVal == 1)
					{
						result = -150;
					}
					else
					{
						if (tradeStatus.equals("9000"))
						{
							result = 1;
						}
						else
						{
							result = -150;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					result = -150;
				}
				break;
			default:
				result = -150;
				break;
			}

			// 关闭对话框
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			// 通知回调
			if (ZtCallBackListener.mOnPayProcessListener != null)
			{
				// The listener receives the result code as the message's what value.
				ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
			}
			// Only -150 shows the failure dialog. Every other result, -151 included, moves on to
			// view 9070.
			if(result == -150)
				dialog(mContext); //支付失败提示
			else{
				Log.i(TAG, "ZtInnerAlipayView" + "result:" + result);
				ZtTransferInfo info = new ZtTransferInfo(9070);
				info.addElement("pay_pass_type", result);
				ZtChangeCenterView.toShowNextView(9070);
			}
		}
	};
}
