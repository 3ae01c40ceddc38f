/*
 * Shows a dialog for entering a new customer's company name and saves it. On save, a blank name
 * only raises a toast and leaves the dialog open. Otherwise a Customer tied to the logged-in
 * account is written to the runtime database, inserted at the top of the shared adapter, and the
 * list's check mark is moved to follow the shifted checked row. Cancel closes the dialog without
 * saving.
 */
package com.solrodor.hht5.invoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.BaseDialogFragment;

import java.util.Arrays;

public class CustomerAddDialog extends BaseDialogFragment {

    /**
     * Adapter shared with the managing activity. It stays null when the no-argument constructor is
     * used, and then a new customer is saved to the database but is not added to any list.
     */
    private CustomerInfoAdapter customerInfoAdapter;

    public CustomerAddDialog() {
    }

    public CustomerAddDialog(CustomerInfoAdapter customerInfoAdapter) {
        this.customerInfoAdapter = customerInfoAdapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final HHTAlertDialog dialog = new HHTAlertDialog(getActivity());
        dialog.setContentView(buildContentView());

        View saveButton = dialog.findViewById(R.id.positive_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is looked up on every click, so the text is read as it stands at the
                // moment of saving.
                EditText customerNameView = (EditText) dialog.findViewById(R.id.customer_name);
                String customerName = customerNameView.getText().toString();

                if (StringUtil.isBlank(customerName)) {
                    Toast.makeText(getActivity(), R.string.input_company_name, Toast.LENGTH_SHORT).show();
                } else {
                    // The new customer is owned by the account of the current login session.
                    Customer customer = new Customer(customerName, Configuration.getLogInSessionAccountID());
                    // saveCustomers takes a list, so the single customer is wrapped in a
                    // one-element list.
                    RuntimeDatabaseHelper.runtimeDatabaseHelper().saveCustomers(Arrays.asList(customer));
                    // The database write happens before this check, so the customer is stored even
                    // when no list is attached.
                    if (customerInfoAdapter != null) {
                        customerInfoAdapter.addData(customer);
                        // The list's check mark stays at its index, so it is moved with the
                        // shifted checked row.
                        if (customerInfoAdapter.getCheckedPosition() != Integer.MIN_VALUE) {
                            ((ListView) getActivity().findViewById(R.id.customer_list)).setItemChecked(customerInfoAdapter.getCheckedPosition(), true);
                        }
                    }
                    // The dialog closes only after a successful save; a blank name keeps it open
                    // so the name can be corrected.
                    dismiss();
                }
            }
        });

        View negativeButton = dialog.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }


    /**
     * Inflated with no parent because the dialog adopts it as its content view. The editor dialog
     * uses the same layout.
     */
    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.customer_editor, null);
    }
}
