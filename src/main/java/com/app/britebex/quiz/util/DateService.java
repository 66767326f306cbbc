/*
 * Parses server date strings, mostly read as UTC, and turns them into device-local labels,
 * relative ages, day differences and expiry checks. It also converts milliseconds into other
 * units. Every method is static and builds its own SimpleDateFormat on each call, so no formatter
 * is shared. On a parse failure most string methods return "", getDate and getPostTime return
 * null, and getDateFromString returns the current time.
 */
package com.app.britebex.quiz.util;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * When we get data from server we have to convert date to device's default time zone.
 */
public class DateService {

    static String TAG = "DateService";
    private double minutes;

    public static String getDeviceTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID() + " ===== id :: " + tz.getID());
        // The standard-time offset as in the short name "GMT+05:30", e.g. "+05:30", also for zones
        // whose short name is a letter abbreviation.
        int offset = tz.getRawOffset() / 60000;
        // The raw offset ignores daylight saving. For example, -12600000 ms gives -210 minutes,
        // which is printed as -03:30.
        String timeZone = String.format(Locale.US, "%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        return timeZone;
    }

    public static Date getDateFromString(String dateString) {
        // Starts as the current time, which is what the caller gets back when the string does not
        // parse, because the zone-less input is read as UTC.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //Convert GMT time into device default time
    //Call this method only in case if we are getting date from server.
    public static String convertGMTTODeviceDefaultTime(Context context, String dateString) {
        String strDate = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date futureDate = simpleDateFormat.parse(dateString);

            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(tz);

            String sdateFormat = sdf.format(futureDate);
            // Formatting and then reparsing in the same zone gives back the same instant to the
            // second, so date equals futureDate.
            Date date = sdf.parse(sdateFormat);

            sdf = new SimpleDateFormat("HH:mm:ss");

            // The day difference counts whole 24-hour spans. Under 24 hours old gives the time of
            // day, and 24 to 48 hours old gives "Yesterday". Anything else, including more than a
            // day ahead, gives a full date. For example, 30 hours ago is "Yesterday" whatever the
            // calendar day.
            if (dateDifferenceInDays(new Date(), date) == 1) {
                strDate = "Yesterday";
            } else if (dateDifferenceInDays(new Date(), date) == 0) {
                strDate = sdf.format(date);
            } else {
                strDate = new SimpleDateFormat("MMM dd, yyyy").format(date);
            }

        } catch (Exception ex) {

        }
        return strDate;
    }


    public static String convertGMTTODeviceDefaultTime12Hour(Context context, String dateString) {
        String strDate = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date futureDate = simpleDateFormat.parse(dateString);

            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(tz);

            String sdateFormat = sdf.format(futureDate);
            Date date = sdf.parse(sdateFormat);

            // Follows the same rules as convertGMTTODeviceDefaultTime, but with a 12-hour time and
            // an MM/dd/yyyy date.
            sdf = new SimpleDateFormat("hh:mm aaa");

            if (dateDifferenceInDays(new Date(), date) == 1) {
                strDate = "Yesterday";
            } else if (dateDifferenceInDays(new Date(), date) == 0) {
                strDate = sdf.format(date);
            } else {
                strDate = new SimpleDateFormat("MM/dd/yyyy").format(date);
            }

        } catch (Exception ex) {

        }
        return strDate;
    }

    /**
     * Reorders a year-month-day string into month-day-year with dashes.
     */
    public static String convertDDMMYYYY(String dateString) {
        String strDate = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            strDate = new SimpleDateFormat("MM-dd-yyyy").format(date);
        } catch (Exception ex) {

        }
        return strDate;
    }

    /*
    *
    * Return MMM dd, yyyy
    *
     */
    public static String convertUserReadableFormat(String dateString) {
        String strDate = "";
        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            strDate = new SimpleDateFormat("MMM dd, yyyy").format(date);
        } catch (Exception ex) {

        }
        return strDate;
    }

    public static String convertUserReadableFormatWithNoTimeZone(String dateString) {
        String strDate = "";
        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            // Unlike convertUserReadableFormat, puts the day before the month name. Month names
            // follow the device's default locale.
            strDate = new SimpleDateFormat("dd MMM, yyyy").format(date);
        } catch (Exception ex) {

        }
        return strDate;
    }

    /**
     * Returns null rather than "" when the string does not parse; a parsed date is local midnight.
     */
    public static Date getDate(String dateString) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);

        } catch (Exception ex) {

        }
        return date;
    }

    /*
   *
   * Return MM-dd-yyyy
   *
    */
    public static String convertUserReadableFormatTOMMDDYYYY(String dateString) {
        String strDate = "";
        try {

            // Reads text made by convertUserReadableFormatWithNoTimeZone. The month names must
            // match the device locale, otherwise the result is "".
            Date date = new SimpleDateFormat("dd MMM, yyyy").parse(dateString);
            strDate = new SimpleDateFormat("MM-dd-yyyy").format(date);
        } catch (Exception ex) {

        }
        return strDate;
    }

    public static String convertUserReadableFormatAgainstDate(Date date) {
        String strDate = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(tz);

            strDate = sdf.format(date);

        } catch (Exception ex) {

        }
        return strDate;
    }

    /*
     * Date with time
     * Convert in device default time zone
     */
    public static String getPostTime(String posttime) {

        String timeLabel = " ";
        String myDate = posttime;
        String result = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = sdf.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }

        TimeZone tz = TimeZone.getDefault();
        // Minute precision: the round trip through this pattern drops the seconds before the age
        // is measured.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa");
        sdf1.setTimeZone(tz);

        String sdateValue1 = sdf1.format(date);

        try {
            Date date1 = sdf1.parse(sdateValue1);

            //milliseconds
            Long difference = new Date().getTime() - date1.getTime();
            long days, hours, minutes, seconds;

            // days comes from the full difference, while hours and minutes come from whole
            // seconds. minutes is then reduced to the part below an hour.
            days = difference / (24 * 60 * 60 * 1000);
            int t = (int) (difference / 1000);
            minutes = t / 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            seconds = t % 60;
            // Checks run from the largest unit down. For example, 45 days gives "1month ago"
            // (30-day blocks), 3 h 20 min gives "3h ago" and 20 min gives "20m ago". A future time
            // makes minutes negative, so it reads "Just Now".
            if (days > 30) {
                timeLabel = days / 30 + "month ago";
            } else if (days >= 1) {
                timeLabel = days + "d ago";
            } else if (hours < 24 && hours >= 1) {
                timeLabel = hours + "h ago";
            } else if (minutes < 60 && minutes >= 1) {
                timeLabel = minutes + "m ago";
            } else if (minutes < 1) {
                timeLabel = "Just Now";
            }
            result = timeLabel;
        } catch (Exception e) {
            Log.i("", " " + e.getMessage());
        }
        return result;
    }

    public static boolean isBeforeTodays(String currentdate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(currentdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The parsed date is local midnight, and one day later is the next midnight. So the result
        // is true only for days before today, and false for today, later days or an unparseable
        // string.
        c.add(Calendar.DATE, 1);
        boolean isBeforeDate = c.getTime().before(new Date());
        return isBeforeDate;
    }

    /**
     * Calculate the expiry date and compare with currentdate. Returns true if the date is expired
     * or expires within 48 hours, or else false.
     *
     * @param accessToken expiry time in milliseconds
     * @return true or false based on the expiry date
     */
    public static boolean isAuthTokenExpired(long accessToken) {
        if (accessToken == 0) {
            return true;
        }
        Date expiryDate = new Date(accessToken);
        Log.d(TAG, "Expiry Date   " + expiryDate);
        Log.d(TAG, "Current Date   " + new Date());

        if (expiryDate.before(new Date())) {
            Log.i(TAG, "Session Expired ");
            return true;
        } else {

            Long difference = expiryDate.getTime() - new Date().getTime();
            long days, hours, minutes, seconds;

            days = difference / (24 * 60 * 60 * 1000);
            int t = (int) (difference / 1000);
            minutes = t / 60;
            hours = minutes / 60;
            // Under 48 whole hours left forces a refresh: 47 h 59 min gives hours 47 and true,
            // while exactly 48 h gives false.
            if (hours < 48) {
                Log.i(TAG, "Date withing 48 hour !! Refresh forcefully :" + t);
                return true;
            }
            Log.i(TAG, "Session not Expired :" + t);
            return false;
        }

    }

    /**
     * Truncates toward zero, so 47 hours gives 1 and -23 hours gives 0. ParseException is never
     * thrown here, but callers must still handle it.
     */
    public static Long dateDifferenceInDays(Date todaysdate, Date olderDate) throws ParseException {

        long difference = todaysdate.getTime() - olderDate.getTime();
        return difference / (24 * 60 * 60 * 1000);
    }


    public static String getCurrentDayOfWeek() {
        String weekday_name[] = {"SUN", "MON", "TUE", "WED", "THR", "FRI", "SAT"};
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array.
        int pos = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekday_name[pos];
    }

    public static double convertMillisToMinutes(long millis) {
        // Milliseconds are cut to whole seconds first, so 90500 gives 1.5. Zero or negative input
        // gives 0.001, never 0.
        return millis > 0 ? ((millis / 1000) / 60.00) : 0.001;
    }

    public static double convertMillisToHour(long millis) {
        // Uses the same truncation, so 5400000 gives 1.5 hours.
        return millis > 0 ? ((millis / 1000) / 60.00 / 60.00) : 0.001;
    }



    /*
     * @param millis
     * @returns seconds
     * */
    public static long convertMillisToSecond(long millis) {
        // Drops the fraction and never goes below 1; for example, 2500 gives 2, and 999, 0 or a
        // negative value gives 1.
        long seconds = millis > 0 ? TimeUnit.MILLISECONDS.toSeconds(millis) : 0;
        return seconds > 0 ? seconds : 1;
    }



    public static double getTimeDifferenceForPoints(long startTimeInMillis, long secondTimeInMillis) {
        // Gives the minutes from start to second time, truncated to whole seconds first. If either
        // time is 0 or less the result is 0.001, and a second time before the start gives a
        // negative value.
        return startTimeInMillis > 0 && secondTimeInMillis > 0 ? ((((secondTimeInMillis - startTimeInMillis) / 1000) / 60.00)) : 0.001;
    }

    public static long convertTravelledTimeToMillis(String time) {
        String segments[] = time.split(":");
        // Reads "minutes:seconds", so "12:30" gives 750000. With no colon it returns 0, and a
        // third segment is ignored. Non-numeric parts throw NumberFormatException.
        return segments.length > 1 ? ((Integer.parseInt(segments[0] + "") * 60) + (Integer.parseInt(segments[1] + ""))) * 1000 : 0;
    }

    public static String pad(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return "0" + value;
    }
}
