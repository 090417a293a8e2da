/*
 * Issues the person-centre requests for gift lists, messages, downloads, gift codes and real-name
 * checks against the base host. The list and claim methods build a PostBuilder and hand it to
 * request. request runs it on a new thread, parses the reply with a per-call Parser and sends the
 * caller's Handler either okWhat with the parsed object or an empty failWhat message. Only the
 * gift-code claim passes its object on whatever ret says; the others need ret equal to 1. fcm is
 * the one blocking call and reads the session id from the global ZtBaseInfo.gSessionObj.
 */
package com.belnemex.gamesdk.net.service;

import android.os.Handler;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.AlreadyReadJBean;
import com.belnemex.gamesdk.net.model.DownLoadFragmentJBean;
import com.belnemex.gamesdk.net.model.GiftCodeJBean;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.statistics.entity.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 个人中心的请求：消息、礼包、下载、实名认证。
 * 列表/领取类请求是异步的：成功时 handler 收到 okWhat 和解析好的对象，失败时收到 failWhat（obj 为 null）。
 */
public class SystemService {
	private static final String TAG = "SystemService";
	/**
	 * Built once, when the class loads, from Constants.BASE_WWW_HOST.
	 */
	private static final String BASE_URL = "http://" + Constants.BASE_WWW_HOST;
	private static SystemService mInstance;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first callers share one
	 * object.
	 */
	public static synchronized SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/** 礼包列表，obj = GiftFragmentJBean */
	public void getGiftData(String appId, String deviceParams, Handler handler, int okWhat, int failWhat,
			String sessionId, String username, String uid) {
		ZtHttpUtils.PostBuilder b = ZtHttpUtils.getInstance().post(BASE_URL + "/user/gift_list.php",
				"appid", appId, "device", deviceParams, "sessionid", sessionId, "uname", username, "uid", uid);
		// false: the parsed list is delivered only when ret is 1, otherwise failWhat is sent.
		request(b, handler, okWhat, failWhat, false, new Parser() {
			@Override
			Object parse(JSONObject o) {
				return new GiftFragmentJBean(o);
			}
		});
	}

	/** 消息列表，obj = MsgFragmentJBean */
	public void getMsgData(String appId, String deviceParams, Handler handler, int okWhat, int failWhat,
			String sessionId, String username, String uid) {
		ZtHttpUtils.PostBuilder b = ZtHttpUtils.getInstance().post(BASE_URL + "/user/msg_list.php",
				"appid", appId, "device", deviceParams, "sessionid", sessionId, "uname", username, "uid", uid);
		request(b, handler, okWhat, failWhat, false, new Parser() {
			@Override
			Object parse(JSONObject o) {
				return new MsgFragmentJBean(o);
			}
		});
	}

	/** 下载列表，obj = DownLoadFragmentJBean */
	public void getDownLoadData(String appId, String deviceParams, Handler handler, int okWhat, int failWhat) {
		// Sends only appid and device, with no session or user fields.
		ZtHttpUtils.PostBuilder b = ZtHttpUtils.getInstance().post(BASE_URL + "/user/download_list.php",
				"appid", appId, "device", deviceParams);
		request(b, handler, okWhat, failWhat, false, new Parser() {
			@Override
			Object parse(JSONObject o) {
				return new DownLoadFragmentJBean(o);
			}
		});
	}

	/** 标记消息已读，obj = AlreadyReadJBean */
	public void getMsgIsAlreadyRead(String appId, String deviceParams, Handler handler, int okWhat, int failWhat,
			String sessionId, String msgId, String username, String uid) {
		ZtHttpUtils.PostBuilder b = ZtHttpUtils.getInstance().post(BASE_URL + "/user/msg_read.php",
				"appid", appId, "device", deviceParams, "sessionid", sessionId, "msgid", msgId, "uname", username,
				"uid", uid);
		request(b, handler, okWhat, failWhat, false, new Parser() {
			@Override
			Object parse(JSONObject o) {
				return new AlreadyReadJBean(o);
			}
		});
	}

	/** 领取礼包码，obj = GiftCodeJBean（不论 ret，由调用方判断）；注意 handler 是第 5 个参数 */
	public void getGiftCodeData(String appId, String deviceParams, String giftId, String sessionId, Handler handler,
			int okWhat, int failWhat, String username, String uid) {
		ZtHttpUtils.PostBuilder b = ZtHttpUtils.getInstance().post(BASE_URL + "/user/gift_code.php",
				"appid", appId, "device", deviceParams, "hd", giftId, "sessionid", sessionId, "uname", username,
				"uid", uid);
		// true makes request hand over the GiftCodeJBean even when ret is not 1, so the caller
		// reads ret to tell a refused claim from a granted one.
		request(b, handler, okWhat, failWhat, true, new Parser() {
			@Override
			Object parse(JSONObject o) {
				return new GiftCodeJBean(o);
			}
		});
	}

	/** 实名认证（阻塞），返回服务器应答文本 */
	public String fcm(String appId, String realName, String idCard) {
		// With no logged-in session an empty sessionid is sent; the request is still made.
		String sessionId = ZtBaseInfo.gSessionObj == null ? "" : ZtBaseInfo.gSessionObj.getSessionid();
		try {
			return ZtHttpUtils.getInstance().post(BASE_URL + "/user/fcm.php",
					"appid", appId, "sessionid", sessionId, "realname", realName, "idcard", idCard).build().execute();
		} catch (IOException e) {
			Log.e(TAG, "fcm exc:" + e.toString());
			// On a network failure this returns a locally built JSON reply with ret -100 and a
			// message asking the user to check and retry, so callers parse it like a server reply.
			return "{\"ret\":-100,\"msg\":\"网络异常，请检查后重试\"}";
		}
	}


	/** 应答解析 */
	private static abstract class Parser {
		/**
		 * Turns the JSON reply into the object put in the ok message; a null result would make
		 * request send failWhat.
		 */
		abstract Object parse(JSONObject o);
	}

	/** 新线程执行请求并把结果发给 handler；anyRet 为 true 时不检查 ret */
	private void request(final ZtHttpUtils.PostBuilder builder, final Handler handler, final int okWhat,
			final int failWhat, final boolean anyRet, final Parser parser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null on a network, JSON or ret failure, and null picks the failWhat branch
				// below.
				Object bean = null;
				try {
					JSONObject o = new JSONObject(builder.build().execute());
					// anyRet skips the ret check; otherwise a missing or non-1 ret leaves bean
					// null.
					if (anyRet || o.optInt("ret") == 1) {
						bean = parser.parse(o);
					}
				} catch (IOException e) {
					Log.e(TAG, "request exc:" + e.toString());
				} catch (JSONException e) {
					Log.e(TAG, "parse exc:" + e.toString());
				}
				// With a null handler the request still runs, but no one is told its result.
				if (handler == null) {
					return;
				}
				if (bean != null) {
					// obtainMessage(what, obj) puts the parsed bean in msg.obj; the failure
					// message has a null obj.
					handler.sendMessage(handler.obtainMessage(okWhat, bean));
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			}
		}).start();
	}
}
