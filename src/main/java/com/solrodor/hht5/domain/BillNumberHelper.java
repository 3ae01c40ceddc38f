/*
 * Checks, classifies and formats bill numbers. verifyBillNumber strips whitespace, then requires
 * the length in Constants.BILL_NUMBER_LENGTH, digits only, and a first three digits outside the
 * prohibited list. Only then does it compute a check digit from characters 3 to 10 and compare it
 * with character 11.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class BillNumberHelper {

    /**
     * Three-digit prefixes that make a bill number invalid whatever its check digit; isProhibit
     * matches them against the first three characters.
     */
    private static List<String> prohibitNumberList = Arrays.asList("111", "121",
            "122", "124", "126", "127", "128", "129", "130", "222", "333",
            "334", "336", "337", "980", "981", "982", "983", "984", "985",
            "986", "987", "988", "989");

    public static boolean verifyBillNumber(String billNumber) {
        boolean isValid = false;
        String removedSpaceNo = StringUtil.removeAllWhiteSpace(billNumber);

        if (removedSpaceNo != null && removedSpaceNo.length() == Constants.BILL_NUMBER_LENGTH
                && StringUtil.isNumber(removedSpaceNo)
                && !BillNumberHelper.isProhibit(removedSpaceNo)) {
            int checkCode = BillNumberHelper.calculateCheckSum(removedSpaceNo);

            isValid = BillNumberHelper.verifyCheckSum(checkCode,
                    removedSpaceNo);
        }

        return isValid;
    }

    private static final String PREFIX_OF_CHILD_WAYBILL_NUMBER = "00";
    /**
     * Any number starting with "00" counts as a child waybill and every other number as a master;
     * a null argument throws NullPointerException.
     */
    public static boolean isChildWaybill(String waybilNumber) {
        return waybilNumber.startsWith(PREFIX_OF_CHILD_WAYBILL_NUMBER);
    }

    public static boolean isMasterWaybill(String waybilNumber) {
        return !isChildWaybill(waybilNumber);
    }

    private static boolean verifyCheckSum(int checksum, String billNumber) {
        // Reads index 11 as the check digit, so the string must have at least 12 characters.
        return (billNumber.charAt(11) - '0') == checksum;
    }

    /**
     * Weights digit i (3 to 10) by 2*(11-i)-1, which gives 15, 13, down to 1, and adds product/10
     * plus product%10 to the buffer. It returns the gap up to the next multiple of ten, mod 10.
     * Example: a buffer of 37 gives 40-37 = 3; a buffer of 40 gives 50-40 = 10, which becomes 0.
     */
    private static int calculateCheckSum(String billNumber) {
        int calculateBuffer = 0;
        int i = 3;

        while (i < 11) {
            int intermediateResult = (billNumber.charAt(i) - '0') * ((11 - i) * 2 - 1);

            calculateBuffer += intermediateResult / 10;
            calculateBuffer += intermediateResult % 10;
            i++;

        }

        int intermediateResult = (calculateBuffer / 10 + 1) * 10 - calculateBuffer;
        return intermediateResult % 10;
    }

    public static String formatBillNumber(String billNumber) {
        if (billNumber == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int len = billNumber.length();

        // Splits the string into blocks of three joined by spaces, keeps a shorter last block and
        // trims the trailing space. Example: "12345678" becomes "123 456 78".
        for (int i = 0; i < len; i += 3) {
            String block = billNumber.substring(i, Math.min(i + 3, len));
            builder.append(block).append(' ');
        }

        return builder.toString().trim();
    }

    private static boolean isProhibit(String billNumber) {
        return prohibitNumberList.contains(billNumber.substring(0, 3));
    }
}
