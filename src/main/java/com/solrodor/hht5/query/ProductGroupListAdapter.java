/*
 * Adapter that lists product groups by name, inflating product_type_item rows and reusing recycled
 * ones. setData swaps in new data and clear empties it, and each asks the list to redraw.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ProductGroup;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ProductGroupListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductGroup> productGroupList = new ArrayList<>();

    public ProductGroupListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return productGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return productGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; attachToRoot false leaves adding the row to
        // the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_type_item, parent, false);
        }

        setProductTypeName(position, convertView);

        return convertView;
    }

    private void setProductTypeName(int position, View view) {
        TextView name = (TextView) view.findViewById(R.id.product_type_name);
        String productName = productGroupList.get(position).getProductName();
        // A blank product name falls back to the product code, so a group with a blank name and
        // code "X" shows "X".
        if (StringUtil.isBlank(productName)) {
            productName = productGroupList.get(position).getProductCode();
        }
        name.setText(productName);
    }

    public void clear() {
        // Empties the list object in place; after setData this is the caller's own list, so that
        // list is emptied too.
        productGroupList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<ProductGroup> productGroups) {
        this.productGroupList = productGroups;
        notifyDataSetChanged();
    }

}
