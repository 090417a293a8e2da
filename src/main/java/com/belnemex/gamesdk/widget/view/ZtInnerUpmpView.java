/*
 * Shows a UPMP payment screen where the player picks a preset amount from a grid or types one, and
 * sees the in-game coin total as exchange rate × amount. mCurrentChoice is shared by the grid
 * adapter, the item-click listener and the amount field's focus listener; -1 marks custom entry.
 * Confirm calls toPay, which fetches an order in a background task through ZtControlAllPay and
 * then starts the UPMP payment. Outcomes come back to mHandler as message codes and are reduced to
 * 1, -150 or -151. That result is forwarded to ZtCallBackListener's pay listener, followed by
 * either a failure dialog or view 9070. pause and onKeyDown dismiss the dialog and cancel the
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

import java.util.Arrays;
import java.util.List;

public class ZtInnerUpmpView extends ZtFrameInnerView implements View.OnClickListener{

	/**
	 * 当前界面标签
	 */
	private static final String TAG = "ZtInnerUpmpView";

	private View mFrameView;
	/**
	 * Index into mList of the highlighted preset, or -1 while the custom amount field holds focus;
	 * the adapter compares each position against it.
	 */
	private int mCurrentChoice = 0;
	private EditText mInputMoney;
	private ScrollView mScrollView;

	private TextView mTitleTextView,
	mTitleLeftButton, mChoiceResultShowText, mExchangeRateText;

	private GridAdapter mAdapter;
	private GridView mGridView;
	private Button mSureButton;
	private List<String> mList;
	private Context mContext;
	private Dialog mProgressdialog = null;
	private ZTPayParams mPayParams;
	private AsyncTask<String, Integer, AlipayOrderResult> mAsyncTask = null;

	private CoinInfo mCoinInfo;
	/**
	 * Static and set on the first confirm press; while it stays true, later presses skip toPay.
	 */
	public static boolean isClick = false;
	/**
	 * 构造函数,同时给mConext赋值
	 * 
	 * @param context
	 *            上下文
	 */
	public ZtInnerUpmpView(Context context) {
		super(context);
		mContext = context;
		// Taken from the pay center's static field at construction; getResultShowText reads this
		// copy, while the exchange-rate label reads the static field directly.
		mCoinInfo = ZtInnerPayCenterView.mCoinInfo;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Read from the platform singleton whenever the base view is built; toPay takes the server
		// id, price and product description from it.
		mPayParams = ZtPlatform.getInstance().mPayParams;
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
		View view = inflater
				.inflate(ResInstance.getInstance().getLayout("belnemex_pay_choice_money"), null);
		mScrollView = (ScrollView) mFrameView
				.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
		mAdapter = null;
		mCurrentChoice = 0;
	}

	@Override
	protected void initChildView(View v) {
		mTitleLeftButton = (TextView) v.findViewById(ResInstance.getInstance()
				.getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setText(ResInstance.getInstance().getString(
				"belnemex_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) v.findViewById(ResInstance.getInstance()
				.getId("belnemex_title_bar_title"));
		mTitleTextView.setTextSize(16);
		mTitleTextView.setText(mContext.getString(ResInstance.getInstance()
				.getString("belnemex_pay_center")));
		mInputMoney = (EditText) findViewById(ResInstance.getInstance().getId(
				"belnemex_money_count"));

		mChoiceResultShowText = (TextView) v.findViewById(ResInstance
				.getInstance().getId("belnemex_choice_result"));
		mExchangeRateText = (TextView) v.findViewById(ResInstance.getInstance()
				.getId("belnemex_show_exchange_rate_text"));
		mExchangeRateText.setText(mContext.getString(ResInstance.getInstance()
				.getString("belnemex_exchangeRateText"),
				ZtInnerPayCenterView.mCoinInfo.getExchange_rate(),
				ZtInnerPayCenterView.mCoinInfo.getB_name()));

		mAdapter = new GridAdapter(super.getContext());
		mGridView = (GridView) v.findViewById(ResInstance.getInstance().getId("belnemex_pay_grid"));
		mGridView.setOnItemClickListener(new MyItemClickLIstener());
		mSureButton = (Button) v.findViewById(ResInstance.getInstance().getId(
				"belnemex_sure_button"));
		mSureButton.setText(mContext.getString(ResInstance.getInstance().getString(
				"belnemex_sure_pay")));
		mSureButton.setOnClickListener(this);
		mInputMoney.addTextChangedListener(mTextWatcher);
		// Gaining focus sets the choice to -1 and redraws the grid so no preset is highlighted; if
		// it is already -1, nothing is redrawn. Losing focus resets the choice to the first preset
		// (0).
		mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (mCurrentChoice != -1) {
						mCurrentChoice = -1;
					} else {
						return;
					}
				} else {
					mCurrentChoice = 0;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void resume(boolean backfromOther, int type) {
		// 取出可选金额数组
		mList = Arrays.asList(getResources().getStringArray(
				ResInstance.getInstance().getArray("belnemex_alipay_choice")));
		// The list is reloaded on every resume, and the summary uses the selected preset. For
		// example, with presets "10","30" and choice 0, the summary is computed for 10.
		mTitleTextView.setText(String.format(mContext.getString(ResInstance
				.getInstance().getString("belnemex_pay_title_format")), mContext
				.getString(ResInstance.getInstance().getString(
						"belnemex_pay_upmp"))));

		if (mList != null && mList.size() > 0) {
			mAdapter.setList(mList);
			mGridView.setAdapter(mAdapter);
			// 获取选中金额的额度
			mChoiceResultShowText.setText(getResultShowText(Integer
					.parseInt(mList.get(mCurrentChoice))));// 设置选中金额
		}
	}

	/**
	 * 获取显示结果,包括RMB与Gold
	 */
	private Spanned getResultShowText(int value) {
		// The coin amount is the integer exchange rate times the value. For example, rate "10" and
		// value 6 give 60, shown in bold red followed by the coin name.
		return Html.fromHtml(mContext.getString(ResInstance.getInstance()
				.getString("belnemex_pay_you_will"))
				+ "<font color='red'><b>"
				+ Integer.parseInt(mCoinInfo.getExchange_rate()) * value
				+ "</b></font>" + mCoinInfo.getB_name());
	}

	/**
	 * 用于获取支付金额数字
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * 用于获取支付金额数字，到消息窗口中显示
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				String money = s.toString();
				// Empty text leaves the previous summary in place; this also covers the
				// setText("") done by the grid's click listener.
				if (!("".equals(money))) {
					mChoiceResultShowText.setText(getResultShowText(Integer
							.parseInt(money)));
				}
			}
		}
	};

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		if (v == mSureButton) {
			if (isClick == false) {
				isClick = true;
				toPay(ZtPayType.upmp);
			}
		} else if (v == mTitleLeftButton) {
			// Going back resets the pay center's pay type to maxError before popping this view.
			ZtInnerPayCenterView.setmPayType(ZtPayType.maxError);
			ZtChangeCenterView.back(mContext);
		}
	}

	/**
	 * 开始支付
	 * 
	 * @param type
	 *            支付类型
	 */
	public void toPay(ZtPayType type) {
		// 交互类的初始化
		final ZtControlAllPay payControl = new ZtControlAllPay(
				super.getContext(), mHandler);
		switch (type) {
		case upmp: {
			mProgressdialog = new CustProgressDialog(getContext(),
					ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
					getContext().getString(
							ResInstance.getInstance().getString(
									"belnemex_is_loading")));
			mProgressdialog.show();
			// 获取必要信息
			String strUser = ZtControlCenter.getInstance().getAccount(mContext);
			String channelId = CommonFunctionUtils.getAgentId(mContext);
			// 异步操作
			mAsyncTask = new AsyncTask<String, Integer, AlipayOrderResult>(
					) {
				@Override
				protected AlipayOrderResult doInBackground(String... params) {
					// The argument order is fixed by the params array below: server id, price as
					// text, account, channel id, product description.
					return payControl
							.getUpmpOrderInfo(params[0], params[1],
									params[2], params[3], params[4]);
				}

				@Override
				protected void onPostExecute(AlipayOrderResult result) {
					// With an order, its id is stored and the UPMP payment starts with request
					// code 9001; with no order, -79 is posted, which the handler maps to failure.
					if (result != null) {
						payControl.setAlipayId(result.getOrder_id());
						payControl.upmpPay(getContext(), 9001);
					} else {
						mHandler.sendEmptyMessage(-79);
					}
					super.onPostExecute(result);
				}
			};
			String[] params = {
					mPayParams.getServerId(),
					"" + mPayParams.getPrice(),
					strUser,
					channelId,
					mPayParams.getProductDesc()
					};
			mAsyncTask.execute(params);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 支付回调Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 默认为成功
			int result = 1;
			// Mapping: -77, -78 and -79 give -150; -80 gives 1; -76 gives -151; -74 is parsed; -81
			// only closes the dialog and reports nothing; any other code gives -150.
			switch (msg.what) {
			case -79:
			case -78:
			case -77: {
				result = -150;
				break;
			}
			case -80: {
				result = 1;
				break;
			}
			case -76: {
				result = -151;
				break;
			}
			case -74:
				String strRet = (String) msg.obj;
				try {
					String tradeStatus = "resultStatus={";
					// Extracts the text between "resultStatus={" and "};memo=". For example,
					// "resultStatus={9000};memo=..." yields "9000". Any exception during parsing
					// or checking gives -150.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					// 先验签通知
					ZtResultChecker resultChecker = new ZtResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					Log.i(TAG, "验签:" + retVal);
					// 验签失败
					if (retVal == 1) {
						result = -150;
					} else {
						// 验签成功。验签成功后再判断交易状态码
						if (tradeStatus.equals("9000"))
							result = 1;
						else {
							result = -150;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = -150;
				}
				break;
			case -81:
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				return;
			default:
				result = -150;
				break;
			}
			// Every path except -81 reaches here: the dialog is closed, the result goes to the pay
			// listener if one is set, and then -150 shows the failure dialog while 1 or -151 moves
			// on to view 9070.
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			if (ZtCallBackListener.mOnPayProcessListener != null) {
				ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
			}
			if (result == -150) {
				dialog(mContext);
			} else {
				Log.i(TAG, "ZtInnerUpmpView" + "result:" + result);
				ZtChangeCenterView
						.toShowNextView(9070);
			}
		}
	};

	private void dialog(Context ctx) {
		// A failure notice with one button that only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(mContext.getString(ResInstance.getInstance()
				.getString("belnemex_alipay_fail")));
		builder.setNegativeButton(
				getContext().getString(
						ResInstance.getInstance().getString(
								"belnemex_show_ensure")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * 取消异步任务
	 * 
	 * @return 是否成功取消异步任务
	 */
	private boolean cancelAsyncTask() {
		boolean result = false;
		if (mAsyncTask != null) {
			// Cancels with interruption allowed. The field is cleared either way, and false is
			// returned when no task existed.
			result = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		return result;
	}

	/**
	 * 按键时关闭进度框并取消异步任务
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for any key: the dialog is closed and the order request is cancelled before the
		// base class handles the key.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, "ZtInnerUpmpView" + ":" + "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 暂停当前界面,关闭进度框并取消异步任务
	 */
	protected void pause() {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		Log.i(TAG, "ZtInnerUpmpView" + "" + "pause");
		super.pause();
	}

	/**
	 * 选择项目的监听器
	 */
	private class MyItemClickLIstener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If the custom field has focus, the click clears it (its focus listener then resets
			// the choice to 0) and goes on even for the same cell; otherwise, clicking the cell
			// already selected is ignored.
			if (mInputMoney.hasFocus()) {
				mInputMoney.clearFocus();
			} else if (mCurrentChoice == position) {
				// 相同项目,直接忽略
				return;
			}
			// Clearing the field keeps a typed amount from surviving after a preset is chosen.
			mInputMoney.setText("");
			TextView textView = (TextView) view.findViewById(ResInstance
					.getInstance().getId("belnemex_text_item"));
			// 设置当前背景
			textView.setBackgroundResource(
					ResInstance.getInstance().getDrawable(
							"belnemex_choice_item_bg_select"));
			// 恢复之前背景
			if (mCurrentChoice >= 0) {
				parent.getChildAt(mCurrentChoice)
						.findViewById(
								ResInstance.getInstance().getId(
										"belnemex_text_item"))
						.setBackgroundResource(
								ResInstance.getInstance().getDrawable(
										"belnemex_choice_item_bg"));
			}
			// 赋值
			mCurrentChoice = position;
			// 刷新值显示文本
			mChoiceResultShowText.setText(getResultShowText(Integer
					.parseInt(mList.get(mCurrentChoice))));
		}
	}

	/**
	 * Grid显示类,用于储存可选金额列表
	 * 
	 */
	public class GridAdapter extends BaseAdapter {
		/**
		 * Fills the grid cells from the preset list and highlights the cell whose position equals
		 * the outer view's mCurrentChoice.
		 */
		private LayoutInflater mInflater;// 用于将一个xml转换成一个View
		private List<String> mList = null;
		private Context mContext;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文
		 */
		public GridAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<String> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			// setList must run before the adapter is attached; resume sets the list and only then
			// sets the adapter.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 每每项目生成方法
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layoutView;
			TextView text;
			// New cells store their TextView as the tag so that recycled cells can skip
			// findViewById.
			if (convertView == null) {
				layoutView = mInflater.inflate(ResInstance.getInstance()
						.getLayout("belnemex_pay_gridview_item"), null);
				text = (TextView) layoutView
						.findViewById(ResInstance.getInstance().getId(
								"belnemex_text_item"));
				layoutView.setTag(text);
			} else {
				layoutView = convertView;
				text = (TextView) layoutView.getTag();
			}

			String item = mList.get(position);

			if (item != null) {
				// Each label is the amount followed by the currency suffix string.
				text.setText(item
						+ mContext.getString(ResInstance.getInstance()
								.getString("belnemex_pay_money_yuan")));
			}
			if (position == mCurrentChoice) {
				// 当前项目添加背景
				text.setBackgroundResource(ResInstance.getInstance()
						.getDrawable("belnemex_choice_item_bg_select"));
			} else {
				// 其余项目清除背景
				text.setBackgroundResource(ResInstance.getInstance()
						.getDrawable("belnemex_choice_item_bg"));
			}

			return layoutView;
		}

	}

	/**
	 * Returns true for prices of 5 or more; a smaller price, for example 4, shows a toast and
	 * returns false.
	 */
	private boolean isFitSheDiao(int price) {
		boolean isFit = false;
		if (price < 5) {
			Toast.makeText(mContext, "输入金额需不小于5元.",
					Toast.LENGTH_SHORT).show();
		} else {
			isFit = true;
		}
		return isFit;
	}

}
