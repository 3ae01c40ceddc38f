/*
 * Checks that JsonConverter writes a Date as "yyyy-MM-dd HH:mm:ss" text inside a JSON array, and
 * reads that text back into an equal Date through a TypeToken for a list.
 */
package com.solrodor.hht5.util;

import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class JsonConverterTest {

    @Test
    public void datesTravelAsTextThatParsesBack() {
        Date date = new DateTime(2014, 6, 21, 8, 30, 5).toDate();
        String json = JsonConverter.convertObjectToJson(new Date[]{date});
        // The text keeps whole seconds, so the round trip gives an equal Date only because the
        // constructed time has no milliseconds.
        assertEquals("[\"2014-06-21 08:30:05\"]", json);
        List<Date> dates = JsonConverter.convertObjectListFromJson(json, new TypeToken<List<Date>>() {
        });
        assertEquals(date, dates.get(0));
    }
}
