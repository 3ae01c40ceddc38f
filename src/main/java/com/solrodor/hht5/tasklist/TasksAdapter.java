package com.solrodor.hht5.tasklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of TaskListView. Each view model builds its own row, so rows of several kinds share one
 * list.
 */
class TasksAdapter extends BaseAdapter {

    private List<TaskListView.TaskListViewModel> viewModels = new ArrayList<TaskListView.TaskListViewModel>();

    /**
     * For a list that is not shown yet; update also redraws.
     */
    public void setData(List<TaskListView.TaskListViewModel> viewModels) {
        this.viewModels = viewModels;
    }

    public void update(List<TaskListView.TaskListViewModel> viewModels) {
        setData(viewModels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewModels.size();
    }

    @Override
    public TaskListView.TaskListViewModel getItem(int position) {
        return viewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }
}
