package com.yp.ibox.toolbox;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.ToolBoxUtils;

public class WebViewActivity extends Activity implements View.OnClickListener{
	private WebView mWebView;
	private Button mBackBtn;
	private String mUrl;
	private int appIndex ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "yp_webview_layout"));
		mWebView = (WebView)findViewById(LayoutResIDUtils.getIdResIDByName(this, "webview"));
		mBackBtn = (Button)findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mBackBtn.setOnClickListener(this);
		if(getIntent()!=null){
			mUrl = getIntent().getStringExtra("url");
			// indexOf(...) == 0 tests for a prefix, and replaceFirst then changes only that
			// leading occurrence.
			if (!TextUtils.isEmpty(mUrl) && mUrl.indexOf("browser") == 0){
				mUrl = mUrl.replaceFirst("browser", "http");
				//统计网页uv、pv点击
				YBOXStatisticsTask yboxStatisticsUvTask = new YBOXStatisticsTask("notifcation_navigation_uv", this, 1);
				yboxStatisticsUvTask.start();
				YBOXStatisticsTask yboxStatisticsPvTask = new YBOXStatisticsTask("notifcation_navigation_pv", this);
				yboxStatisticsPvTask.start();
			}
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link here and returning true keeps navigation in this WebView
				// instead of opening another app.
				if (url!=null) view.loadUrl(url);
				return true;
			}
		});
		ToolBoxUtils.statisticFromToolsBoxForDetail(getIntent(),this);//统计
	}
	
	@Override
	public void onClick(View v) {
		if(v == mBackBtn ){
			finish();
		}
	}

}
