/*
 * Loads a result from given criteria and passes it to the listener set through
 * setOnLoadedListener.
 */
package com.solrodor.hht5.domain;

public interface ModelLoader<TCriteria, TResult> {

    void setOnLoadedListener(OnLoadedListener<TResult> listener);

    void load(TCriteria criteria);

    interface OnLoadedListener<TResult> {
        void onLoaded(TResult result);
    }
}
