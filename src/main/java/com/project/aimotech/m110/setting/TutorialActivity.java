/*
 * Shows the tutorial page in a WebView. The address is built from the main server host, with the
 * printer serial added as an sn query parameter when one is known. The region is sent in lower
 * case as a lang request header. The toolbar title is set in onResume.
 */
package com.project.aimotech.m110.setting;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.LocaleUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

import java.util.HashMap;
import java.util.Map;

public class TutorialActivity extends StateActivity {

    private WebView mWvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        initToolBar();

        mWvContent = findViewById(R.id.wv_content);
        setWebView();
        Map<String, String> header = new HashMap<>();
        // These extra headers go only with this initial loadUrl request.
        header.put("lang", LocaleUtil.getRegion().toLowerCase());
        String url = ServerRepository.HOST_MAIN + "/product/v1/tutorial";
        // Example: serial ABC gives HOST_MAIN + "/product/v1/tutorial?sn=ABC". An empty serial
        // adds no query.
        if (!StringUtil.isEmpty(PrinterInfo.serial)) {
            url += "?sn=" + PrinterInfo.serial;
        }
        mWvContent.loadUrl(url, header);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTvTitle.setText(getResources().getString(R.string.tutorial));
    }

    private void setWebView() {
        // Scripts, DOM storage, zoom and wide-viewport scaling are enabled so the page can run and
        // fit the screen.
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWvContent.getSettings().setSupportZoom(true);
        mWvContent.getSettings().setBuiltInZoomControls(true);
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.getSettings().setUseWideViewPort(true);
        mWvContent.getSettings().setLoadWithOverviewMode(true);
        mWvContent.getSettings().setUseWideViewPort(true);
        mWvContent.getSettings().setLoadWithOverviewMode(true);

        mWvContent.requestFocus();

        // A plain WebViewClient keeps link navigation inside this view. WebChromeClient handles
        // page UI events such as dialogs.
        mWvContent.setWebViewClient(new WebViewClient());
        mWvContent.setWebChromeClient(new WebChromeClient());
    }
}
