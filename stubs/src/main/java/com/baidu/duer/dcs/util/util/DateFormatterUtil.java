// Stand-in for the vendor voice SDK: reads the ISO 8601 date-times of payloads ("2024-05-01T08:30:00+08:00", or without the offset).
package com.baidu.duer.dcs.util.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatterUtil {
    private DateFormatterUtil() {
    }

    public static Date toDate(String dateTime) throws ParseException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime);
        }
    }
}
