package com.solrodor.hht5.util;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * True only for a non-empty run of the digits 0 to 9, such as a city code or a bill number.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * Drops every whitespace character, inner ones included; null stays null.
     */
    public static String removeAllWhiteSpace(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }

    public static String formatTemplateString(Context context, int templateId, Object... args) {
        return context.getString(templateId, args);
    }

    public static String formatPrice(Context context, float price) {
        return formatTemplateString(context, R.string.price_unit, price);
    }

    /**
     * The price rounded to whole units, without a unit.
     */
    public static String formatIntPrice(float price) {
        return String.valueOf(Math.round(price));
    }

    public static String yesOrNo(boolean value) {
        return HHT5Application.getInstance().getString(value ? R.string.yes : R.string.no);
    }

    public static String formatTimeToYYYYMMDDHHSS(DateTime dateTime) {
        return Clock.getYMdHmsOfDate(dateTime);
    }

    public static String formatTimeToHHMMString(Date date) {
        return Clock.getHmOfDate(date);
    }

    /**
     * Cuts the text into exactly maxRowCount rows of at most rowLength characters each: rows past
     * the text are empty, and text past the last row is dropped, so a printer template always
     * gets the same number of rows.
     */
    public static List<String> stringToList(String text, int maxRowCount, int rowLength) {
        String rest = text == null ? "" : text;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < maxRowCount; i++) {
            int end = Math.min(rowLength, rest.length());
            rows.add(rest.substring(0, end));
            rest = rest.substring(end);
        }
        return rows;
    }
}
