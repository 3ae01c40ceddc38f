/*
 * Lists five invoice formats. Each builds its own print command on the given device name and
 * Bluetooth socket and returns a localized label from the application's resources as its string
 * form. InvoicePrinter calls getCommand with the type selected in Configuration.
 */
package com.solrodor.hht5.invoice;

import android.bluetooth.BluetoothSocket;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.invoice.command.DalianTaxCommand;
import com.solrodor.hht5.invoice.command.HebeiTaxCommand;
import com.solrodor.hht5.invoice.command.InvoicePrintCommand;
import com.solrodor.hht5.invoice.command.NewOneBlackFlagCommand;
import com.solrodor.hht5.invoice.command.NewTwoBlackFlagCommand;
import com.solrodor.hht5.invoice.command.ShanghaiTaxCommand;

public enum InvoiceType {
    HEBEI_INVOICE {
        @Override
        public InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket) {
            HebeiTaxCommand command = new HebeiTaxCommand(deviceName, socket);
            // Only the Hebei command is also given a tax fee description, read from the
            // application's string resources.
            command.setTaxFeeDescription(HHT5Application.getInstance().getString(R.string.tax_print_msg_of_hb));
            return command;
        }

        @Override
        public String toString() {
            // toString returns the localized label from the running application instance, so it
            // needs that instance to be set up.
            return HHT5Application.getInstance().getString(R.string.hebei_tax_receipt);
        }
    },
    SHANGHAI_INVOICE() {
        @Override
        public InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket) {
            return new ShanghaiTaxCommand(deviceName, socket);
        }

        @Override
        public String toString() {
            return HHT5Application.getInstance().getString(R.string.shanghai_tax_receipt);
        }
    },
    /**
     * InvoicePrintActivity disables number editing for this type and skips the cancellation print
     * and record when a print is cancelled.
     */
    NEW_ONE_BLACK_FLAG {
        @Override
        public InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket) {
            return new NewOneBlackFlagCommand(deviceName, socket);
        }

        @Override
        public String toString() {
            return HHT5Application.getInstance().getString(R.string.new_one_black_tax_receipt);
        }
    },
    NEW_TWO_BLACK_FLAG {
        @Override
        public InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket) {
            return new NewTwoBlackFlagCommand(deviceName, socket);
        }

        @Override
        public String toString() {
            return HHT5Application.getInstance().getString(R.string.new_two_black_tax_receipt);
        }
    },
    DALIAN_INVOICE {
        @Override
        public InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket) {
            return new DalianTaxCommand(deviceName, socket);
        }

        @Override
        public String toString() {
            return HHT5Application.getInstance().getString(R.string.dalian_tax_receipt);
        }
    };

    /**
     * Each constant must supply its own command; the device name and socket are passed to it
     * unchanged.
     */
    public abstract InvoicePrintCommand getCommand(String deviceName, BluetoothSocket socket);
}
