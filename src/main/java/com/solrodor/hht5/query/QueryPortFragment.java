/*
 * Fragment that shows a QueryPortContentView and reports its postcode field to the base class as
 * the view within which touches do not hide the keyboard.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrodor.hht5.R;

public class QueryPortFragment extends QueryBaseFragment {

    private EditText postCodeEditText;

    @Override
    protected View getNotHideKeyBoardView() {
        return postCodeEditText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        QueryPortContentView view = new QueryPortContentView(getActivity());
        // The field can be found right away because the view's constructor has already inflated
        // its layout.
        postCodeEditText = (EditText) view.findViewById(R.id.postcode);
        return view;
    }
}
