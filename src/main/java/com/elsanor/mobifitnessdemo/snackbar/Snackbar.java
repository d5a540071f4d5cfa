/*
 * Shows a small message bar over an activity's content view, slides it up, waits, slides it back
 * down and removes it. Callers configure it through chained setters and call show, which hands the
 * bar to SnackbarManager rather than displaying it. showInternal does the actual display: it
 * inflates and fills the layout, adds it to the content view and starts the slide-in just before
 * the next draw. When the slide-in ends, a delayed hide on the main-thread handler slides the bar
 * away and removes its view. Registered listeners are told when it is shown, hidden and clicked.
 */
package com.elsanor.mobifitnessdemo.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class Snackbar {
    private static final String TAG = LogHelper.getTag(Snackbar.class);
    private static final long ANIMATION_DURATION = 200;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread; it is static and shared
     * by every instance.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static final long LENGTH_LONG = 3500L;
    public static final long LENGTH_SHORT = 2000L;
    private final Activity mActivity;

    private String mTitle;
    private String mMessage;
    private Runnable mActionHandler;
    private String mActionText;
    private View mView;
    /**
     * Milliseconds the bar stays fully in place between the end of the slide-in and the start of
     * hide; by default LENGTH_SHORT, 2000 ms.
     */
    private long mDuration = LENGTH_SHORT;
    private final List<SnackbarListener> mListeners = new ArrayList<>();
    private boolean mWasShown;

    public Snackbar(Activity activity) {
        mActivity = activity;
    }

    public static Snackbar with(Activity activity) {
        return new Snackbar(activity);
    }

    public Snackbar title(String title) {
        this.mTitle = title;
        return this;
    }

    public Snackbar message(String message) {
        this.mMessage = message;
        return this;
    }

    public Snackbar title(int resTitle) {
        this.mTitle = mActivity.getString(resTitle);
        return this;
    }

    public Snackbar message(int resMessage) {
        this.mMessage = mActivity.getString(resMessage);
        return this;
    }

    public Snackbar action(int resText, Runnable actionHandler) {
        return action(mActivity.getString(resText), actionHandler);
    }

    public Snackbar action(String text, Runnable actionHandler) {
        this.mActionText = text;
        this.mActionHandler = actionHandler;
        return this;
    }

    public Snackbar duration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void show() {
        SnackbarManager.getInstance().show(this);
    }

    public void showInternal() {
        // Set before the view is built, so wasShown is already true while the layout is being set
        // up.
        mWasShown = true;
        setupLayout();
        // The slide-in needs the view's measured height, which is only known after layout, so it
        // starts in the pre-draw callback. The listener removes itself so later redraws do not
        // restart the animation.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                showAnimating();
                mView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // onShown fires right after the view is added, before the pre-draw callback has run the
        // slide-in.
        dispatchOnShown();
    }

    private void showAnimating() {
        // An offset equal to the view's own height moves it fully below its laid-out place;
        // animating to 0 slides it up into view.
        mView.setTranslationY(mView.getHeight());
        mView.animate()
                .translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The timer starts only when the slide-in ends, so the bar is on screen
                        // for the slide-in time plus mDuration before hide begins.
                        sHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, mDuration);
                    }
                });
    }

    private void setupLayout() {
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        //noinspection ConstantConditions
        mView = mActivity.getLayoutInflater()
                .inflate(R.layout.snackbar, content, false);
        content.addView(mView);

        TextView title = mView.findViewById(R.id.title);
        TextView message = mView.findViewById(R.id.message);
        TextView action = mView.findViewById(R.id.action);

        title.setText(mTitle);
        // A null or empty title hides the title view, while the message view stays visible even
        // when the message is empty.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        action.setText(mActionText);
        action.setVisibility(TextUtils.isEmpty(mActionText) ? View.GONE : View.VISIBLE);
        // Without a handler, no click listener is set on the action view, even if its text is
        // visible.
        if (mActionHandler != null) {
            action.setOnClickListener((view) -> mActionHandler.run());
        }
        mView.setOnClickListener((v) -> dispatchOnClick());
    }

    public void hide() {
        LogHelper.i(TAG, "hide " + this);
        // Uses mView, so it must run only after showInternal has built the view.
        mView.animate()
                .translationY(mView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogHelper.i(TAG, "on hide animation ended " + Snackbar.this);
                        final ViewGroup content = mActivity.findViewById(android.R.id.content);
                        // The view leaves the content view only when the slide-out has ended, and
                        // onHidden is dispatched only after that.
                        content.removeView(mView);
                        dispatchOnHidden();
                    }
                });
    }

    public boolean wasShown() {
        return mWasShown;
    }

    public Snackbar addListener(SnackbarListener listener) {
        mListeners.add(listener);
        return this;
    }

    public Snackbar removeListener(SnackbarListener listener) {
        mListeners.remove(listener);
        return this;
    }

    private void dispatchOnShown() {
        for (SnackbarListener listener : mListeners) {
            listener.onShown(this);
        }
    }

    private void dispatchOnHidden() {
        for (SnackbarListener listener : mListeners) {
            listener.onHidden(this);
        }
    }

    private void dispatchOnClick() {
        for (SnackbarListener listener : mListeners) {
            listener.onClick();
        }
    }

    public interface SnackbarListener {
        void onShown(Snackbar snackbar);

        void onHidden(Snackbar snackbar);

        void onClick();
    }

    /**
     * Empty bodies for all three callbacks, so a caller can override just the ones it needs.
     */
    public static class SimpleSnackbarListener implements SnackbarListener {
        @Override
        public void onShown(Snackbar snackbar) {
        }

        @Override
        public void onHidden(Snackbar snackbar) {
        }

        @Override
        public void onClick() {
        }
    }
}
