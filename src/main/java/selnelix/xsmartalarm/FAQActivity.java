/*
 * Shows the help page in a WebView, loading a bundled HTML asset chosen by the device language.
 * The toolbar's up arrow returns like the back key.
 */
package selnelix.xsmartalarm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class FAQActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.LTGRAY);
            getSupportActionBar().setTitle("FAQ");
            toolbar.setSubtitle(getResources().getString(R.string.app_name));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        // Pages that declare no charset are decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("utf-8");
        // Only the language code counts: any Russian locale gets FAQ_ru.html, and every other
        // language gets the default page.
        String locale = Locale.getDefault().getLanguage();
        if (locale.equals("ru"))
            webView.loadUrl("file:///android_asset/FAQ_ru.html");
        else
            webView.loadUrl("file:///android_asset/FAQ.html");
    }
}
