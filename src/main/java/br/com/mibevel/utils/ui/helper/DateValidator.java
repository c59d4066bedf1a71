/*
 * Checks date-only text parsed by DateFormatter: whether it parses at all, and whether it falls on
 * or before today.
 */
package br.com.mibevel.utils.ui.helper;

import br.com.mibevel.utils.ui.formatter.DateFormatter;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class DateValidator {
    /**
     * Valida se a data informada não é futura
     */
    public static final boolean isNotFuture(CharSequence text) {
        // Null text is invalid.
        if (text == null) return false;

        Date date = DateFormatter.parseDate(text.toString(), DateFormatter.InputFormat.DATE_ONLY);

        // Text that does not parse counts as invalid.
        if (date == null) return false;

        // Both dates are cut to the start of the day in the default time zone. Any time today
        // gives 0 days and passes; tomorrow gives 1 and fails.
        DateTime startDate = DateTime.now().withTimeAtStartOfDay();
        DateTime endDate = new DateTime(date).withTimeAtStartOfDay();
        int differenceInDays = Days.daysBetween(startDate, endDate).getDays();

        if (differenceInDays > 0) {
            return false;
        }

        return true;
    }

    public static final boolean isParsable(CharSequence text) {
        if (text == null) return false;

        return DateFormatter.parseDate(text.toString(), DateFormatter.InputFormat.DATE_ONLY) != null;
    }

}
