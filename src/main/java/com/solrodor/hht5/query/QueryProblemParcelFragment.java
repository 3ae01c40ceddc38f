/*
 * Shows one row for each ProblemType, in enum order, with a count fetched from the server, and
 * opens ProblemListActivity for a type whose count is not zero. onCreateView sets up the list with
 * a map built from an empty list, then starts ProblemListCountTask. When that task ends, its map
 * replaces the field and the adapter redraws. Rows and the click listener both read counts through
 * the shared problemTypeIntegerMap.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.query.problem.ProblemListActivity;
import com.solrodor.hht5.query.problem.ProblemType;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.Map;

public class QueryProblemParcelFragment extends QueryBaseFragment {

    private ListView problemList;
    private ProblemListAdapter adapter;
    private Map<ProblemType, Integer> problemTypeIntegerMap;
    private View progressBarView;

    @Override
    protected View getNotHideKeyBoardView() {
        return problemList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_problem_parcel, null);
        problemList = (ListView) view.findViewById(R.id.problem_list);
        progressBarView = view.findViewById(R.id.query_progress_bar);
        // Built by ProblemType.covertToMap from an empty list, so the adapter and the click
        // listener have a map before the server counts arrive.
        problemTypeIntegerMap = ProblemType.covertToMap(Lists.newArrayList());
        adapter = new ProblemListAdapter();
        problemList.setAdapter(adapter);
        problemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProblemType problemType = adapter.getItem(position);
                // A row whose count is zero opens nothing.
                if (problemTypeIntegerMap.get(problemType) != 0) {
                    gotoProblemDetailActivity(problemType);
                }
            }
        });
        new ProblemListCountTask().execute();
        return view;
    }

    private void gotoProblemDetailActivity(ProblemType problemType) {
        Intent intent = new Intent(getActivity(), ProblemListActivity.class);
        // The chosen type is passed in the extra named problem_type.
        intent.putExtra("problem_type", problemType);
        startActivity(intent);
    }

    class ProblemListAdapter extends HHT5BaseAdapter<QueryProblemItemView> {

        @Override
        protected void updateView(QueryProblemItemView view, int position) {
            // Positions map straight onto ProblemType.values(), the same order that getItem and
            // getCount use.
            ProblemType problemType = ProblemType.values()[position];
            view.updateModel(problemType, problemTypeIntegerMap.get(problemType));
        }

        @Override
        protected QueryProblemItemView buildView(ViewGroup parent) {
            return new QueryProblemItemView(getActivity());
        }

        @Override
        public int getCount() {
            return ProblemType.values().length;
        }

        @Override
        public ProblemType getItem(int position) {
            return ProblemType.values()[position];
        }
    }

    class ProblemListCountTask extends AsyncTask<Void, Void, Map<ProblemType, Integer>> {

        @Override
        protected void onPreExecute() {
            progressBarView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Map<ProblemType, Integer> doInBackground(Void... params) {
            // Counts are fetched off the main thread, with a new ProxyServer on each run.
            ProxyServer proxyServer = new ProxyServer();
            return proxyServer.countProblems();
        }

        @Override
        protected void onPostExecute(Map<ProblemType, Integer> problemTypeIntegerMap) {
            // Replaces the fragment's map with the fetched one, then redraws, hides the progress
            // bar shown in onPreExecute and gives focus back to the list.
            QueryProblemParcelFragment.this.problemTypeIntegerMap = problemTypeIntegerMap;
            adapter.notifyDataSetChanged();
            progressBarView.setVisibility(View.GONE);
            problemList.requestFocus();
        }
    }
}
