package com.belnemex.gamesdk.widget;

/** One tagged listener of a ZtFrameInnerView. */
class ZtCallback {
	int mTag;
	ZtCallbackListener mCallbackListener;

	ZtCallback(int tag, ZtCallbackListener<?> listener) {
		mTag = tag;
		mCallbackListener = listener;
	}
}
