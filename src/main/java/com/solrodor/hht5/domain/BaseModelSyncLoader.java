/*
 * Runs the subclass's doLoad synchronously on the calling thread and passes its result to the
 * listener from setOnLoadedListener; with no listener set, the result is discarded.
 */
package com.solrodor.hht5.domain;

public abstract class BaseModelSyncLoader<TCriteria, TResult> implements ModelLoader<TCriteria, TResult> {

    private OnLoadedListener<TResult> listener;

    @Override
    public void load(TCriteria criteria) {
        TResult loadedModel = doLoad(criteria);

        if (listener != null) {
            listener.onLoaded(loadedModel);
        }
    }

    protected abstract TResult doLoad(TCriteria criteria);

    @Override
    public void setOnLoadedListener(OnLoadedListener<TResult> listener) {
        this.listener = listener;
    }
}
