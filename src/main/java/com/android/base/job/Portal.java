/*
 * Shows a menu page: it lays out main_layout, lets BaseActivity resolve the menus and menuUrl,
 * then checks connectivity. Without an active network it shows a custom dialog that can open
 * wireless settings or simply close. Otherwise it loads menuUrl into a new WebView placed inside
 * index_linearLayout. Link clicks stay inside that WebView through MyWebViewClient.
 */
package com.android.base.job;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class Portal extends BaseActivity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate, because BaseActivity.onCreate looks up views in this
		// layout.
		setContentView(R.layout.main_layout);
		super.onCreate(savedInstanceState);

		if (!isNetworkConnected(this)) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_layout, null);
			final LinearLayout button01 = (LinearLayout) view
					.findViewById(R.id.button01);
			final LinearLayout button02 = (LinearLayout) view
					.findViewById(R.id.button02);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();

			button01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent("/");
					// Names the settings component explicitly and launches it with request code 0.
					ComponentName comp = new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivityForResult(mIntent, 0);
					alertDialog.dismiss();
				} 
			});

			button02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				} 
			});

		} else {

			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.index_linearLayout);

			web = new WebView(this);
			web.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			WebSettings setting = web.getSettings();// 获得对WebView进行配置（插入JS）的接口
			setting.setJavaScriptEnabled(true); // 允许执行JS

			// 显示缩放倍数按钮
			setting.setBuiltInZoomControls(true);
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Only position 0 appends "&dev=" plus the device id, so that address is expected to
			// carry a query string already. A null menuUrl concatenates to the text "null", which
			// the fallback below then replaces.
			if (position == 0) {
				web.loadUrl(menuUrl+ "&dev=" + imei);// 用特定地址初始化WebView；
			} else {
				web.loadUrl(menuUrl);
			}
			// 加载URL为空监听
			if (menuUrl == null || menuUrl.trim().equals("")) {
				web.loadUrl("http://jobs.example:8776/JobFindv1List1.txt?obj=%E8%AE%A1%E7%AE%97%E6%9C%BA/%E7%BD%91%E7%BB%9C/%E9%80%9A%E4%BF%A1");
			}

			web.setWebViewClient(new MyWebViewClient());

			linearLayout.addView(web);
		}
	}

	/**
	 * 
	 * 判断网络是否连接
	 * 
	 * */

	public boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; otherwise the answer is NetworkInfo.isAvailable().
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {

			return network.isAvailable();
		}
		return false;
	}

	// 监听页面链接请求
	public class MyWebViewClient extends WebViewClient {

		/**
		 * Loading the address in the same view and returning true keeps every followed link inside
		 * this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
