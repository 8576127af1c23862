/*
 * Reads the first two-digit HH:MM pair found in a string as hours and minutes, capped at 23 and
 * 59; blank or non-matching input leaves both at zero.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeOfDay {

    private int hours = 0;
    private int minutes = 0;

    public TimeOfDay(String timeHM) {
        if (StringUtils.isNotBlank(timeHM)) {
            // find searches anywhere in the text: "at 07:30" gives 7 and 30, "99:99" gives 23 and
            // 59, and "7:30" does not match.
            Pattern pattern = Pattern.compile("(\\d\\d):(\\d\\d)");
            Matcher matcher = pattern.matcher(timeHM);
            if (matcher.find()) {
                String strHours = matcher.group(1);
                String strMinutes = matcher.group(2);
                int hours = StringUtils.parseDigitsInt(strHours);
                int minutes = StringUtils.parseDigitsInt(strMinutes);
                this.hours = Math.min(hours, 23);
                this.minutes = Math.min(minutes, 59);
            }
        }
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
