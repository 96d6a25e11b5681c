// Stands in for Material's package-private UtcDates under the obfuscated name the code uses.
package com.google.android.material.datepicker;

import java.util.Calendar;

public class g0_2 {
    public static Calendar d() {
        return UtcDates.getTodayCalendar();
    }
}
