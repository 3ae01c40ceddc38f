/*
 * Screen for managing the logged-in account's customers. It loads them into a single-choice list
 * and checks the row whose index arrives in the "customer_checked_index" extra. It lets the user
 * add, edit or delete customers through dialogs that share its adapter. The adapter's checked
 * position is the selection that edit, delete and finish act on, and each path keeps it in step
 * with the ListView's check mark. Finish hands the checked index and company name back to the
 * caller as the activity result.
 */
package com.solrodor.hht5.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5ConfirmDialog;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class CustomerManagementActivity extends HHT5BaseActivity {

    /**
     * Fragment tag used by both the add dialog and the edit dialog.
     */
    public static final String CUSTOMER_EDITOR_DIALOG = "customerEditorDialog";

    private View addButton;
    private View editButton;
    private View deleteButton;
    private View finishButton;


    private CustomerInfoAdapter customerInfoAdapter;
    private ListView customerListView;


    public CustomerManagementActivity() {
        super(R.layout.customer_management);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.customer_manager);

        // Order matters: initData needs the list view found by initUi, and initListener needs both
        // the buttons and the adapter.
        initUi();
        initData();
        initListener();

    }

    private void initData() {
        // When the caller passes no index, Integer.MIN_VALUE means no row starts out checked.
        int selectedPosition = getIntent().getIntExtra("customer_checked_index", Integer.MIN_VALUE);
        List<Customer> customers = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadCustomersByLoginAccount(Configuration.getLogInSessionAccountID());
        customerInfoAdapter = new CustomerInfoAdapter(this);
        customerInfoAdapter.setData(customers);
        // Single-choice mode makes the ListView keep one checked row and call setChecked on the
        // row views.
        customerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        customerListView.setAdapter(customerInfoAdapter);
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView moves the check mark by itself; this keeps the adapter's copy in
                // step so edit, delete and finish see the tapped row.
                customerInfoAdapter.setCheckedPosition(position);
            }
        });
        // Called after setAdapter so the ListView has rows to check.
        tryCheckItem(selectedPosition);
    }

    /**
     * Always stores the value in the adapter, but marks a row in the ListView only for a real
     * position, never for the none value.
     */
    private void tryCheckItem(int id) {
        customerInfoAdapter.setCheckedPosition(id);
        if (id != Integer.MIN_VALUE) {
            customerListView.setItemChecked(id, true);
        }
    }

    private void initListener() {

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs no selection, so this button has no checked-row guard.
                new CustomerAddDialog(customerInfoAdapter).show(CustomerManagementActivity.this.getSupportFragmentManager(), CUSTOMER_EDITOR_DIALOG);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing and deleting both require a checked row; without one, only a toast is
                // shown.
                if (customerInfoAdapter.getCheckedPosition() == Integer.MIN_VALUE) {
                    Toast.makeText(getApplicationContext(), R.string.select_edit_company, Toast.LENGTH_SHORT).show();
                } else {
                    new CustomerEditorDialog(customerInfoAdapter).show(CustomerManagementActivity.this.getSupportFragmentManager(), CUSTOMER_EDITOR_DIALOG);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerInfoAdapter.getCheckedPosition() == Integer.MIN_VALUE) {
                    Toast.makeText(getApplicationContext(), R.string.select_deleted_company, Toast.LENGTH_SHORT).show();
                } else {
                    final HHT5ConfirmDialog confirmDialog = new HHT5ConfirmDialog(CustomerManagementActivity.this, false);
                    confirmDialog.setTitle(getString(R.string.tip));
                    confirmDialog.setMessage(getString(R.string.confirm_to_delete));
                    confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //通知数据库
                            int checkedPosition = customerInfoAdapter.getCheckedPosition();
                            // The index is read when the user confirms, so it reflects any tap
                            // made while the confirm dialog was open.
                            Customer customer = customerInfoAdapter.getData().get(checkedPosition);
                            // The customer is removed from the database first and then from the
                            // list.
                            RuntimeDatabaseHelper.runtimeDatabaseHelper().deleteCustomerById(customer.getId());

                            //通知页面
                            customerInfoAdapter.removeData(customer);
                            // Example with five rows: deleting row 4 leaves four rows, so 4 equals
                            // the count and the check moves to row 3. Deleting row 2 keeps
                            // position 2, which now holds the next customer. Deleting the only row
                            // leaves no selection.
                            if (checkedPosition == customerInfoAdapter.getCount() && customerInfoAdapter.getCount() > 0) {
                                customerInfoAdapter.setCheckedPosition(checkedPosition - 1);
                                customerListView.setItemChecked(checkedPosition - 1, true);
                            } else if (customerInfoAdapter.getCount() == 0) {
                                customerInfoAdapter.setCheckedPosition(Integer.MIN_VALUE);
                            }
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With nothing checked this returns Integer.MIN_VALUE and the company name of
                // Customer.EMPTY.
                intent.putExtra("customer_checked_index", customerInfoAdapter.getCheckedPosition());
                intent.putExtra("customerName", customerInfoAdapter.getCheckedItem().getCompanyName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initUi() {
        // Looked up once here; every later step uses these references.
        addButton = findViewById(R.id.add_button);
        editButton = findViewById(R.id.edit_button);
        deleteButton = findViewById(R.id.delete_button);
        finishButton = findViewById(R.id.finish_button);
        customerListView = (ListView) findViewById(R.id.customer_list);
    }
}
