/*
 * Sends each account request as a blocking POST to BASE_WWW_HOST and reads the JSON answer. Every
 * public method goes through post, which passes its varargs as key, value pairs and turns
 * IOException or JSONException into null. ret then maps null to -99, and a missing ret to -99 as
 * well. Calls that act on a login send the session id from ZtBaseInfo.gSessionObj, or an empty
 * string when no session is held.
 */
package com.belnemex.gamesdk;

import android.content.Context;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.BBSUrl;
import com.belnemex.gamesdk.net.model.FastRegResult;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.statistics.entity.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 账号相关的网络操作（阻塞调用，须在后台线程执行）。
 * 返回服务器的 ret；网络或解析异常返回 -99。
 */
public class ZtLoginControl {
	private static final String TAG = "ZtLoginControl";
	/** 网络异常 */
	private static final int RET_NET_ERROR = -99;
	private static ZtLoginControl mInstance;

	public static synchronized ZtLoginControl getInstance() {
		if (mInstance == null) {
			mInstance = new ZtLoginControl();
		}
		return mInstance;
	}

	/** 注册：-92 成功，-95 已存在，-94 格式错误，-93 参数缺失 */
	public Integer startRegister(Context context, String account, String password) {
		// The Context argument is not read; appid comes from ZtBaseInfo.gAppId, which
		// ZtPlatform.init sets.
		return ret(post("/user/register.php", "uname", account, "pwd", password, "appid", ZtBaseInfo.gAppId));
	}

	/** 获取随机账号，失败返回 null */
	public FastRegResult getRandomAccount(Context context) {
		JSONObject o = post("/user/random_account.php", "appid", ZtBaseInfo.gAppId);
		// A null answer and a ret other than 1 both give null, so a caller cannot tell a network
		// failure from a refusal.
		return o != null && o.optInt("ret") == 1 ? new FastRegResult(o) : null;
	}

	/** 修改密码：1 成功，-7 未登录，-8 格式错误，-9 旧密码错误 */
	public Integer startChangePassword(Context context, String account, String oldPwd, String newPwd) {
		// With no session the sessionid is sent empty, and whatever ret the server gives back is
		// returned unchanged.
		return ret(post("/user/change_password.php", "sessionid", sessionId(), "uname", account,
				"old_pwd", oldPwd, "new_pwd", newPwd));
	}

	/** 获取绑定手机的验证码 */
	public int startGetBindingCode(Context context, String phone) {
		return ret(post("/user/bind_phone_code.php", "sessionid", sessionId(), "phone", phone));
	}

	/** 用验证码绑定手机 */
	public int startGetBinding(Context context, String code) {
		return ret(post("/user/bind_phone.php", "sessionid", sessionId(), "code", code));
	}

	/** 找回密码：获取验证码 */
	public Integer startFindPasswordCode(String account, String phone) {
		return ret(post("/user/find_password_code.php", "uname", account, "phone", phone));
	}

	/** 找回密码：校验验证码 */
	public Integer startPasswordCodeCheck(String account, String code) {
		return ret(post("/user/check_password_code.php", "uname", account, "code", code));
	}

	/** 找回密码：设置新密码 */
	public Integer startFindPassword(String account, String newPassword) {
		return ret(post("/user/reset_password.php", "uname", account, "pwd", newPassword));
	}

	/** 论坛地址，失败返回 null */
	public BBSUrl getBBSAdress(String appId) {
		JSONObject o = post("/user/bbs_url.php", "appid", appId);
		// Same rule as getRandomAccount: a BBSUrl is built only when ret is 1, otherwise null.
		return o != null && o.optInt("ret") == 1 ? new BBSUrl(o) : null;
	}

	/** 登录，返回服务器应答，网络或解析异常返回 null */
	public JSONObject login(String account, String password) {
		// Unlike the other calls, this returns the whole answer, because ZtControlCenter reads ret
		// and msg from it and builds a Session from it.
		return post("/user/login.php", "uname", account, "pwd", password, "appid", ZtBaseInfo.gAppId);
	}

	/** 注销会话，忽略错误 */
	public void logout(String sessionId) {
		// The answer is discarded; ZtPlatform.ztLogout calls this from a background task.
		post("/user/logout.php", "sessionid", sessionId);
	}

	private static String sessionId() {
		return ZtBaseInfo.gSessionObj == null ? "" : ZtBaseInfo.gSessionObj.getSessionid();
	}

	private static int ret(JSONObject o) {
		// optInt with a fallback gives -99 when ret is absent or cannot be read as a number.
		return o == null ? RET_NET_ERROR : o.optInt("ret", RET_NET_ERROR);
	}

	/** POST 到服务器，参数按 key, value 成对给出；异常返回 null */
	private static JSONObject post(String path, String... kv) {
		try {
			// The URL is plain http on BASE_WWW_HOST plus the path; an empty or non-JSON body
			// raises JSONException and gives null.
			return new JSONObject(ZtHttpUtils.getInstance().post("http://" + Constants.BASE_WWW_HOST + path, kv)
					.build().execute());
		} catch (IOException e) {
			Log.e(TAG, path + " exc:" + e.toString());
		} catch (JSONException e) {
			Log.e(TAG, path + " parse exc:" + e.toString());
		}
		return null;
	}
}
