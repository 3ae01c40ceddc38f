/*
 * Backs the customer ListView. It holds the customer list and a checked position, where
 * Integer.MIN_VALUE means no row is checked. The activity and both dialogs share one instance and
 * read the selection through getCheckedPosition and getCheckedItem. setData must be called before
 * the list asks for its count.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.view.ViewGroup;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.List;

public class CustomerInfoAdapter extends HHT5BaseAdapter<CustomerItemView> {
    /**
     * The list is held as given, not copied, so addData and removeData change the caller's list as
     * well.
     */
    private List<Customer> data;
    /**
     * Starts at the int default of 0 until setCheckedPosition is called; Integer.MIN_VALUE marks
     * that nothing is checked.
     */
    private int checkedPosition;
    private Context context;

    public CustomerInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void updateView(CustomerItemView view, int position) {
        view.setModel(getItem(position));
    }

    @Override
    public CustomerItemView buildView(ViewGroup parent) {
        return new CustomerItemView(context);
    }

    @Override
    protected void changeBackground(int position, CustomerItemView view) {
        // Backgrounds alternate by row parity: rows 0, 2, 4 get one drawable and rows 1, 3, 5 get
        // the other.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_customer_list_view_item_selected : R.drawable.bg_customer_list_view_item_unselected);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Customer getItem(int position) {
        return data.get(position);
    }


    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setData(List<Customer> data) {
        this.data = data;
    }

    public void addData(Customer customer) {
        // New customers go to position 0. This shifts every existing row down by one, so
        // checkedPosition is shifted with them.
        data.add(0, customer);
        // Example: with the row at position 2 checked, inserting a customer moves that row to 3,
        // so checkedPosition becomes 3 and still names the same customer.
        if (checkedPosition != Integer.MIN_VALUE) {
            checkedPosition++;
        }
        notifyDataSetChanged();
    }

    public List<Customer> getData() {
        return data;
    }

    public Customer getCheckedItem() {
        // Returns Customer.EMPTY instead of null when nothing is checked, so callers can read its
        // company name without a null check.
        return checkedPosition == Integer.MIN_VALUE ? Customer.EMPTY : data.get(checkedPosition);
    }

    public void removeData(Customer customer) {
        // Removes by equality and leaves checkedPosition alone; the caller decides where the check
        // mark goes next.
        data.remove(customer);
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }
}
