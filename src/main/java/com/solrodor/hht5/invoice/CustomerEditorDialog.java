/*
 * Edits the company name of the customer currently checked in the shared adapter. The name field
 * starts filled with that customer's name. On save, a blank name only raises a toast. Otherwise
 * the name is set on the adapter's own Customer object, the change is written to the runtime
 * database and the list is redrawn. Callers open it only when a row is checked, because with no
 * row checked the adapter hands back Customer.EMPTY.
 */
package com.solrodor.hht5.invoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.BaseDialogFragment;

public class CustomerEditorDialog extends BaseDialogFragment {

    /**
     * Needed for every step here, since both the pre-filled text and the customer that gets saved
     * come from the adapter's checked item.
     */
    private CustomerInfoAdapter customerInfoAdapter;

    public CustomerEditorDialog() {
    }

    public CustomerEditorDialog(CustomerInfoAdapter customerInfoAdapter) {
        this.customerInfoAdapter = customerInfoAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog re-created without the adapter has no customer to edit, so it is not shown.
        setShowsDialog(customerInfoAdapter != null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final HHTAlertDialog dialog = new HHTAlertDialog(getActivity());
        dialog.setContentView(buildContentView());

        final EditText customerNameView = (EditText) dialog.findViewById(R.id.customer_name);
        // Pre-fills the field with the current name so the user edits it rather than typing it
        // again.
        Customer customer = customerInfoAdapter.getCheckedItem();
        customerNameView.setText(customer.getCompanyName());

        View saveButton = dialog.findViewById(R.id.positive_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText customerNameView = (EditText) dialog.findViewById(R.id.customer_name);
                String customerName = customerNameView.getText().toString();

                if (StringUtil.isBlank(customerName)) {
                    Toast.makeText(getActivity(), R.string.input_company_name, Toast.LENGTH_SHORT).show();
                } else {
                    // Re-read at click time. It is the same object held in the adapter's list, so
                    // setting the name changes the visible row as well, and notifyDataSetChanged
                    // then redraws it.
                    Customer customer = customerInfoAdapter.getCheckedItem();
                    customer.setCompanyName(customerName);
                    // Persisted before the list is refreshed, so the screen shows only a name that
                    // has already been stored.
                    RuntimeDatabaseHelper.runtimeDatabaseHelper().updateCustomer(customer);
                    customerInfoAdapter.notifyDataSetChanged();
                    dismiss();
                }
            }
        });

        View negativeButton = dialog.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the customer object untouched, so any text typed so far is
                // discarded.
                dismiss();
            }
        });
        return dialog;
    }


    /**
     * Same layout as the add dialog; only the pre-filled name and the save action differ.
     */
    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.customer_editor, null);
    }
}
