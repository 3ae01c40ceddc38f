/*
 * Shows a product group's tree details as a list whose rows can be unfolded and folded by tapping
 * or by the right and left d-pad keys. Each TreeDetail is wrapped in a TreeNodeData that carries
 * its depth. Unfolding inserts a row's children one level deeper at its position, and folding asks
 * the adapter to remove them. While attached, the fragment turns the activity's search button into
 * a remark button that opens the remark for the last clicked or selected row. A back press inside
 * the list pops the fragment back stack.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ProductGroup;
import com.solrodor.hht5.domain.TreeDetail;
import com.solrodor.hht5.pickdestination.TreeNodeData;
import com.solrodor.hht5.view.TreeListView;

import java.util.ArrayList;
import java.util.List;

public class QueryDestinationListFragment extends Fragment {

    private ProductGroup productGroup;

    private TreeListView destinationList;

    private QueryTreeListAdapter treeListAdapter;

    private ImageView remarkButton;

    /**
     * Position of the last clicked or key-selected row. It starts at 0 as an int field, so the
     * remark button's check against -1 passes before any selection and uses row 0.
     */
    private int selectedDestinationPosition;

    /**
     * The group is held only in this field, and its tree details become the level-0 rows.
     */
    public QueryDestinationListFragment(ProductGroup productGroup) {
       this.productGroup = productGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.query_destination_list_fragment, null);
        initDestinationList(contentView);
        initRemarkButton();
        // With the back button unable to take focus, d-pad focus stays on the destination list.
        setBackButtonShouldNotFocus();
        return contentView;
    }

    private void setBackButtonShouldNotFocus() {
        getActivity().findViewById(R.id.back_button).setFocusable(false);
    }

    @Override
    public void onDetach() {
        // initRemarkButton made the activity's search button visible, so it is hidden again when
        // the fragment leaves.
        remarkButton.setVisibility(View.GONE);
        super.onDetach();
    }

    private void initDestinationList(View contentView) {
        destinationList = (TreeListView) contentView.findViewById(R.id.destination_tree_list);

        treeListAdapter = new QueryTreeListAdapter(getActivity(),R.layout.pick_destination_list_item_view);
        treeListAdapter.setData(getQueryNodeData(productGroup.getTreeDetails(),0));
        destinationList.setAdapter(treeListAdapter);
        destinationList.setBackPressListener(new TreeListView.OnBackPressListener() {
            @Override
            public void onBackPressed() {
                QueryDestinationListFragment.this.onBackPressed();
            }
        });

        destinationList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        destinationList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a collapsed row shows its remark, if any, and unfolds it. A tap on an
                // expanded row folds it. Either way the row becomes the one the remark button
                // uses.
                if (treeListAdapter.getItem(position).isCollapsed()) {
                    showToastIfHasRemark(position);
                    unfoldLocationList(position);
                } else {
                    foldLocationList(position);
                }
                view.setSelected(true);
                selectedDestinationPosition = position;
            }
        });

        destinationList.setOnItemSelectedListener(new ListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                selectedDestinationPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        destinationList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // getSelectedItemPosition gives -1 when no row is selected, which is why both key
                // branches test for it.
                int selectedItemPosition = destinationList.getSelectedItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right unfolds only collapsed rows, so an expanded row never gets its
                        // children inserted twice. Right and left are consumed even when nothing
                        // changes, and all other keys pass on.
                        if (selectedItemPosition > -1 && treeListAdapter.getItem(selectedItemPosition).isCollapsed()) {
                            unfoldLocationList(selectedItemPosition);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (selectedItemPosition > -1) {
                            foldLocationList(selectedItemPosition);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        destinationList.setFocusable(true);
        destinationList.requestFocus();
    }

    private void onBackPressed() {
        getFragmentManager().popBackStack();
    }

    private void initRemarkButton() {
        remarkButton = (ImageView) getActivity().findViewById(R.id.search_button);
        remarkButton.setImageResource(R.drawable.bg_commen_remark_button_selector);
        remarkButton.setVisibility(View.VISIBLE);
        remarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDestinationPosition > -1) {
                    // The remark comes from the node that the adapter's getRoot returns for the
                    // selected position, and it is passed under the "outOfScopeRemark" extra.
                    TreeNodeData item = treeListAdapter.getRoot(selectedDestinationPosition);
                    Intent showRemarkIntent = new Intent(getActivity(), OutOfScopeRemarkActivity.class);
                    showRemarkIntent.putExtra("outOfScopeRemark",((TreeDetail)item.getNodeInfo()).getRemark());
                    startActivity(showRemarkIntent);
                }
            }
        });
    }

    private List<TreeNodeData> getQueryNodeData(List<TreeDetail> treeDetails,final int level) {
        // Lists.transform returns a lazy view that calls apply on every access. Copying it into an
        // ArrayList builds each TreeNodeData once and gives the adapter a list of its own.
        return new ArrayList<>(Lists.transform(treeDetails, new Function<TreeDetail, TreeNodeData>() {
            @Override
            public TreeNodeData apply(TreeDetail treeDetail) {
                return new TreeNodeData<>(treeDetail, level);
            }
        }));
    }

    private void showToastIfHasRemark(int position) {
        // Row data is cast to TreeDetail, which holds because every node is built from a
        // TreeDetail in getQueryNodeData.
        final TreeDetail treeDetail = (TreeDetail) treeListAdapter.getItem(position).getNodeInfo();
        if (treeDetail.hasRemark()) {
            Toast.makeText(getActivity(), treeDetail.getRemark(), Toast.LENGTH_LONG).show();
        }
    }

    private void unfoldLocationList(int position) {
        // Children are wrapped one level below their parent and inserted at the parent's position.
        // For example, a level-1 row at position 3 with two children adds two level-2 nodes there.
        // notifyDataSetChanged then redraws the list.
        TreeNodeData item = treeListAdapter.getItem(position);
        destinationList.setSelection(position);
        treeListAdapter.addChildrenAtIndex(getQueryNodeData(loadChildLocations((TreeDetail) item.getNodeInfo()), item.getLevel() + 1), position);
        treeListAdapter.notifyDataSetChanged();
    }

    private List<TreeDetail> loadChildLocations(TreeDetail treeDetail){
        return treeDetail.getChildren();
    }

    private void foldLocationList(int selectedItemPosition) {
        // Which rows count as children is decided inside the adapter. The list is refreshed after
        // the removal so it matches the data.
        treeListAdapter.removeChildrenAtIndex(selectedItemPosition);
        treeListAdapter.notifyDataSetChanged();
    }
}
