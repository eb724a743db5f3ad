/*
 * Runs the face through WatchFaceHost under Robolectric and reads what it draws through
 * RecordingCanvas. Each frame draws eight texts in this order: hour, ":minute", Hijri day, Hijri
 * month, day of month, short month name, next prayer name and that prayer's time. setClock sets
 * the default zone so the clock shows a chosen time, and picks a longitude that puts solar noon
 * near 12:00, which makes the next prayer predictable. Settings reach the face through the
 * "my_prayer_Loc" preferences written before start, or through WatchFaceHost.sendSettings.
 * stopFaces hides and destroys every engine listed in engines and restores the zone.
 */
package com.selvivik.android.Mawaqeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayerFace_WTest {

    private static final String LAT = "21.4";
    /**
     * setClock changes the default zone, so the zone in place when the instance is built is
     * restored after each test.
     */
    private final TimeZone zoneBefore = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("my_prayer_Loc", Context.MODE_PRIVATE);
    /**
     * stopFaces ends every engine in this list; a test that removes one must hide and destroy it
     * itself, as compassListenersFollowTheStoredSetting does.
     */
    private final List<WatchFaceService.Engine> engines = new ArrayList<>();
    private String longitude;

    /** Records the text the face draws, and the colour of the last one. */
    static class RecordingCanvas extends Canvas {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();
        /**
         * Only this drawText overload is recorded; text drawn through any other overload is not
         * recorded.
         */
        int color;

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            color = paint.getColor();
            // The text is still drawn, so the pixels that the tests read reflect the frame.
            super.drawText(text, x, y, paint);
        }
    }

    @After
    public void stopFaces() {
        for (WatchFaceService.Engine engine : engines) {
            // Hiding comes before destroying: the tests show that hiding releases the sensors and
            // the zone receiver, and onDestroy drops the tick receiver.
            engine.onVisibilityChanged(false);
            engine.onDestroy();
        }
        TimeZone.setDefault(zoneBefore);
    }

    /**
     * Sets the default zone to a "GMT+hh:mm" zone whose clock now reads the given minute of the day,
     * and takes a longitude whose solar noon falls near 12:00 on that clock.
     */
    private String setClock(int localMinute) {
        // The UTC minute of the day, for example 850 at 14:10 UTC.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The offset is brought into -720..719. For 09:30 at 14:10 UTC: (570 - 850 + 720) mod 1440
        // = 440, minus 720 gives -280, so the zone is "GMT-04:40".
        int offset = (int) Math.floorMod(localMinute - utcMinute + 720, 1440) - 720;
        String zone = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The sun moves 4 minutes per degree, so -280 minutes gives -70.0 degrees, where solar
        // noon falls on this clock's 12:00 give or take the equation of time.
        longitude = String.valueOf(offset / 4.0);
        return zone;
    }

    /** A face started from stored settings at that longitude, its first frame drawn. */
    private RecordingCanvas startFace() {
        // commit writes the settings at once, before the engine starts, so the first frame uses
        // them.
        prefs.edit().putString("myLat", LAT).putString("myLong", longitude).commit();
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        // start already draws one frame, so texts holds it when this returns.
        engines.add(WatchFaceHost.start(canvas));
        return canvas;
    }

    private static List<String> nextFrame(RecordingCanvas canvas) {
        // The list is cleared so it holds only the next frame; the same live list is returned and
        // keeps growing with later frames.
        canvas.texts.clear();
        WatchFaceHost.drawFrame();
        return canvas.texts;
    }

    private String prayerTime(int index, String method, String format) {
        // Juristic 0 and adjustment 0; the first five characters drop the " am" or " pm" that
        // format "1" appends.
        return PrayTime.myMain(new PrayTime(), LAT, longitude, method, "0", "0", format).get(index).substring(0, 5);
    }

    @Test
    public void interactiveFaceShowsTimeDatesAndNextPrayer() {
        setClock(9 * 60 + 30);
        RecordingCanvas canvas = startFace();
        Calendar now = Calendar.getInstance();
        DateTime hijri = new DateTime().withChronology(IslamicChronology.getInstance());
        // The expected values assume the face defaults to method 0 and twelve-hour format 1 when
        // only latitude and longitude are stored; at 09:30 the next prayer is Dhuhr, near noon.
        assertEquals(Arrays.asList("09", ":" + PrayTime.mTimeFormat(now.get(Calendar.MINUTE)),
                "" + hijri.getDayOfMonth(), DateHigri.getIslamicMonthName(hijri.getMonthOfYear() - 1),
                "" + now.get(Calendar.DAY_OF_MONTH), new SimpleDateFormat("MMM").format(now.getTime()).toUpperCase(),
                "ظهر", prayerTime(2, "0", "1")), canvas.texts);
        assertEquals(context.getColor(R.color.dark), canvas.color);
        // Interactive text is dark on a light background, checked at one corner pixel.
        assertTrue(Color.luminance(canvas.bitmap.getPixel(5, 5)) > 0.7f);
    }

    @Test
    public void ambientFaceDrawsTheSameInWhiteOnBlack() {
        setClock(9 * 60 + 30);
        RecordingCanvas canvas = startFace();
        List<String> interactive = new ArrayList<>(canvas.texts);
        engines.get(0).onAmbientModeChanged(true);
        // The ambient frame has the same texts, so only the colours change.
        assertEquals(interactive, nextFrame(canvas));
        assertEquals(Color.WHITE, canvas.color);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(5, 5));
    }

    @Test
    public void settingsMessageIsAppliedKeptAndReadBackByANewEngine() {
        // At 22:30 the twelve-hour hour is "10" and the day's last prayer has passed.
        setClock(22 * 60 + 30);
        RecordingCanvas canvas = startFace();
        assertEquals("10", canvas.texts.get(0));
        // Method 2 with format "0" switches the hour to the 24-hour "22".
        WatchFaceHost.sendSettings("/PWF/settings", "-33.9", longitude, "2", "0");
        List<String> texts = nextFrame(canvas);
        assertEquals("22", texts.get(0));
        String fajr = PrayTime.myMain(new PrayTime(), "-33.9", longitude, "2", "0", "0", "0").get(0).substring(0, 5);
        assertEquals(Arrays.asList("فجر", fajr), texts.subList(6, 8));
        assertEquals(Arrays.asList("-33.9", longitude, "2", "0"), Arrays.asList(prefs.getString("myLat", null),
                prefs.getString("myLong", null), prefs.getString("calculation_method", null), prefs.getString("time_formats", null)));

        // A second engine on a fresh canvas reads only the stored preferences, so it shows 24-hour
        // time and method 2's Fajr.
        RecordingCanvas again = new RecordingCanvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        engines.add(WatchFaceHost.start(again));
        assertEquals(Arrays.asList("22", "فجر", fajr), Arrays.asList(again.texts.get(0), again.texts.get(6), again.texts.get(7)));
    }

    @Test
    public void messageOnAnotherPathChangesNothing() {
        setClock(22 * 60 + 30);
        RecordingCanvas canvas = startFace();
        List<String> before = new ArrayList<>(canvas.texts);
        // This message is ignored: nothing drawn changes and the key "time_formats" is never
        // written.
        WatchFaceHost.sendSettings("/PWF/other", "51.5", "0", "2", "0");
        List<String> after = nextFrame(canvas);
        assertEquals(Arrays.asList(before.get(0), before.get(6), before.get(7)), Arrays.asList(after.get(0), after.get(6), after.get(7)));
        assertEquals(longitude, prefs.getString("myLong", null));
        assertFalse(prefs.contains("time_formats"));
    }

    @Test
    public void afterTheLastPrayerOfTheDayTheNextIsFajr() {
        setClock(22 * 60 + 30);
        RecordingCanvas canvas = startFace();
        // After Isha the face shows Fajr; the expected value is this day's Fajr.
        assertEquals(Arrays.asList("فجر", prayerTime(0, "0", "1")), canvas.texts.subList(6, 8));
    }

    @Test
    public void aTickMovesOnOnceTheShownPrayerHasPassed() throws InterruptedException {
        RecordingCanvas canvas = startFace();
        // The clock reads 12:00:57 and the longitude puts Dhuhr at 12:00: it is due now, and
        // passed three seconds later.
        int offset = (int) Math.floorMod(57000 - System.currentTimeMillis(), 86400000L) - 43200000;
        TimeZone.setDefault(new SimpleTimeZone(offset, "Noon"));
        // 240,000 ms is 4 minutes, the time the sun takes to cross one degree.
        longitude = String.valueOf(offset / 240000.0);
        // Each pass moves the longitude by the minutes that Dhuhr is late divided by 4: 12:07
        // gives late = 7 and adds 1.75 degrees, which moves Dhuhr 7 minutes earlier. At most five
        // passes are made.
        for (int i = 0; i < 5 && !prayerTime(2, "0", "0").equals("12:00"); i++) {
            String dhuhr = prayerTime(2, "0", "0");
            int late = Integer.parseInt(dhuhr.substring(0, 2)) * 60 + Integer.parseInt(dhuhr.substring(3)) - 720;
            longitude = String.valueOf(Double.parseDouble(longitude) + late / 4.0);
        }
        nextFrame(canvas);
        // Format "0" so that the time reads "12:00" with no suffix.
        WatchFaceHost.sendSettings("/PWF/settings", LAT, longitude, "0", "0");
        assertEquals(Arrays.asList("ظهر", "12:00"), nextFrame(canvas).subList(6, 8));

        // The position within the minute on this clock stays at 57,000 or more until 12:01:00, so
        // the loop waits for Dhuhr to pass.
        while (Math.floorMod(System.currentTimeMillis() + offset, 60000L) >= 57000) {
            Thread.sleep(50);
        }
        // The tick reaches the receiver that the engine registered in onCreate, and the face moves
        // on to Asr.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(Arrays.asList("عصر", prayerTime(3, "0", "0")), nextFrame(canvas).subList(6, 8));
    }

    @Test
    public void compassListenersFollowTheStoredSetting() {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        // Robolectric's SensorManager starts with no sensors, so both have to be added before the
        // face can listen.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        startFace();
        // The engine is taken out of engines so that stopFaces does not destroy it a second time;
        // this test does that at the end.
        WatchFaceService.Engine compassOn = engines.remove(0);
        assertTrue(shadowOf(sensors).hasListener((SensorEventListener) compassOn));
        // Hidden, the face lets the sensors go, through the minute ticks too, until it shows again.
        compassOn.onVisibilityChanged(false);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // idle delivers the tick; it must not register the sensors again while the face is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(sensors).hasListener((SensorEventListener) compassOn));
        compassOn.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener((SensorEventListener) compassOn));
        compassOn.onVisibilityChanged(false);
        compassOn.onDestroy();

        // With the key absent the compass is on, as the first part shows; false keeps the sensors
        // off.
        prefs.edit().putBoolean("onOff_sensor_key", false).commit();
        startFace();
        assertFalse(shadowOf(sensors).hasListener((SensorEventListener) engines.get(0)));
    }

    @Test
    public void timeZoneReceiverFollowsVisibilityAndTheNewZone() {
        Intent zoneChanged = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        setClock(22 * 60 + 30);
        RecordingCanvas canvas = startFace();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(zoneChanged));

        // The system moves the clock to 09:30: the next prayer is looked up on the new zone's clock.
        String zone = setClock(9 * 60 + 30);
        // The new zone goes along in the "time-zone" extra, and idle delivers the broadcast.
        context.sendBroadcast(zoneChanged.putExtra("time-zone", zone));
        shadowOf(Looper.getMainLooper()).idle();
        // Settings are sent again with setClock's new longitude, which puts solar noon near 12:00
        // on the new clock.
        WatchFaceHost.sendSettings("/PWF/settings", LAT, longitude, "0", "1");
        assertEquals(Arrays.asList("ظهر", prayerTime(2, "0", "1")), nextFrame(canvas).subList(6, 8));

        engines.get(0).onVisibilityChanged(false);
        // Hiding the face unregisters the zone receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(zoneChanged));
    }

    @Test
    public void hijriMonthNameTakesAZeroBasedIndex() {
        assertEquals("محرم", DateHigri.getIslamicMonthName(0));
        // Index 8 is the ninth month.
        assertEquals("رمضان", DateHigri.getIslamicMonthName(8));
    }
}
