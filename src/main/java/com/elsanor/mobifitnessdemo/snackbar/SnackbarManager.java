/*
 * Process-wide queue that shows one snackbar at a time. It listens to each shown snackbar so that
 * the next one starts once it hides.
 */
package com.elsanor.mobifitnessdemo.snackbar;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows snackbars one at a time: the next one waits until the current one is hidden.
 */
public final class SnackbarManager extends Snackbar.SimpleSnackbarListener {
    private static final SnackbarManager INSTANCE = new SnackbarManager();

    private final Queue<Snackbar> mQueue = new ArrayDeque<>();
    private Snackbar mCurrent;

    public static SnackbarManager getInstance() {
        return INSTANCE;
    }

    public void show(Snackbar snackbar) {
        mQueue.add(snackbar);
        showNext();
    }

    @Override
    public void onHidden(Snackbar snackbar) {
        // Only the current snackbar frees the slot; hiding any other one still calls showNext but
        // shows nothing while one is current.
        if (snackbar == mCurrent) {
            mCurrent = null;
        }
        showNext();
    }

    private void showNext() {
        while (mCurrent == null && !mQueue.isEmpty()) {
            Snackbar next = mQueue.poll();
            // A snackbar whose activity is finishing is dropped, and the loop tries the next one.
            if (next.getActivity().isFinishing()) continue;
            mCurrent = next;
            next.addListener(this);
            next.showInternal();
        }
    }
}
