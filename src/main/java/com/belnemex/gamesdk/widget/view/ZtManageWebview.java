/*
 * Inflates the shared web frame layout and wires a WebView to it. A failed load swaps the error
 * view in, a new load swaps the WebView back, and the progress bar tracks loading until it reaches
 * 100.
 */
package com.belnemex.gamesdk.widget.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

/**
 * Base view of a web page and its WebView's handling: the error view when a page fails, the
 * progress bar while one loads.
 */
public class ZtManageWebview {

	public ZtManageWebview(ZtFrameInnerView owner) {
	}

	public View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(ResInstance.getInstance().getLayout("belnemex_webview_frame"), null);
	}

	public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar,
			final boolean showProgress) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start hides the error view again, so a reload after a failure shows
				// the WebView.
				errorView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar stays visible below 100 and hides at exactly 100; for example, 42 shows
				// it at 42.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
