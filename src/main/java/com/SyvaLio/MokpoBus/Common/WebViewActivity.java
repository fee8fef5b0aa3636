/*
 * Shows a web page in a WebView under a toolbar whose up arrow closes the screen. The toolbar
 * title and the address are read from the starting intent in onCreate. The toolbar title is set
 * before the page load starts.
 */
package com.SyvaLio.MokpoBus.Common;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.SyvaLio.MokpoBus.R;

/**
 * 웹 페이지(시간표 등)를 보여주는 화면
 * - extra "title": 툴바 제목, extra "url": 불러올 주소
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        WebView webView = findViewById(R.id.webView);
        // 링크를 외부 브라우저가 아닌 이 화면에서 연다
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu events are consumed. Only the home arrow
        // finishes the screen.
        return true;
    }
}
