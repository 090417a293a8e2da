package com.belnemex.gamesdk.widget.view;

/** The online-service page's web handling: the same as the forum page's. */
public class ZtManageGameCallWebview extends ZtManageWebview {

	public ZtManageGameCallWebview(ZtInnerGameCallWebView owner) {
		super(owner);
	}
}
