/*
 * ZtHttpUtils.executeUnionId calls onResult on the main thread with the response text.
 */
package com.belnemex.gamesdk.net.http;

/**
 * 请求结果回调，在主线程收到响应文本。
 */
public abstract class StringCallback {
	public abstract void onResult(String result);
}
