/*
 * Keeps callbacks in lists keyed by a string id. When that id fires, it runs every callback
 * registered under it, in the order they were added. relayEvent chains ids so that firing the
 * source also fires the target.
 */
package com.solrodor.hht5.domain;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackHost<T> {
	public interface Callback<T> {
		void onInvoke(T value);
	}
	Map<String, List<Callback<T>>> callbacks = new HashMap<String, List<Callback<T>>>();
	public void addCallback(String id, Callback<T> callback) {
		if(callbacks.containsKey(id))
			callbacks.get(id).add(callback);
		else {
			List<Callback<T>> list = new ArrayList<Callback<T>>();
			list.add(callback);
			callbacks.put(id, list);
		}
	}
	/**
	 * An id with no callbacks is logged and otherwise ignored.
	 */
	public void invoke(String id, T value) {
		Log.i("Callback Host", id);
		List<Callback<T>> list = callbacks.get(id);
		if(list != null)
		for (Callback<T> callback : list) {
			callback.onInvoke(value);
		}
	}
	/**
	 * Returns this so relays can be chained. Source and target must not form a cycle, because each
	 * relay calls invoke synchronously.
	 */
	public CallbackHost<T> relayEvent(String sourceId, final String targetId) {
		addCallback(sourceId,new Callback<T>() {
			@Override
			public void onInvoke(T value) {
				invoke(targetId, value);
			}
		});
		return this;
	}
	public void clear() {
		callbacks.clear();
	}
}
