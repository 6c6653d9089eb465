/*
 * Adapts AsyncTask for work with no parameters or result. The final overrides route doInBackground
 * and onSuccess to no-argument versions, so subclasses implement only those.
 */
package com.prirero.android.concurrent;

/**
 * An AsyncTask without parameters, progress or result.
 */
public abstract class SimpleTask extends AsyncTask<Void, Void, Void> {

    protected abstract void doInBackground() throws Exception;

    protected void onSuccess() {
    }

    @Override
    protected final Void doInBackground(Void... params) throws Exception {
        doInBackground();
        return null;
    }

    @Override
    protected final void onSuccess(Void ignored) {
        onSuccess();
    }
}
