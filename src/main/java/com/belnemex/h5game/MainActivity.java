/*
 * Runs an HTML5 game in a full-screen WebView and links it to the ZtAPI SDK. A splash image covers
 * the screen until SDK init succeeds. One second later login starts, and a tappable background
 * replaces the splash. A successful login loads a login redirect page carrying the user id, name,
 * game id and session. Logout code -82 returns to the local background page and asks for login
 * again. Page script calls the AndroidCallBack bridge, whose methods post messages to mHandler.
 * mHandler then makes the ZtAPI pay, extra-data, login and logout calls. Every activity lifecycle
 * callback is forwarded to ZtAPI.
 */
package com.belnemex.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes for mHandler; each bridge method puts exactly one of these in msg.what.
	 */
	private final int ZTPAY = 0;
	private final int ZTSUBMITEXTENDDATA = 1;
	private final int ZTLOGIN = 2;
	private final int ZTLOGOUT = 3;
	private View background;
	private WebView webView;
	/**
	 * isLogout stays true until a login loads the game and is set back by a -82 logout; first lets
	 * only the first finished page load hide the background.
	 */
	private boolean isLogout = true,first=true;
	private FrameLayout rootView;
    private boolean isStop=false;
	/**
	 * Built with no looper argument during activity construction, so it uses the main looper;
	 * bridge calls arrive on the WebView's JavaScript thread and reach the SDK only through here,
	 * on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ZTPAY:				
					Log.i("belnemex", "pay:" + (ZTPayParams)msg.obj);
					ZtAPI.getInstance().ztPay(MainActivity.this, (ZTPayParams)msg.obj);
					break;
				case ZTSUBMITEXTENDDATA:		
					ZtAPI.getInstance().ztSubmitExtendData(MainActivity.this, (ZTUserExtraData)msg.obj);
					break;
				case ZTLOGIN:
					ZtAPI.getInstance().ztLogin(MainActivity.this);
					break;
				case ZTLOGOUT:
					ZtAPI.getInstance().ztLogout(MainActivity.this);
					break;
			}
		}
	};
	/**
	 * Returns JSON text with keys openid, sessionid, uuid, agent_id, site_id and platflag; under
	 * org.json a null value removes that key rather than storing null.
	 */
	private String getBelnemexLoginParam(String openid, String sessionid, String uuid, String agentId, String siteId, String platflag) {
		JSONObject json = new JSONObject();
		try {
			json.put("openid", openid);
			json.put("sessionid", sessionid);
			json.put("uuid", uuid);
			json.put("agent_id", agentId);
			json.put("site_id", siteId);
			json.put("platflag", platflag);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSavePassword(false);
		// setMediaPlaybackRequiresUserGesture only exists from API 17, so the call is guarded.
		if (Build.VERSION.SDK_INT >= 17) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);

		// Page script sees this object as window.AndroidCallBack; only methods marked
		// @JavascriptInterface are callable from it.
		webView.addJavascriptInterface(new WebViewJsInterface(), "AndroidCallBack");
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				// Later page loads leave the background as the login and logout callbacks set it.
				if (first){
					background.setVisibility(View.GONE);
					first=false;
				}

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages of other sites open outside the game, away from the AndroidCallBack bridge
				if (!Constants.BASE_WWW_HOST.equals(Uri.parse(url).getAuthority())) {
					// A link with no authority, such as a file address, also fails the host check
					// and is handed to another app.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
	}


	/**
	 * Bridge for page script; every method only builds data and posts a message, so no SDK call
	 * runs on the JavaScript thread.
	 */
	class WebViewJsInterface {

		@JavascriptInterface
		public void login() {
			Message msg=new Message();
			msg.what = ZTLOGIN;
			mHandler.sendMessage(msg);
		}
		@JavascriptInterface
		public void logout() {
			Message msg=new Message();
			msg.what = ZTLOGOUT;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void pay(String buyNum, String coinNum, String extension, String price, String productId,
						String productName, String productDesc, String roleId, String roleLevel, String roleName,
						String serverId, String serverName, String vip) {
			try {
				ZTPayParams params = new ZTPayParams();
				// Arguments arrive as strings; if buyNum, coinNum, price or roleLevel is not an
				// integer, a NumberFormatException drops the whole payment and only prints a stack
				// trace.
				params.setBuyNum(Integer.valueOf(buyNum));
				// A JavaScript undefined argument arrives as the text "undefined", and the coin
				// count then defaults to 100.
				if (coinNum.equals("undefined")) {
					params.setCoinNum(100);
				} else {
					params.setCoinNum(Integer.valueOf(coinNum));
				}
				// Concatenating with "" turns a null argument into the text "null" instead of
				// null.
				params.setExtension("" + extension);
				params.setPrice(Integer.valueOf(price));
				params.setProductId("" + productId);
				params.setProductName("" + productName);
				params.setProductDesc("" + productDesc);
				params.setRoleId("" + roleId);
				params.setRoleLevel(Integer.valueOf(roleLevel));
				params.setRoleName("" + roleName);
				params.setServerId("" + serverId);
				params.setServerName("" + serverName);
				params.setVip("" + vip);
				Message msg=new Message();
				msg.what = ZTPAY;
				msg.obj=params;
				mHandler.sendMessage(msg);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void submitExtendData(String dataType, String serverId, String serverName,
									 String roleName, String roleLevel, String roleId, String moneyNum,
									 String roleCreateTime, String guildId, String guildName,
									 String guildLevel, String guildLeader, String power, String professionId,
									 String profession, String gender, String professionRoleId, String professionRoleName,
									 String vip, String guildRoleId, String guildRoleName) {
			// Numeric fields are parsed the same way as in pay; one bad number drops the whole
			// submission.
			ZTUserExtraData extraData = new ZTUserExtraData();
			try {
				extraData.setDataType(Integer.valueOf(dataType));
				extraData.setServerID(""+serverId);
				extraData.setServerName(""+serverName);
				extraData.setRoleName(""+roleName);
				extraData.setRoleLevel(""+roleLevel);
				extraData.setRoleID(""+roleId);
				extraData.setMoneyNum(""+moneyNum);
				// Parsed as a long, not an int, unlike the other numeric fields.
				extraData.setRoleCreateTime(Long.valueOf(roleCreateTime));

				extraData.setGuildId(""+guildId);
				extraData.setGuildName(""+guildName);
				extraData.setGuildLevel(""+guildLevel);
				extraData.setGuildLeader(""+guildLeader);
				extraData.setPower(Integer.valueOf(power));
				extraData.setProfessionid(Integer.valueOf(professionId));
				extraData.setProfession(""+profession);
				extraData.setGender(""+gender);
				extraData.setProfessionroleid(Integer.valueOf(professionRoleId));

				extraData.setProfessionrolename(""+professionRoleName);
				extraData.setVip(Integer.valueOf(vip));
				extraData.setGuildroleid(Integer.valueOf(guildRoleId));
				extraData.setGuildrolename(""+guildRoleName);

				Message msg=new Message();
				msg.what = ZTSUBMITEXTENDDATA;
				msg.obj=extraData;
				mHandler.sendMessage(msg);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZtAPI.getInstance().ztOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back never steps through WebView history; it always opens this dialog, whose positive
		// button calls ztExit and closes the activity, while the negative one only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出确认");
		builder.setMessage("主人，现在还早，要不要再玩一会？？");
		builder.setPositiveButton("一会再玩", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ZtAPI.getInstance().ztExit(MainActivity.this);
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.background:
			// Repeated taps are filtered by Util.isdoubleclick, and login starts only while logged
			// out.
			if (!Util.isdoubleclick(1)) {	
				if (isLogout){
					ZtAPI.getInstance().ztLogin(this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZtAPI.getInstance().ztOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_zt_home);
		// A copy started on top of an existing task closes at once, leaving webView unset, so only
		// the task's root instance runs the game.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		ZtAPI.getInstance().ztSetScreenOrientation(0);
		ZTSDK.getInstance().setContext(this);
		rootView = (FrameLayout) findViewById(R.id.rootView);
		// Inserted at index 0, so the WebView sits beneath rootView's other children, including
		// background.
		webView = new WebView(this);
		rootView.addView(webView, 0);
		webView.loadUrl("file:///android_asset/background.html");
		background = (View) findViewById(R.id.background);
		initWebView();

        // Added to android.R.id.content, above the whole layout, and removed one second after init
        // succeeds.
        final ImageView splashIv = new ImageView(this);
        splashIv.setImageResource(R.drawable.demo_splash);
        splashIv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashIv.setScaleType(ImageView.ScaleType.FIT_XY);
        final FrameLayout contentLayout = (FrameLayout) findViewById(android.R.id.content);
        contentLayout.addView(splashIv);

		ZtAPI.getInstance().ztPrintVersion();
		ZtAPI.getInstance().ztInitSDK(this, new ZtConnectSDK.ZtSDKCallBack() {

			@Override
			public void onLoginResult(ZTToken tokenInfo) {
				Log.i("belnemex", "get token success,  tokenInfo : " + tokenInfo);
				if (tokenInfo.isSuc()) {
					Log.i("belnemex", "userid : " + tokenInfo.getUserID());
					background.setVisibility(View.GONE);
					if (isLogout){
						// Username and session token are URI-encoded; the user id and the game id
						// read from manifest metadata are inserted as they are.
						webView.loadUrl("https://" + Constants.BASE_WWW_HOST + "/h5/login_skip.php?uid="
										+ tokenInfo.getUserID() +
										"&uname=" + Uri.encode(tokenInfo.getUsername()) +
										"&appid=" + ZTHttpUtils.getIntFromMateData(MainActivity.this, "BELNEMEX_GAME_ID") +
										"&sessionid=" + Uri.encode(tokenInfo.getToken()) +
										"&logotype=1"
								);
						// Cleared so later login callbacks do not reload the game page until a
						// logout sets it again.
						isLogout=false;
					}
				}
			}

			@Override
			public void onLogoutResult(int code) {
				Log.i("belnemex", "logout success");
				// Only code -82 resets the page; any other code is only logged.
				if (code == -82) {
					isLogout=true;
					background.setVisibility(View.VISIBLE);
					webView.loadUrl("file:///android_asset/background.html");
					ZtAPI.getInstance().ztLogin(MainActivity.this);
				}
			}

			@Override
			public void onInitResult(int code) {
				if (code == 0) {
					Log.i("belnemex", "init success");

                    // After one second, start the login and replace the splash image
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ZtAPI.getInstance().ztLogin(MainActivity.this);
                            contentLayout.removeView(splashIv);
                            background.setVisibility(View.VISIBLE);
                            // Any tap on the background starts another login.
                            background.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZtAPI.getInstance().ztLogin(MainActivity.this);
                                }
                            });
                        }
                    }, 1000L);
				} else {
					Log.i("belnemex", "init fail");
				}
			}

			@Override
			public void onExit() {
				// Ends the process right after finishing, so nothing else runs after an SDK exit.
				MainActivity.this.finish();
				System.exit(0);
			}
		});
		ZtAPI.getInstance().ztOnCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("belnemex","onDestroy");
		ZtAPI.getInstance().ztOnDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZtAPI.getInstance().ztOnNewIntent(intent);
		isStop=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZtAPI.getInstance().ztOnPause();
		Log.e("h5_app","onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZtAPI.getInstance().ztOnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZtAPI.getInstance().ztOnResume();
		// webView is only null if onCreate returned early.
		if (webView!= null){
			webView.onResume();
		}
		// isStop, set by onNewIntent, is cleared in either branch.
		if (background.getVisibility()==View.VISIBLE&&isLogout&&isStop){
			isStop=false;
		}else if (isStop){
			isStop=false;
		}
		Log.e("h5_app","onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ZtAPI.getInstance().ztOnSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZtAPI.getInstance().ztOnStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("belnemex","onStop");
		ZtAPI.getInstance().ztOnStop();
		if (webView!= null){
			// Paired with webView.onResume in onResume, so page timers and media pause while the
			// activity is stopped.
			webView.onPause();
		}
	}
}
