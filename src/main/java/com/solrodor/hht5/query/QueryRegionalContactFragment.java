/*
 * Hosts a QueryRegionalContactView built in code, and returns that view's header input, found by
 * id, from getNotHideKeyBoardView.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.hht5.R;

public class QueryRegionalContactFragment extends QueryBaseFragment {

    private QueryRegionalContactView queryRegionalContactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queryRegionalContactView = new QueryRegionalContactView(getActivity());
        return queryRegionalContactView;
    }

    @Override
    protected View getNotHideKeyBoardView() {
        return queryRegionalContactView.findViewById(R.id.regional_contact_header_input);
    }
}
