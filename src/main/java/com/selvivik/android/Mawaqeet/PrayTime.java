package com.selvivik.android.Mawaqeet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's prayer times for a place, worked out from the sun's position by the usual approximate
 * solar formulas, in the device's local clock time.
 */
public class PrayTime {

    // Per calculation method: Fajr angle, Maghrib angle (0: at sunset), Isha angle, and Isha's
    // minutes after Maghrib (0: Isha by its angle).
    private static final double[][] methodParams = {
            {16, 4, 14, 0},     // 0 Jafari
            {18, 0, 18, 0},     // 1 Karachi
            {15, 0, 15, 0},     // 2 ISNA
            {18, 0, 17, 0},     // 3 Muslim World League
            {18.5, 0, 0, 90},   // 4 Makkah
            {19.5, 0, 17.5, 0}, // 5 Egypt
            {18, 0, 17, 0},     // 6 Custom
            {17.7, 4.5, 14, 0}, // 7 Tehran
    };

    private double latitude, longitude;
    private int calcMethod, asrJuristic, adjustHighLats;
    private String timeFormat;

    /**
     * Takes the settings as the face stores them (decimal degrees, whole-number indices) and gives
     * today's seven times in the order of getTimeNames, formatted in the time format.
     */
    public static ArrayList<String> myMain(PrayTime prayTime, String latitude, String longitude, String calcMethod,
                                           String juristicMethod, String adjustHighLats, String timeFormat) {
        prayTime.latitude = Double.parseDouble(latitude);
        prayTime.longitude = Double.parseDouble(longitude);
        prayTime.calcMethod = Integer.parseInt(calcMethod);
        prayTime.asrJuristic = Integer.parseInt(juristicMethod);
        prayTime.adjustHighLats = Integer.parseInt(adjustHighLats);
        prayTime.timeFormat = timeFormat;
        ArrayList<String> times = new ArrayList<>();
        for (double time : prayTime.computeTimes()) {
            times.add(prayTime.formatTime(time));
        }
        return times;
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"));
    }

    /** The clock's hour in two digits: 01 to 12 in the twelve-hour formats "1" and "2", else 00 to 23. */
    public static String mTimeFormat(int hour, String timeFormat) {
        if (timeFormat.equals("1") || timeFormat.equals("2")) {
            hour = (hour + 11) % 12 + 1;
        }
        return mTimeFormat(hour);
    }

    /** An hour or a minute in two digits. */
    public static String mTimeFormat(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /** Today's times in hours of the local clock, daylight saving included. */
    private double[] computeTimes() {
        double[] params = methodParams[calcMethod];
        long now = System.currentTimeMillis();
        int zoneOffset = TimeZone.getDefault().getOffset(now);
        // Julian date of the local midnight at this longitude; jd + t / 24 is then local solar time t.
        double jd = Math.floorDiv(now + zoneOffset, 86400000L) + 2440587.5 - longitude / 360;
        double declination = sunPosition(jd + 13 / 24.0)[0];
        double asrAltitude = Math.toDegrees(Math.atan(1 / (asrJuristic + 1
                + Math.tan(Math.abs(Math.toRadians(latitude) - declination)))));
        double sunrise = sunTime(jd, 6, -0.833, -1);
        double sunset = sunTime(jd, 18, -0.833, 1);
        double[] times = {
                sunTime(jd, 5, -params[0], -1),
                sunrise,
                12 - sunPosition(jd + 0.5)[1],
                sunTime(jd, 13, asrAltitude, 1),
                sunset,
                params[1] == 0 ? sunset : sunTime(jd, 18, -params[1], 1),
                sunTime(jd, 18, -params[2], 1)};
        if (adjustHighLats != 0) {
            double night = fixHour(sunrise - sunset);
            times[0] = adjustHighLatitude(times[0], sunrise, params[0], night, -1);
            if (params[1] != 0) {
                times[5] = adjustHighLatitude(times[5], sunset, params[1], night, 1);
            }
            times[6] = adjustHighLatitude(times[6], sunset, params[2], night, 1);
        }
        if (params[3] != 0) {
            times[6] = times[5] + params[3] / 60;
        }
        for (int i = 0; i < times.length; i++) {
            times[i] += zoneOffset / 3600000.0 - longitude / 15;
        }
        return times;
    }

    /** Holds a time within its part of the night, counted from sunrise (side -1) or sunset (side 1). */
    private double adjustHighLatitude(double time, double base, double angle, double night, int side) {
        double portion = night * (adjustHighLats == 1 ? 0.5 : adjustHighLats == 2 ? 1 / 7.0 : angle / 60);
        if (Double.isNaN(time) || side * (time - base) > portion) {
            return base + side * portion;
        }
        return time;
    }

    /**
     * Local solar time, before (side -1) or after (side 1) noon, at which the sun stands at the
     * given altitude in degrees; NaN where it never does that day.
     */
    private double sunTime(double jd, double guess, double altitude, int side) {
        double[] sun = sunPosition(jd + guess / 24);
        double lat = Math.toRadians(latitude);
        double cosHourAngle = (Math.sin(Math.toRadians(altitude)) - Math.sin(sun[0]) * Math.sin(lat))
                / (Math.cos(sun[0]) * Math.cos(lat));
        return 12 - sun[1] + side * Math.toDegrees(Math.acos(cosHourAngle)) / 15;
    }

    /** The sun's declination in radians and the equation of time in hours, for a Julian date. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double meanAnomaly = Math.toRadians(357.529 + 0.98560028 * d);
        double meanLongitude = 280.459 + 0.98564736 * d;
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(meanAnomaly)
                + 0.020 * Math.sin(2 * meanAnomaly));
        double obliquity = Math.toRadians(23.439 - 0.00000036 * d);
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude),
                Math.cos(eclipticLongitude))) / 15;
        double equationOfTime = fixHour(meanLongitude / 15 - rightAscension + 12) - 12;
        return new double[]{Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude)), equationOfTime};
    }

    private static double fixHour(double hours) {
        return hours - 24 * Math.floor(hours / 24);
    }

    private String formatTime(double time) {
        if (timeFormat.equals("3")) {
            return String.format(Locale.US, "%05.2f", fixHour(time));
        }
        int minutes = (int) Math.round(fixHour(time) * 60) % (24 * 60);
        String text = mTimeFormat(minutes / 60, timeFormat) + ":" + mTimeFormat(minutes % 60);
        if (timeFormat.equals("1")) {
            text += minutes < 12 * 60 ? " am" : " pm";
        }
        return text;
    }
}
