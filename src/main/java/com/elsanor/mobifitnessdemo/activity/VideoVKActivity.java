/*
 * Shows a web page full screen in a WebView and lets embedded video switch to a native full-screen
 * view. Callers build the launch Intent with createIntent, and onCreate reads the URL back and
 * loads it with JavaScript and zoom enabled. The inner chrome client swaps the WebView for a black
 * container holding the player's view. The activity's fields track that view and its callback so
 * that Back and onStop can restore the WebView, and the hide path relies on the callback stored by
 * the show path.
 */
package com.elsanor.mobifitnessdemo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elsanor.mobifitnessdemo.R;

public class VideoVKActivity extends AppCompatActivity {

    private static final String PARAM_URL = "PARAM_URL";

    /**
     * Stores the URL as an extra under PARAM_URL, the same key getUrl reads back in onCreate.
     */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, VideoVKActivity.class).putExtra(PARAM_URL, url);
    }

    /**
     * Created lazily on the first full-screen request, then reused and only hidden between uses,
     * so it is added to the window at most once.
     */
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null exactly while a full-screen view is shown; inCustomView and the Back handling both
     * test it.
     */
    private View mCustomView;
    private WebView mWebView;
    private CustomWebChromeClient mWebChromeClient;

    public class CustomWebChromeClient extends WebChromeClient {
        public FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        private CustomWebChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            // A second request while one view is shown is refused at once through its own
            // callback, so only one custom view is held at a time.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mWebView.setVisibility(View.GONE);

            if (mCustomViewContainer == null) {
                mCustomViewContainer = new FrameLayout(VideoVKActivity.this);
                mCustomViewContainer.setLayoutParams(layoutParameters);
                mCustomViewContainer.setBackgroundResource(android.R.color.black);
                // addContentView layers the container above the layout set in onCreate, filling
                // the window in both directions.
                addContentView(mCustomViewContainer, layoutParameters);
            }

            view.setLayoutParams(layoutParameters);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {

            // This guard makes repeated hide calls harmless, for example onStop running after Back
            // has already left full screen.
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // The view is detached before the WebView is told the player has left full screen.
            mCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_vk);
        mWebView = findViewById(R.id.webView);

        if (getIntent() == null) {
            finish();
            return;
        }

        mWebChromeClient = new CustomWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // formHtml returns its argument unchanged, so the raw extra is what gets loaded.
        mWebView.loadUrl(formHtml(getUrl()));
    }

    private String getUrl() {
        return getIntent().getStringExtra(PARAM_URL);
    }

    private String formHtml(String src) {
        return src;
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen while in full screen restores the WebView, so the page shows when the
        // activity returns.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first exits full screen, then steps back through WebView history, and only
            // falls through to the default handling when neither applies.
            if (inCustomView()) {
                hideCustomView();
                return true;
            }

            if ((mCustomView == null) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
