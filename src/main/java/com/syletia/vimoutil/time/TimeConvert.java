/*
 * Formats millisecond durations as clock strings, maps a time position to a pixel offset along a
 * view and back, and derives fade alpha from elapsed time. Formatters with a tenths field
 * truncate, the whole-second ones add 500 ms first to round, and the String overload parses and
 * delegates to the long formatter. All methods are static and share only the unit constants.
 */
package com.syletia.vimoutil.time;

public class TimeConvert {
    private final static long MILLIS = 1000;
    private final static long MILLIS_HOUR = 1000*60*60;
    private final static long MILLIS_MIN = 1000*60;

    /**
     * Hours are unpadded and unbounded, minutes and seconds are padded to two digits, and the
     * final digit is tenths of a second, truncated.
     */
    static public String timeToStringHHMMSS_S(long timeMillis)
    {
        StringBuilder strTime = new StringBuilder();

        if(timeMillis == 0)
        {
            return "0:00:00.0";
        }
        else
        {
            // Example 3,723,456 ms: hour 1, remainder 123,456 gives min 2, then 3,456 gives sec 3
            // and 456 / 100 gives tenths 4, printing 1:02:03.4.
            long hour    = timeMillis / MILLIS_HOUR;
            long min     = (timeMillis % MILLIS_HOUR) / MILLIS_MIN;
            long sec     = ((timeMillis % MILLIS_HOUR)  % MILLIS_MIN) / MILLIS;
            long miliSec = ((timeMillis % MILLIS_HOUR)  % MILLIS_MIN) % MILLIS / 100;

            // append hour
            if(hour > 0)
                strTime.append(hour);
            else
                strTime.append("0");
            strTime.append(":");

            // append min
            if(min == 0)
                strTime.append("00");
            else if(min < 10)
                strTime.append("0").append(min);
            else
                strTime.append(min);
            strTime.append(":");

            // append sec
            if(sec == 0)
                strTime.append("00");
            else if(sec < 10)
                strTime.append("0").append(sec);
            else
                strTime.append(sec);

            // miliSec
            strTime.append(".").append(miliSec);

            return strTime.toString();
        }
    }

    public static String timeToStringHHMMSS(long timeMillis){
        if(timeMillis == 0)
            return "0:00:00";

        // Turns the truncating divisions below into nearest-second rounding: 1,499 ms prints
        // 0:00:01 and 59,500 ms carries into 0:01:00.
        timeMillis += 500;	//	반올림
        long hour    = timeMillis / MILLIS_HOUR;
        long min     = (timeMillis % MILLIS_HOUR) / MILLIS_MIN;
        long sec     = ((timeMillis % MILLIS_HOUR)  % MILLIS_MIN) / MILLIS;
        String strMin = String.valueOf(min);
        if(min == 0)
            strMin = "00";
        else if(min < 10)
            strMin = '0' + strMin;

        String strSec = String.valueOf(sec);
        if(sec == 0)
            strSec = "00";
        else if(sec < 10)
            strSec = '0' + strSec;

        if(hour>0)
            return hour + ":" + strMin + ":" + strSec;
        else
            return "0:" + strMin + ":" + strSec;
    }

    /**
     * Minutes are not wrapped into hours, so 3,723,456 ms prints 62:03.4.
     */
    static public String timeToStringMMSS_S(long timeMillis)
    {
        StringBuilder strTime = new StringBuilder();

        if(timeMillis == 0)
        {
            return "00:00.0";
        }
        else
        {
            long min = timeMillis / MILLIS_MIN;
            long sec = (timeMillis % MILLIS_MIN) / MILLIS;
            long miliSec = (timeMillis % MILLIS_MIN) % MILLIS / 100;

            // append min
            if(min == 0)
                strTime.append("00");
            else if(min < 10)
                strTime.append("0").append(min);
            else
                strTime.append(min);
            strTime.append(":");

            // append sec
            if(sec == 0)
                strTime.append("00");
            else if(sec < 10)
                strTime.append("0").append(sec);
            else
                strTime.append(sec);

            // miliSec
            strTime.append(".").append(miliSec);

            return strTime.toString();
        }
    }

    public static String timeToStringMMSS(long timeMillis)
    {
        if(timeMillis == 0)
            return "00:00";

        // Rounds likewise: 119,600 ms becomes 120,100 and prints 02:00.
        timeMillis += 500;	//	반올림
        long min = timeMillis / MILLIS_MIN;
        long sec = (timeMillis % MILLIS_MIN) / MILLIS;

        String strMin = String.valueOf(min);
        if(min == 0)
            strMin = "00";
        else if(min < 10)
            strMin = '0' + strMin;

        String strSec = String.valueOf(sec);
        if(sec == 0)
            strSec = "00";
        else if(sec < 10)
            strSec = '0' + strSec;

        return strMin + ":" + strSec;
    }

    /**
     * Null, empty or non-numeric text gives 0:00:00 after printing any parse error; otherwise the
     * digits are read as milliseconds.
     */
    static public String timeToStringHHMMSS(String strTime) {
        if (strTime == null || strTime.length() == 0 || strTime.compareTo("") == 0)
            return "0:00:00";

        long lTime = 0L;
        try {
            lTime = Long.parseLong(strTime);
        }
        catch(NumberFormatException e){
            e.printStackTrace();
            return "0:00:00";
        }
        return timeToStringHHMMSS(lTime);
    }

    /**
     시간과 View의 길이를 매칭시킨다.
     @param  pixel : 해당길이
     @param  duration : 해당View의 duration 시간
     @param  width : 해당View의 width값
     @return	해당길이기준의 currentTime
     */
    public static long PixelToTimaAtDuration(int pixel, long duration, int width)
    {
        float pixelToAfter = (float)pixel;
        float currentrendertime = 0;
        // Proportion of the width times duration: pixel 150 of 600 over 10,000 ms gives 2,500 ms,
        // truncated by the cast. A zero width makes the quotient infinite or NaN, which the long
        // cast saturates or turns into 0.
        currentrendertime = (pixelToAfter / (float)width) * (float)duration;
        return (long)currentrendertime;
    }

    public static int TimeToPixelAtDuration(long currentTime, long duration, int width){
        float timeToAfter = (float)currentTime;
        float timeLength = 0;
        // Inverse mapping: 2,500 of 10,000 ms on width 600 gives 150 px.
        timeLength = (timeToAfter / (float)duration) * (float)width;
        return (int)timeLength;
    }

    public static float fadeInAlphaFromTime(long layerTime, long duration) {
        // Not clamped: 250 of 1,000 gives 0.25, and times past duration exceed 1.
        return (float)layerTime / (float)duration;
    }

    public static float fadeOutAlphaFromTime(long layerTime, long duration) {
        // Mirror of fade-in: 250 of 1,000 gives 0.75.
        return 1.0f - ((float)layerTime / (float)duration);
    }
}
