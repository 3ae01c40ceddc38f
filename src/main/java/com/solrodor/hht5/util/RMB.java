package com.solrodor.hht5.util;

/**
 * Writes an amount in the upper-case numerals that printed invoices use, e.g. 100005.3 as
 * 壹拾万零伍元叁角.
 */
public final class RMB {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] DIGIT_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUP_UNITS = {"", "万", "亿", "万"};

    private RMB() {
    }

    /**
     * Rounds to the fen. Zeros inside the number read as one 零, and a whole amount ends with 整.
     */
    public static String toBigAmt(double amount) {
        long fens = Math.round(Math.abs(amount) * 100);
        long yuan = fens / 100;
        int jiao = (int) (fens / 10 % 10);
        int fen = (int) (fens % 10);

        StringBuilder result = new StringBuilder(fens > 0 && amount < 0 ? "负" : "");
        if (yuan > 0) {
            appendYuan(result, String.valueOf(yuan));
        }
        if (jiao == 0 && fen == 0) {
            return result.append(yuan > 0 ? "" : "零元").append("整").toString();
        }
        if (jiao > 0) {
            result.append(DIGITS[jiao]).append("角");
        } else if (yuan > 0) {
            result.append("零");
        }
        if (fen > 0) {
            result.append(DIGITS[fen]).append("分");
        }
        return result.toString();
    }

    private static void appendYuan(StringBuilder result, String digits) {
        boolean pendingZero = false;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            int position = digits.length() - 1 - i;
            if (digit == 0) {
                pendingZero = true;
            } else {
                if (pendingZero) {
                    result.append(DIGITS[0]);
                    pendingZero = false;
                }
                result.append(DIGITS[digit]).append(DIGIT_UNITS[position % 4]);
            }
            // A group of four digits that is not all zeros gets its unit.
            if (position % 4 == 0 && position > 0
                    && Long.parseLong(digits.substring(Math.max(0, i - 3), i + 1)) > 0) {
                result.append(GROUP_UNITS[position / 4]);
            }
        }
        result.append("元");
    }
}
