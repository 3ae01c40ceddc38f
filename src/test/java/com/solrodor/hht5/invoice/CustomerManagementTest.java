/*
 * Drives the customer-title screen the way the invoice print screen reaches it, after a real login
 * against the test gateway, and checks adding, editing, deleting and picking titles. Each test
 * starts from the print screen's customer field, which launches management for a result. The
 * launch intent is kept so the pick can be handed back to the print screen. Reopening the screen
 * shows whether changes were stored.
 */
package com.solrodor.hht5.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CustomerManagementTest {
    private InvoicePrintActivity print;
    /**
     * Kept from the launch so receiveResult can return the management screen's result under the
     * same request.
     */
    private Intent managementIntent;
    private CustomerManagementActivity management;

    /** The customer titles as the invoice print screen opens them. */
    @Before
    public void openFromThePrintScreen() throws Exception {
        AppTestSupport.startGateway();
        AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        print = Robolectric.buildActivity(InvoicePrintActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoicePrintActivity.class)
                .putExtra("billNumberList", new ArrayList<>(Arrays.asList("755800000017")))).setup().get();
        openManagement();
    }

    private void openManagement() {
        // Clicking the customer field is the only route used to open management; calling this
        // again builds a fresh instance that shows what was stored.
        print.findViewById(R.id.customer_name_view).performClick();
        managementIntent = shadowOf(print).getNextStartedActivityForResult().intent;
        management = Robolectric.buildActivity(CustomerManagementActivity.class, managementIntent).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    private Dialog press(int buttonId) {
        management.findViewById(buttonId).performClick();
        // Draining the main looper runs posted work, so the dialog is shown before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the dialog's name field and confirms, then idles the looper so the list reflects the
     * save before any assertion.
     */
    private void save(Dialog editor, String name) {
        ((EditText) editor.findViewById(R.id.customer_name)).setText(name);
        editor.findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ListView list() {
        return management.findViewById(R.id.customer_list);
    }

    private String row(int position) {
        return ((CustomerInfoAdapter) list().getAdapter()).getItem(position).getCompanyName();
    }

    @Test
    public void titlesAreAddedEditedDeletedAndOneIsPickedForTheInvoice() {
        save(press(R.id.add_button), "Futian Books");
        save(press(R.id.add_button), "Luohu Foods");
        // The newest title goes to the top: Luohu Foods was added second yet sits at row 0, so
        // Futian Books is now row 1.
        assertEquals("Luohu Foods", row(0));

        // Edit acts on the checked row, so checking row 1 makes the edit dialog open prefilled
        // with Futian Books.
        shadowOf(list()).performItemClick(1);
        Dialog editor = press(R.id.edit_button);
        assertEquals("Futian Books", ((EditText) editor.findViewById(R.id.customer_name)).getText().toString());
        save(editor, "Futian Books Ltd");

        shadowOf(list()).performItemClick(0);
        press(R.id.delete_button).findViewById(R.id.positive_button).performClick();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Futian Books Ltd", row(0));
        // A fresh management screen still shows the one renamed title, so the edit and the delete
        // were stored, not only held by the adapter.
        openManagement();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Futian Books Ltd", row(0));

        shadowOf(list()).performItemClick(0);
        management.findViewById(R.id.finish_button).performClick();
        // The result is fed back to the print screen by hand, which then shows the picked title in
        // its customer field.
        shadowOf(print).receiveResult(managementIntent, Activity.RESULT_OK, shadowOf(management).getResultIntent());
        assertEquals("Futian Books Ltd", ((TextView) print.findViewById(R.id.customer_name)).getText().toString());
    }

    @Test
    public void aNewTitleLeavesTheCheckOnThePickedOne() {
        save(press(R.id.add_button), "Futian Books");
        shadowOf(list()).performItemClick(0);
        save(press(R.id.add_button), "Luohu Foods");
        // Futian Books was checked at row 0; adding Luohu Foods above it moves the check with it
        // to row 1.
        assertEquals(1, list().getCheckedItemPosition());
        // Deleting the checked row removes Futian Books, leaving Luohu Foods at row 0.
        press(R.id.delete_button).findViewById(R.id.positive_button).performClick();
        assertEquals("Luohu Foods", row(0));
    }

    @Test
    public void theAddDialogOutlivesARecreatedScreen() {
        ActivityController<CustomerManagementActivity> controller = Robolectric.buildActivity(CustomerManagementActivity.class, managementIntent).setup();
        management = controller.get();
        press(R.id.add_button);
        controller.recreate();
        // The dialog opened before recreate is still the latest and can still save; reopening from
        // print shows the title was stored.
        save(ShadowDialog.getLatestDialog(), "Futian Books");
        openManagement();
        assertEquals("Futian Books", row(0));
    }

    @Test
    public void aBlankTitleOrNoPickedRowIsTold() {
        // A name of a single space counts as blank: a toast asks for a name and no row is added.
        save(press(R.id.add_button), " ");
        assertEquals(management.getString(R.string.input_company_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getCount());

        // With nothing checked, edit and delete each show their own toast.
        management.findViewById(R.id.edit_button).performClick();
        assertEquals(management.getString(R.string.select_edit_company), ShadowToast.getTextOfLatestToast());
        management.findViewById(R.id.delete_button).performClick();
        assertEquals(management.getString(R.string.select_deleted_company), ShadowToast.getTextOfLatestToast());
    }
}
