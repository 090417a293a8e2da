/*
 * Groups four one-method callback interfaces that take no arguments and return nothing.
 */
package com.belnemex.gamesdk;

public interface ZtListeners {

	interface OnSureDownLoadListener {
		void onSureDownLoadListener();
	}

	interface OnBindPhoneSucListener {
		void onBindPhoneSucListener();
	}

	interface OnClickKindChooseListener {
		void onClickKindChooseListener();
	}

	interface OnChangePwdUsePhoneListener {
		void onChangePwdUsePhoneListener();
	}
}
