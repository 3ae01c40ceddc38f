/*
 * Backs the problem ListView with ProblemListViewModel rows. Each view model builds or reuses its
 * own row view, and the adapter wires that view's appeal and query-detail clicks to the two
 * listeners set by the hosting activity, handing over the clicked row's view model.
 */
package com.solrodor.hht5.query.problem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;

import java.util.List;

public class ProblemAdapter extends BaseAdapter {
	private List<ProblemListViewModel> data = Lists.newArrayList();
	private OnAppealListener onAppealListener;
	private OnQueryDetailListener onQueryDetailListener;

	public void setData(List<ProblemListViewModel> data) {
		// Keeps the given list itself, not a copy, and redraws.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProblemListViewModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProblemListViewModel problemListViewModel = data.get(position);
		// The recycled convertView is cast to ProblemListView and handed to the view model to
		// reuse or replace.
		ProblemListView view = problemListViewModel.getView((ProblemListView) convertView);
		// Listeners are rebound on every call because a recycled view may last have shown another
		// row; the new closures capture this position's view model.
		initListener(problemListViewModel, view);
		return view;
	}

	private void initListener(final ProblemListViewModel problemListViewModel, ProblemListView view) {
		view.setOnAppealListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored listeners are called directly, so both setters must run before any
				// row is clicked.
				onAppealListener.onAppeal(problemListViewModel);
			}
		});
		view.setOnQueryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onQueryDetailListener.onQueryDetail(problemListViewModel);
			}
		});
	}

	public void setOnAppealListener(OnAppealListener onAppealListener) {
		this.onAppealListener = onAppealListener;
	}

	public void setOnQueryDetailListener(OnQueryDetailListener onQueryDetailListener) {
		this.onQueryDetailListener = onQueryDetailListener;
	}

	public interface OnAppealListener {
		void onAppeal(ProblemListViewModel problemListViewModel);
	}

	public interface OnQueryDetailListener {
		void onQueryDetail(ProblemListViewModel problemListViewModel);
	}
}
