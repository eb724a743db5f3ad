/*
 * Checks PrayTime.myMain at fixed latitudes: the order of the seven times, Asr under each juristic
 * method, Makkah's fixed Isha, the one-seventh rule at high latitude, the four time formats, and
 * Dhuhr moving with longitude and time zone. computeTimes adds the default zone's offset, so every
 * test pins the zone to UTC and then restores it. Results are compared as minutes of the day,
 * using the 24-hour format "0" unless formats are under test.
 */
package com.selvivik.android.Mawaqeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrayTimeTest {

    /**
     * Captured when the instance is built; JUnit builds a new instance for each test method.
     */
    private final TimeZone zoneBefore = TimeZone.getDefault();

    @Before
    public void utc() {
        // With UTC and longitude 0, computeTimes adds no shift at all, so the times are local
        // solar times.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zoneBefore);
    }

    private static List<String> times(String lat, String lng, String method, String juristic, String adjust, String format) {
        return PrayTime.myMain(new PrayTime(), lat, lng, method, juristic, adjust, format);
    }

    /** Minutes of the day of a 24-hour "HH:MM" time. */
    private static int minutes(String time) {
        // Expects "HH:MM" in 24 hours, for example "09:30" gives 570. A twelve-hour string would
        // still parse, but it would give the wrong minute.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static int[] minutes(List<String> times) {
        return times.stream().mapToInt(PrayTimeTest::minutes).toArray();
    }

    @Test
    public void sevenTimesInTheOrderOfTheirNames() {
        assertEquals(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"), new PrayTime().getTimeNames());
        // Jafari's Maghrib angle of 4 puts Maghrib strictly after sunset, so all seven times
        // increase.
        int[] jafari = minutes(times("21.4", "0", "0", "0", "0", "0"));
        for (int i = 1; i < jafari.length; i++) {
            assertTrue(Arrays.toString(jafari), jafari[i - 1] < jafari[i]);
        }
        // Maghrib by an angle comes after sunset; without one it is the sunset.
        int[] isna = minutes(times("21.4", "0", "2", "0", "0", "0"));
        // ISNA's Maghrib angle of 0 makes computeTimes reuse the sunset value as it is.
        assertEquals(isna[4], isna[5]);
    }

    @Test
    public void hanafiAsrIsLaterThanShafii() {
        // Juristic 1 adds 1 to the shadow factor inside atan, which lowers Asr's altitude and
        // moves it later, here by more than half an hour.
        assertTrue(minutes(times("30", "0", "3", "1", "0", "0").get(3)) > minutes(times("30", "0", "3", "0", "0", "0").get(3)) + 30);
    }

    @Test
    public void makkahIshaIsNinetyMinutesAfterMaghrib() {
        int[] makkah = minutes(times("21.4", "0", "4", "0", "0", "0"));
        // Method 4 sets Isha to Maghrib plus 90/60 hours, exactly 90 minutes after rounding.
        assertEquals(makkah[5] + 90, makkah[6]);
    }

    /** At 65 degrees one seventh of the night is always shorter than the twilight of 18 degrees, or the twilight never ends. */
    @Test
    public void oneSeventhOfTheNightHoldsFajrAndIshaAtHighLatitude() {
        int[] t = minutes(times("65", "0", "3", "0", "2", "0"));
        // t[4] - t[1] is daylight in minutes; a day of 1000 minutes leaves a night of 440 minutes
        // and a seventh of about 62.9. The 1.5-minute tolerance allows for rounding each time.
        double seventh = (24 * 60 - (t[4] - t[1])) / 7.0;
        assertEquals(t[1] - seventh, t[0], 1.5);
        assertEquals(t[4] + seventh, t[6], 1.5);
    }

    @Test
    public void timeFormats() {
        // West of Greenwich by 7.5 degrees, Dhuhr falls between 12:14 and 12:45 on any day.
        List<String> twelve = times("21.4", "-7.5", "0", "0", "0", "1");
        // Format "1" maps hours through (h + 11) % 12 + 1 and appends " am" below 720 minutes and
        // " pm" from 720 on.
        assertTrue(twelve.toString(), twelve.get(0).matches("0[1-9]:[0-5]\\d am"));
        assertTrue(twelve.toString(), twelve.get(2).matches("12:[1-4]\\d pm"));
        assertTrue(twelve.toString(), twelve.get(3).matches("0[1-9]:[0-5]\\d pm"));
        // Format "2" is format "1" without the suffix.
        assertEquals(twelve.get(3).substring(0, 5), times("21.4", "-7.5", "0", "0", "0", "2").get(3));
        String asr = times("21.4", "-7.5", "0", "0", "0", "0").get(3);
        assertTrue(asr, asr.matches("1[3-9]:[0-5]\\d"));
        String floating = times("21.4", "-7.5", "0", "0", "0", "3").get(3);
        // Format "3" is decimal hours such as "15.50"; half a minute is about 0.0083 hours, which
        // fits inside the 0.01 tolerance.
        assertEquals(minutes(asr) / 60.0, Double.parseDouble(floating), 0.01);
        assertTrue(floating, floating.matches("\\d\\d\\.\\d\\d"));

        // In "1" and "2", hour 0 becomes 12, 12 stays 12 and 13 becomes 01; formats "0" and "3"
        // leave the hour as it is.
        assertEquals(Arrays.asList("12", "12", "01", "13", "00", "07"), Arrays.asList(PrayTime.mTimeFormat(0, "1"),
                PrayTime.mTimeFormat(12, "2"), PrayTime.mTimeFormat(13, "1"), PrayTime.mTimeFormat(13, "0"),
                PrayTime.mTimeFormat(0, "3"), PrayTime.mTimeFormat(7)));
    }

    /** Dhuhr is solar noon: near 12:00 on the zone's meridian, an hour earlier 15 degrees east of it. */
    @Test
    public void dhuhrFollowsLongitudeAndTimeZone() {
        int greenwich = minutes(times("51.5", "0", "3", "0", "0", "0").get(2));
        // Dhuhr here is 12 minus the equation of time, which stays within about 17 minutes over
        // the year.
        assertTrue(greenwich + "", Math.abs(greenwich - 12 * 60) <= 17);
        // The 15 degrees are subtracted as longitude / 15, which is one hour.
        assertEquals(greenwich - 60, minutes(times("51.5", "15", "3", "0", "0", "0").get(2)), 1);
        // An offset of one hour adds the hour back.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        assertEquals(greenwich, minutes(times("51.5", "15", "3", "0", "0", "0").get(2)), 1);
    }
}
