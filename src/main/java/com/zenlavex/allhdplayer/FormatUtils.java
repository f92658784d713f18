/*
 * Static helpers that turn raw byte counts, millisecond strings and epoch times into display text.
 */
package com.zenlavex.allhdplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FormatUtils {

    /**
     * Pads one-digit values, so 7 becomes 07; larger values pass through unchanged.
     */
    private static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * Picks the unit from the size's log base 1024: 1536 bytes gives 1.058, so the unit index is 1
     * and 1536/1024 prints as 1.5 kB. Sizes below 1024 are returned as plain bytes.
     */
    public static String formatFileSize(long numBytes) {
        if (numBytes < 1024) {
            return numBytes + " B";
        }
        String unit = "kMGTPE";
        int whichUnit = (int) (Math.log(numBytes) / Math.log(1024.0d));
        return String.format(Locale.US, "%.1f %sB", numBytes / Math.pow(1024.0d, whichUnit), unit.charAt(whichUnit - 1));
    }

    static String formatDuration(String millisStr) {
        if (millisStr == null) {
            return "";
        }
        // Integer division drops the millisecond remainder; text that is not a whole number makes
        // parseLong throw.
        long totalSeconds = (long) Math.floor(Long.parseLong(millisStr.trim()) / 1000);
        StringBuilder sb = new StringBuilder();
        // Examples: 45000 gives 45s, 125000 gives 02:05, and 3725000 gives 01:02:05.
        if (totalSeconds <= 59) {
            sb.append(padTwoDigits((int) totalSeconds));
            sb.append("s");
        } else {
            long numMinutes = (long) Math.floor(totalSeconds / 60);
            if (numMinutes <= 59) {
                sb = new StringBuilder();
            } else {
                long numHours = (long) Math.floor(numMinutes / 60);
                sb.append(padTwoDigits((int) numHours));
                sb.append(":");
                numMinutes %= 60;
            }
            sb.append(padTwoDigits((int) numMinutes));
            sb.append(":");
            sb.append(padTwoDigits((int) (totalSeconds % 60)));
        }
        return sb.toString();
    }

    public static String formatDate(long dateInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        // Formatted in the device's default time zone, which Calendar.getInstance uses.
        return new SimpleDateFormat("dd/MM/yyy hh:mm:ss", Locale.US).format(calendar.getTime());
    }
}
