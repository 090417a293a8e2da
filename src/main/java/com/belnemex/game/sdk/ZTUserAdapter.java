package com.belnemex.game.sdk;

/**
 * A channel's user plug-in: ZTSDK calls a method only when isSupportMethod names it.
 */
public abstract class ZTUserAdapter {

	public abstract void login();

	public abstract void logout();

	public void submitExtraData(ZTUserExtraData extraData) {
	}

	public abstract boolean isSupportMethod(String methodName);
}
