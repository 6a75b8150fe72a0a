package com.yp.ibox.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valvovo.xxflashlight2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	Activity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		// The intent is passed to buildActivity so onCreate sees the url extra.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The page loads the given URL, "browser..." rewritten to "http..."; back closes it. */
	@Test
	public void loadsUrl() {
		assertEquals("http://w.example/a", loaded(open("browser://w.example/a")));
		// "browser" appearing only in the path is left as is; only the scheme changes.
		Activity page = open("https://w.example/browser");
		assertEquals("https://w.example/browser", loaded(page));
		page.findViewById(R.id.previousBtn).performClick();
		assertTrue(page.isFinishing());
	}
}
