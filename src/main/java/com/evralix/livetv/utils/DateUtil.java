package com.evralix.livetv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    /**
     * Epoch milliseconds, as decimal text, of a programme time (yyyy-MM-ddTHH:mm:ss with its zone
     * offset, as the server gives it); "0" when it cannot be read.
     */
    public static String getTime(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }
}
