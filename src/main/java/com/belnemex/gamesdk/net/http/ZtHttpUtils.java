/*
 * Sends form-encoded POST requests and returns the response body as UTF-8 text. A caller takes the
 * shared instance, opens a PostBuilder through post(), and sets the URL and parameters. build()
 * then wraps them into a RequestCall that shares the builder's map. execute() blocks the calling
 * thread for the whole exchange. executeUnionId runs it on a new thread and hands the text to a
 * StringCallback on the main thread.
 */
package com.belnemex.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.belnemex.gamesdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP 工具：表单 POST（UTF-8），响应按 UTF-8 读取。
 * 用法：getInstance().post().url(..).addParams(..).build().execute() 或 executeUnionId(cb)。
 */
public class ZtHttpUtils {
	private static final String TAG = "ZtHttpUtils";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each is 10 seconds.
	 */
	private static final int TIMEOUT = 10000;
	private static ZtHttpUtils mInstance;

	/**
	 * Lazily creates the single instance; synchronized so two first callers can't each create one.
	 */
	public static synchronized ZtHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ZtHttpUtils();
		}
		return mInstance;
	}

	public PostBuilder post() {
		return new PostBuilder();
	}

	/** POST 到 url，参数按 key, value 成对给出 */
	public PostBuilder post(String url, String... kv) {
		// kv is read in key/value pairs: for ("a","1","b") only a=1 is added, because a trailing
		// key without a value fails the i + 1 check.
		PostBuilder builder = post().url(url);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			builder.addParams(kv[i], kv[i + 1]);
		}
		return builder;
	}

	/** POST 请求的构造器 */
	public static class PostBuilder {
		private String url;
		/**
		 * LinkedHashMap keeps insertion order, so the body lists parameters as added; adding a key
		 * again replaces its value but keeps its first position.
		 */
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public PostBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostBuilder addParams(String key, String value) {
			params.put(key, value);
			return this;
		}

		public RequestCall build() {
			// The RequestCall holds this same map, so parameters added after build() still reach
			// that call.
			return new RequestCall(url, params);
		}
	}

	/** 一次请求 */
	public static class RequestCall {
		private final String url;
		private final Map<String, String> params;

		RequestCall(String url, Map<String, String> params) {
			this.url = url;
			this.params = params;
		}

		/** 阻塞执行，返回响应文本 */
		public String execute() throws IOException {
			// Joins key=value pairs with '&', each side URL-encoded in UTF-8; a null value is sent
			// as an empty string, e.g. {a="x y", b=null} gives a=x+y&b=.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			// The byte length, not the char count, is what the fixed-length streaming mode below
			// must be given.
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode sends a Content-Length header and streams the body instead of
				// buffering it in the connection.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// Any status other than 200 becomes an IOException carrying the code and URL, so
				// callers handle it on the same path as a network error.
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					// Reads to end of stream in 4 KB chunks, then decodes all bytes at once so a
					// multi-byte UTF-8 character split across chunks stays intact.
					while ((n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
					return new String(buf.toByteArray(), "UTF-8");
				} finally {
					in.close();
				}
			} finally {
				// Runs on every path, including the non-200 throw and a failed read.
				conn.disconnect();
			}
		}

		/** 新线程执行，结果在主线程回调；网络异常只记日志，不回调 */
		public void executeUnionId(final StringCallback cb) {
			// Each call starts its own thread; there is no pool and no way to cancel.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final String result = execute();
						// A Handler on the main looper moves the callback onto the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								cb.onResult(result);
							}
						});
					} catch (IOException e) {
						// On an IOException the callback is never called, so callers must not wait
						// for it.
						Log.e(TAG, "request failed: " + url + " " + e.toString());
					}
				}
			}).start();
		}
	}
}
