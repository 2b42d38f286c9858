/*
 * Shows a bundled HTML about page in a WebView with JavaScript enabled, and closes the screen when
 * its one button is pressed.
 */
package com.welvavex.tajikkorDict2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class aboutActivity extends Activity implements View.OnClickListener {
    Button btn_intent;
    private WebView aboutHtml;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        aboutHtml =  findViewById(R.id.aboutHtml);

        aboutHtml.getSettings().setJavaScriptEnabled(true);
        aboutHtml.getSettings().setAppCacheEnabled(true);
        aboutHtml.loadUrl("file:///android_asset/"+"about.html");
        // A plain WebViewClient keeps links tapped in the page inside this WebView rather than
        // opening an external browser.
        aboutHtml.setWebViewClient(new WebViewClient());
        btn_intent =  findViewById(R.id.btn_intent);

        // The activity is the only listener registered, so onClick serves just this button.
        btn_intent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

}
