package com.belnemex.gamesdk.widget;

/** A listener a page keeps; destroy() frees it when the page closes. */
public interface ZtCallbackListener<T> {
	void destroy();
}
