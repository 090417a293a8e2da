package com.belnemex.gamesdk.alipay;

/** Pay kinds; maxError means none is chosen. */
public enum ZtPayType {
	zhifubao, wechat, upmp, _belnemexWeb, maxError
}
