// Stands in for com.google.android.youtube.player.YouTubePlayerFragment (YouTube Android Player API).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Hosts the player: the video plays in the YouTube embedded page of a WebView.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView webView;
    private YouTubePlayer.OnInitializedListener pendingListener;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Only an empty key fails here, while the library checks the key through the YouTube
        // service.
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        pendingListener = listener;
        deliverPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPlayer();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    private void deliverPlayer() {
        if (webView == null || pendingListener == null) return;
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        // wasRestored is always false, whereas the library passes true for a restored player.
        listener.onInitializationSuccess(this, new WebViewPlayer(webView), false);
    }

    private static final class WebViewPlayer implements YouTubePlayer {
        private final WebView webView;

        WebViewPlayer(WebView webView) {
            this.webView = webView;
        }

        /**
         * Flags are ignored here, while the library player acts on them in fullscreen.
         */
        @Override
        public void addFullscreenControlFlag(int controlFlags) {
        }

        @Override
        public void loadVideo(String videoId) {
            webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
        }
    }
}
