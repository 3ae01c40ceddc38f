/*
 * Base screen for printing: it runs the subclass's validators, connects the printer with a
 * progress dialog, checks that the device can print and then calls the subclass's starPrint. The
 * printer's connection listener is registered in the constructor, so every connection outcome
 * reaches onHandleAfterTryConnecting. Validators are built in onCreate, so tryStartPrint relies on
 * onCreate having run. After one successful connection the private isConnected flag skips
 * connecting on later prints and goes straight to the device check.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.domain.BluetoothState;
import com.solrodor.hht5.invoice.command.PrintCommand;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public abstract class PrintActivity extends HHT5BaseActivity {

    private List<PrintValidator> printValidatorList;
    private HHT5Dialog printerConnectDialog;
    protected final Printer printer;
    /**
     * Set true only after a successful connection, and never cleared in this class.
     */
    private boolean isConnected;

    public PrintActivity(Printer printer, int stubId) {
        super(stubId);
        this.printer = printer;
        this.printer.setOnConnectedListener(getOnConnectedListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printValidatorList = getPrintValidatorList();
    }

    /**
     * While connecting, only the cancel button is shown; a failed attempt adds retry, which
     * returns to the cancel-only style, restarts the animation and reconnects.
     */
    protected void showConnectDialog(final Context context) {
        printerConnectDialog = new HHT5Dialog(this);
        printerConnectDialog.setNegativeButton(context.getString(R.string.cancel_connect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printerConnectDialog.dismiss();
            }
        });

        printerConnectDialog.setPositiveButton(context.getString(R.string.retry_connect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printerConnectDialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
                printerConnectDialog.startAnimation();
                printer.connect();
            }
        });

        printerConnectDialog.setTitle(context.getString(R.string.connecting));
        printerConnectDialog.withCustomAnimation(R.drawable.wifi_connecting_animation);
        printerConnectDialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
        printerConnectDialog.show();
    }

    protected void onHandleAfterTryConnecting(BluetoothState bluetoothState) {
        // The title always reflects the reported state; on failure, a reconnect hint is added and
        // retry becomes visible.
        printerConnectDialog.setTitle(bluetoothState.getString(getApplicationContext()));
        if (bluetoothState.isFailed) {
            printerConnectDialog.setMessage(getString(R.string.tip_reconnect_bluetooth));
            printerConnectDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        } else {
            // A dialog that is no longer showing means the user cancelled while connecting.
            if (!printerConnectDialog.isShowing()) {
                // Disconnects so a connection the user abandoned is not kept, and isConnected
                // stays false.
                printer.disConnect();
                return;
            }
            printerConnectDialog.dismiss();

            // Printing starts before the flag is set, so a second print request goes straight to
            // the device check.
            validateAndPrintInvoice();
            isConnected = true;
        }
    }

    private void validateAndPrintInvoice() {
        // A low-battery result offers printing anyway; any other unprintable result only shows its
        // message as a toast.
        PrintValidator printValidator = getPrintDeviceValidator();
        if (printValidator.isIllegal()) {
            printValidator.handleError();
        } else {
            starPrint();
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects on every destroy, whether or not a connection was made.
        printer.disConnect();
        if (printerConnectDialog != null && printerConnectDialog.isShowing()) {
            printerConnectDialog.cancel();
        }
        super.onDestroy();
    }

    protected void tryStartPrint() {

        // Validators run in list order and stop at the first failure. Example: with [A passes, B
        // fails, C], A.handleSuccess and B.handleError run, C is never checked and no connection
        // is attempted.
        for (PrintValidator printValidator : printValidatorList) {
            if (printValidator.isIllegal()) {
                printValidator.handleError();
                return;
            } else {
                printValidator.handleSuccess();
            }
        }

        // Subclasses may override this step; the remote-validating bill screen does so and later
        // reaches connectPrinter.
        tryConnectPrinter();

    }

    protected void tryConnectPrinter() {
        if (!isConnected) {
            showConnectDialog(this);
            printer.connect();
        } else {
            validateAndPrintInvoice();
        }
    }

    private PrintValidator getPrintDeviceValidator() {

        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                return !printer.isPrintable();
            }

            @Override
            public void handleError() {

                // Uses the printer's latest detection to choose between a toast and the
                // low-battery dialog.
                PrintCommand.DetectResult currentDetectResult = printer.getCurrentDetectResult();
                if (!isLowBattery(currentDetectResult)) {
                    Toast.makeText(getApplicationContext(), currentDetectResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showLowBatteryTipDialog(currentDetectResult.getMessage());
                }
            }
        };
    }

    private boolean isLowBattery(PrintCommand.DetectResult currentDetectResult) {
        return currentDetectResult.getResultType() == PrintCommand.DetectResultType.LOW_BATTERY;
    }

    /**
     * Same steps as the base tryConnectPrinter, kept so subclasses that override tryConnectPrinter
     * can still reach the real connect-or-print logic.
     */
    protected void connectPrinter() {
        if (!isConnected) {
            showConnectDialog(this);
            printer.connect();
        } else {
            validateAndPrintInvoice();
        }
    }

    /**
     * A print whose writes did not all go through is told to the user; the caller then records
     * nothing.
     */
    protected boolean printBody(PrintContent printContent) {
        // The printer reports whether all writes went through; false triggers the toast below.
        boolean printed = printer.printBody(printContent);
        if (!printed) {
            Toast.makeText(getApplicationContext(), R.string.connect_device_fail, Toast.LENGTH_SHORT).show();
        }
        return printed;
    }

    private void showLowBatteryTipDialog(String title) {
        final HHT5Dialog dialog = new HHT5Dialog(this);
        dialog.setTitle(title);
        dialog.setMessage(getString(R.string.tip_low_battery_message));
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        dialog.setPositiveButton(getString(R.string.print), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Printing here goes straight to starPrint, bypassing the printable check that
                // flagged the low battery.
                starPrint();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected Printer.OnConnectedListener getOnConnectedListener() {
        return new Printer.OnConnectedListener() {
            @Override
            public void afterConnected(BluetoothState bluetoothState) {
                onHandleAfterTryConnecting(bluetoothState);
            }
        };
    }

    /**
     * Called once in onCreate; tryStartPrint runs these validators in list order.
     */
    protected abstract List<PrintValidator> getPrintValidatorList();
    /**
     * Called only after the device check passes, or when the user chooses to print despite a low
     * battery.
     */
    protected abstract void starPrint();

    /**
     * Only isIllegal must be implemented; handleError and handleSuccess do nothing unless
     * overridden.
     */
    public static abstract class PrintValidator {
        protected PrintValidator() {
        }

        public abstract boolean isIllegal();
        public void handleError() {
        }

        public void handleSuccess() {
        }
    }
}
