/*
 * Draws a digital prayer-time watch face: an engine paints the current time, the Gregorian and
 * Islamic (Hijri) dates and the name and time of the next prayer over a dial bitmap. Settings are
 * read from shared preferences at creation and replaced when a message arrives on the settings
 * path through the Wearable message API, after which they are saved back. nextPrayerTime
 * recomputes the next prayer on each time tick, on becoming visible and after new settings, and
 * onDraw only reads what it stored. While visible the engine holds a time zone receiver, a Google
 * API client connection and, when enabled, compass sensor listeners; hiding releases them.
 */
package com.selvivik.android.Mawaqeet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PrayerFace_W extends CanvasWatchFaceService {

    /**
     * Arabic labels for the next prayer, indexed by the same position i as the list PrayTime
     * returns, so their order must follow PrayTime's name order; the two empty slots sit at the
     * positions of the non-prayer entries.
     */
    private static String [] arabicPrayerNames = {"فجر","","ظهر","عصر","","مغرب","عشاء"};
    /**
     * Only messages whose path equals this string change the settings in onMessageReceived; any
     * other path just triggers a redraw.
     */
    private static final String PATH_NOTIFICATION_MESSAGE = "/PWF/settings";

    /**
     * Name of the private preferences file that keeps the settings between runs.
     */
    private static final String MY_LOC = "my_prayer_Loc";
    /**
     * The key strings below serve both as preference keys and as keys in the settings DataMap sent
     * from the phone, so they must match on both sides.
     */
    private static final String CALC_KEY = "calculation_method";
    private static final String JURISTIC_KEY = "Juristic_Methods";
    private static final String ADJ_KEY = "adjusting_methods";
    private static final String TIME_FORMAT_KEY = "time_formats";
    private static final String COMPASS_KEY = "onOff_sensor_key";
    private static final String myLat = "myLat";
    private static final String myLong = "myLong";
    /**
     * Latest accelerometer and magnetometer readings; the azimuth is only computed once both are
     * non-null.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    /**
     * Compass heading in radians, as returned in element 0 of SensorManager.getOrientation.
     */
    private float azimut;

    @Override
    public Engine onCreateEngine() {


        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine implements MessageApi.MessageListener , GoogleApiClient.ConnectionCallbacks , GoogleApiClient.OnConnectionFailedListener , SensorEventListener{
        /**
         * Built during engine construction, before onCreate, so the sensor handles below are ready
         * when onApplyWindowInsets first turns on the compass.
         */
        private final SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        /**
         * Upper-case short month name drawn under the Gregorian day; empty until the first tick or
         * visibility change fills it.
         */
        private String monthAbbreviation = "";
        /**
         * Next prayer time as its first five characters ("hh:mm") and its Arabic name, both set
         * only by nextPrayerTime and drawn by onDraw.
         */
        private String myPrayerHour ="";
        Calendar calendar = new GregorianCalendar();
        String arabicPrayer="";
        PrayTime prayTime;
        ArrayList<String> prayerTimeList;
        SharedPreferences sharedPref;
        private String Cal_Method;
        private String Juristic_Method;
        private String Adj_Method;
        private String Time_Format_Method;
        private Typeface dohablack,dohamed,arial,dohabold,arialbold;
        ArrayList<String> timeNames = new ArrayList<>();
        TextPaint textPaint,textPaintTitleBlack,textPaintBlack;
        private DateTime dtIslamic;
        private Bitmap dialSquare,dialRound,dialAmbient,drawThisDial;
        DateTime dtISO;
        SimpleDateFormat sdf;
        Date date;
        DateTimeFormatter dtf;
        /**
         * Next prayer time in 24-hour form, written by nextPrayerTime.
         */
        int prayerHr,prayerMin;
        TimeZone timeZoneDefault;
        TimeZone timeZone = TimeZone.getDefault();
        boolean mMute;
        Paint mRectPaint,mMinutePaint;
        float centerX,centerY;
        boolean mIsRound,mLowBitAmbient;
        InputStream myDial,mySquareDial;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The face draws its own clock, so the system time overlay is turned off.
            setWatchFaceStyle(new WatchFaceStyle.Builder(PrayerFace_W.this).
                    setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT).setBackgroundVisibility(
                    WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE).setShowSystemUiTime(false).build());
            prayTime= new PrayTime();

            timeNames.add("فجر");
            timeNames.add("Sunrise");
            timeNames.add("ظهر");
            timeNames.add("عصر");
            timeNames.add("Sunset");
            timeNames.add("مغرب");
            timeNames.add("عشاء");

            sharedPref = getSharedPreferences(MY_LOC, Context.MODE_PRIVATE);
            // Defaults apply on first run: method strings "0" and time format "1"; the compass is
            // on unless switched off.
            Cal_Method = sharedPref.getString(CALC_KEY,"0");
            Juristic_Method = sharedPref.getString(JURISTIC_KEY,"0");
            Adj_Method = sharedPref.getString(ADJ_KEY,"0");
            Time_Format_Method = sharedPref.getString(TIME_FORMAT_KEY,"1");
            EnableCompass = sharedPref.getBoolean(COMPASS_KEY,true);
            myLatitude = sharedPref.getString(myLat,"21.4360154");
            myLongitide = sharedPref.getString(myLong,"39.8465466");

            dtISO = new DateTime();
            dtIslamic = dtISO.withChronology(IslamicChronology.getInstance());
            dtf  = DateTimeFormat.forPattern("yyyy-MM-dd");

            date = new Date();
            sdf =  new SimpleDateFormat("MMM");
            Resources resources = PrayerFace_W.this.getResources();

            AssetManager am = PrayerFace_W.this.getAssets();
            dohablack = Typeface.createFromAsset(am,"myfonts/dohablack.otf");
            dohamed = Typeface.createFromAsset(am,"myfonts/dohamed.otf");
            dohabold = Typeface.createFromAsset(am,"myfonts/dohabold.otf");
            arial = Typeface.createFromAsset(am,"myfonts/arial.ttf");
            arialbold = Typeface.createFromAsset(am,"myfonts/arialbd.ttf");

            // Round and square dials decode the same raw resource; only the ambient dial differs.
            myDial = resources.openRawResource(R.raw.dial_w);
            dialRound = BitmapFactory.decodeStream(myDial);
            mySquareDial = resources.openRawResource(R.raw.dial_w);
            dialSquare = BitmapFactory.decodeStream(mySquareDial);
            InputStream myAmbientDial = resources.openRawResource(R.raw.dial_b);
            dialAmbient = BitmapFactory.decodeStream(myAmbientDial);
            // Closing can fail only after decoding has finished, so an IOException here leaves the
            // bitmaps usable and is ignored.
            try {
                myDial.close();
                mySquareDial.close();
                myAmbientDial.close();
            } catch (IOException ignored) {
            }
            mMinutePaint = new Paint();
            mMinutePaint.setAntiAlias(true);
            mMinutePaint.setFilterBitmap(true);
            mRectPaint = new Paint();
            mRectPaint.setColor(Color.BLACK);
            mRectPaint.setAntiAlias(true);
            mRectPaint.setFilterBitmap(true);
            mRectPaint.setStyle(Paint.Style.FILL);
            textPaint = new TextPaint();
            // All three text paints start alike; onDraw sets the final typeface, colour and size
            // before every use.
            textPaint.density = 15;
            textPaint.setTextSize(62);
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(true);
            textPaintTitleBlack = new TextPaint();
            textPaintTitleBlack.density = 15;
            textPaintTitleBlack.setTextSize(62);
            textPaintTitleBlack.setAntiAlias(true);
            textPaintTitleBlack.setFilterBitmap(true);
            textPaintBlack = new TextPaint();
            textPaintBlack.density = 15;
            textPaintBlack.setTextSize(62);
            textPaintBlack.setAntiAlias(true);
            textPaintBlack.setFilterBitmap(true);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            mIsRound = insets.isRound();
            SurfaceHolder holder = getSurfaceHolder();
            Rect rect = holder.getSurfaceFrame();
            centerX = rect.centerX();
            centerY = rect.centerY();
            if(EnableCompass){
                enableCompass();
            }
            else { disableCompass();}
            // A dial that already matches the surface is used as is; otherwise a filtered copy is
            // scaled to the surface size, e.g. a 320x320 source on a 360x360 screen becomes
            // 360x360.
            if(mIsRound){
                if (dialRound.getWidth()==rect.width() && dialRound.getHeight()==rect.height()){
                    drawThisDial = dialRound;
                }
                else {
                    drawThisDial = Bitmap.createScaledBitmap(dialRound, rect.width(), rect.height(), true);
                }
            }

            else {

                if(dialSquare.getWidth()==rect.width() && dialSquare.getHeight()==rect.height()){

                    drawThisDial = dialSquare;

                }
                else {
                    drawThisDial = Bitmap.createScaledBitmap(dialSquare, rect.width(), rect.height(), true);
                }
            }
        }


        @Override
        public void onPropertiesChanged(Bundle properties) {
            super .onPropertiesChanged(properties);
            // Low-bit ambient screens get anti-aliasing turned off in ambient mode by
            // onAmbientModeChanged.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        /**
         * Called once a minute, also in ambient mode. It refreshes both calendars, the month label
         * and the next prayer before redrawing.
         */
        @Override
        public void onTimeTick() {
            super .onTimeTick();
            dtISO = new DateTime();
            dtIslamic = dtISO.withChronology(IslamicChronology.getInstance());
            date =new Date();
            monthAbbreviation = sdf.format(date);
            monthAbbreviation = monthAbbreviation.toUpperCase();
            calendar = Calendar.getInstance();
            nextPrayerTime();
            // The sensors stay registered only while the setting is on and the face is visible,
            // which limits battery use.
            if(EnableCompass && isVisible()){
                enableCompass();
            }
            else { disableCompass();}
            invalidate();

        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Only low-bit ambient screens lose anti-aliasing, because they can show few colour
            // levels; it is restored on leaving ambient mode.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mMinutePaint.setAntiAlias(antiAlias);
                mRectPaint.setAntiAlias(antiAlias);
                textPaint.setAntiAlias(antiAlias);
                textPaintBlack.setAntiAlias(antiAlias);
            }
            invalidate();

        }
        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Mute mode means the interruption filter blocks everything; a redraw happens only
            // when that state actually changes.
            boolean inMuteMode = interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE;
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            long now = System.currentTimeMillis();
            calendar = Calendar.getInstance();
            int mSec = (int) (now % 1000);
            float seconds = calendar.get(Calendar.SECOND) + mSec / 1000f;

            float secRot = (seconds / 30f) * 180f;

            float degree = (-azimut* 360)/(2*3.14159f);
            int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
            int todayMonth = calendar.get(Calendar.MONTH);
            int minutes = calendar.get(Calendar.MINUTE);
            int hour= calendar.get(Calendar.HOUR_OF_DAY);
            float minRot = minutes / 30f * 180f;
            float hourRot = (calendar.get(Calendar.HOUR_OF_DAY) + minutes / 60f) / 6f * 180f;
            float prayerRot = (prayerHr+((float) prayerMin)/60)/6f* 180f ;

            // Interactive mode uses the scaled dial and dark text; ambient mode uses the ambient
            // dial and white text, with the prayer row drawn at y 235 instead of 250.
            if (!isInAmbientMode()) {
                canvas.drawBitmap(drawThisDial, 0, 0, null);
                textPaint.setTypeface(dohabold);
                textPaint.setColor(PrayerFace_W.this.getResources().getColor(R.color.dark));
                textPaint.setTextSize(84f);

                // Time format "1" places the hour at x 85 and the minutes at x 155; every other
                // format uses x 100 and x 145.
                if(Time_Format_Method.equals("1")){
                    canvas.drawText(PrayTime.mTimeFormat(hour,Time_Format_Method),85,90,textPaint);
                    textPaint.setTextSize(84f);
                    canvas.drawText(":"+PrayTime.mTimeFormat(minutes),155f,90,textPaint);
                }
                else{
                    canvas.drawText(PrayTime.mTimeFormat(hour,Time_Format_Method),100,90,textPaint);
                    textPaint.setTextSize(84f);
                    canvas.drawText(":"+PrayTime.mTimeFormat(minutes),145f,90,textPaint);
                }
                textPaint.setTypeface(dohablack);
                textPaint.setTextSize(36f);
                canvas.drawText(""+dtIslamic.getDayOfMonth(),215f,150,textPaint);
                // Joda months run from 1 to 12, so subtracting 1 gives the zero-based index
                // DateHigri expects, e.g. month 9 gives index 8.
                canvas.drawText(DateHigri.getIslamicMonthName(dtIslamic.getMonthOfYear()-1) , 185 , 180 , textPaint);
                canvas.drawText(""+todayDay, 85f, 150, textPaint);
                canvas.drawText(monthAbbreviation, 75f, 180, textPaint);
                canvas.drawText(arabicPrayer, 185f,250, textPaint);
                canvas.drawText(myPrayerHour, 80f,250, textPaint);


            }
            else{
                canvas.drawBitmap(dialAmbient, 0, 0, null);
                textPaintBlack.setTypeface(dohabold);
                textPaintBlack.setColor(Color.WHITE);
                textPaintBlack.setTextSize(84f);


                if(Time_Format_Method.equals("1")){
                    canvas.drawText(PrayTime.mTimeFormat(hour,Time_Format_Method),85,90,textPaintBlack);
                    textPaintBlack.setTextSize(84f);
                    canvas.drawText(":"+PrayTime.mTimeFormat(minutes),155f,90,textPaintBlack);
                }
                else{
                    canvas.drawText(PrayTime.mTimeFormat(hour,Time_Format_Method),100,90,textPaintBlack);
                    textPaintBlack.setTextSize(84f);
                    canvas.drawText(":"+PrayTime.mTimeFormat(minutes),145f,90,textPaintBlack);
                }
                textPaintBlack.setTypeface(dohamed);
                textPaintBlack.setTextSize(36f);
                canvas.drawText(""+dtIslamic.getDayOfMonth(),215f,150,textPaintBlack);
                canvas.drawText(DateHigri.getIslamicMonthName(dtIslamic.getMonthOfYear()-1) , 185 , 180 , textPaintBlack);
                canvas.drawText(""+todayDay, 85f, 150, textPaintBlack);
                canvas.drawText(monthAbbreviation, 75f, 180, textPaintBlack);
                canvas.drawText(arabicPrayer, 185f,235, textPaintBlack);
                canvas.drawText(myPrayerHour, 80f,235, textPaintBlack);
            }
            // Asking for another frame at once keeps redrawing while the face is visible and
            // interactive; in ambient mode only onTimeTick brings a new frame once a minute.
            if (isVisible() && !isInAmbientMode()) {
                invalidate();
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                registerReceiver();
                mGoogleApiClient.connect();
                dtISO = new DateTime();
                dtIslamic = dtISO.withChronology(IslamicChronology.getInstance());
                date =new Date();
                monthAbbreviation = sdf.format(date);
                monthAbbreviation = monthAbbreviation.toUpperCase();
                calendar = Calendar.getInstance();
                nextPrayerTime();
                // The stored latitude and longitude are strings, so a non-numeric value throws
                // NumberFormatException here.
                qiblaDirectionAngle=QiblaDirectionCalculator.getQiblaDirectionFromNorth(Double.parseDouble(myLatitude),Double.parseDouble(myLongitide));
                if(EnableCompass){
                    enableCompass();
                }
                else { disableCompass();}

                invalidate();

            } else {
                unregisterReceiver();
                disableCompass();
                // The message listener is removed and the client disconnected only when a
                // connection exists, as onConnected adds the listener only after connecting.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
        }
        /**
         * The flag keeps the receiver from being registered twice, and unregisterReceiver uses it
         * so the platform never gets an unregister for a receiver it doesn't hold, which would
         * throw IllegalArgumentException.
         */
        private void registerReceiver() { if (mRegisteredTimeZoneReceiver) {
            return;
        }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            PrayerFace_W.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            PrayerFace_W.this.unregisterReceiver(mTimeZoneReceiver);
        }
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The new zone ID comes from the broadcast's "time-zone" extra and is set on the
                // calendar instance held at that moment.
                timeZone = TimeZone.getTimeZone(intent.getStringExtra("time-zone"));
                calendar.setTimeZone(timeZone);
            }
        };
        /**
         * Created with the engine; onVisibilityChanged connects it and onConnected then adds this
         * engine as message listener.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(PrayerFace_W.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        boolean mRegisteredTimeZoneReceiver = false;
        private String myLatitude="";
        private String myLongitide="";
        private double qiblaDirectionAngle=0;
        /**
         * Saved user choice for the compass, while myCompassEnabled tracks whether the listeners
         * are actually registered.
         */
        private boolean EnableCompass = true;
        private boolean myCompassEnabled = false;
        /**
         * The guard flag makes repeated calls harmless, so callers can invoke this on every tick
         * without stacking listener registrations.
         */
        public void enableCompass() {
            if (!myCompassEnabled) {
                myCompassEnabled = true;
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
        public void disableCompass() {
            if (myCompassEnabled) {
                myCompassEnabled = false;
                mSensorManager.unregisterListener(this, accelerometer);
                mSensorManager.unregisterListener(this, magnetometer);
                // After removing each sensor separately, the final call drops this listener from
                // any sensor still registered.
                mSensorManager.unregisterListener(this);
            }
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            disableCompass();
            unregisterReceiver();
        }
        /**
         * Chooses the first prayer still ahead today from PrayTime's list and stores its 24-hour
         * time, display text and Arabic name; if none remains, it uses the first entry after
         * stepping the calendar forward a day.
         */
        public void nextPrayerTime(){
            prayerTimeList = PrayTime.myMain(prayTime,myLatitude,myLongitide,Cal_Method,Juristic_Method,Adj_Method,Time_Format_Method);
            ArrayList<String> prayerNames = prayTime.getTimeNames();
            boolean nextDay = true;
            timeZoneDefault = TimeZone.getDefault();
            double rawOffsetMillis = timeZoneDefault.getRawOffset();
            double offSetHr = rawOffsetMillis / (60 * 60 *1000);
            // Find the first remaining prayer today, skipping sunrise and sunset
            for (int i=0 ; i<prayerTimeList.size();i++) {
                String thisPrayer = prayerNames.get(i);
                if(thisPrayer.equals("Sunrise") || thisPrayer.equals("Sunset") ||
                        thisPrayer.equals("شروق")  ||  thisPrayer.equals("غروب" ))
                {
                    continue;
                }
                String prayerTimes = prayerTimeList.get(i);
                // Entries are parsed as "hh:mm" with an optional "pm" marker, e.g. "03:45 pm"
                // gives hour 3 and minute 45, and the check below turns it into 15.
                prayerHr = Integer.parseInt(prayerTimes.substring(0, 2) );
                prayerMin = Integer.parseInt(prayerTimes.substring(3, 5) );

                if (prayerHr < 12 && prayerTimes.contains("pm")) {
                    prayerHr=prayerHr + 12;

                }
                // A later hour wins at once; in the same hour the prayer counts as still ahead if
                // its minute is not yet past, e.g. at 15:45 a 15:45 prayer is still chosen.
                if (prayerHr > calendar.get(Calendar.HOUR_OF_DAY)) {
                    myPrayerHour = prayerTimes.substring(0, 5);
                    arabicPrayer = arabicPrayerNames[i];
                    nextDay = false;
                    break;
                }
                if(prayerHr == calendar.get(Calendar.HOUR_OF_DAY)) {
                    if (prayerMin >= calendar.get(Calendar.MINUTE)) {
                        myPrayerHour = prayerTimes.substring(0, 5);
                        arabicPrayer = arabicPrayerNames[i];
                        nextDay = false;
                        break;
                    }

                }
            }
            // Every remaining prayer has passed, e.g. after the night prayer, so entry 0 after the
            // calendar moves one day ahead is shown as the next one.
            if (nextDay){
                // The shared calendar is moved forward here; onTimeTick and onDraw later replace
                // it with a fresh instance for the current time.
                calendar.add(Calendar.DATE, 1);
                prayerTimeList = PrayTime.myMain(prayTime,myLatitude,myLongitide,Cal_Method,Juristic_Method,Adj_Method,Time_Format_Method);
                String myPrayerTime = prayerTimeList.get(0);
                prayerHr=Integer.parseInt(myPrayerTime.substring(0,2));
                prayerMin=Integer.parseInt(myPrayerTime.substring(3,5));
                if(prayerHr<12 && myPrayerTime.contains("pm")){
                    prayerHr=prayerHr+12;
                }
                myPrayerHour = myPrayerTime.substring(0,5);
                arabicPrayer = arabicPrayerNames[0];
            }
        }
        @Override
        public void onConnected(Bundle bundle) {

            // Messages reach this engine only after this listener is added, which happens on each
            // successful connection.
            Wearable.MessageApi.addListener(mGoogleApiClient , this);
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {

            if(mGoogleApiClient ==null){
                mGoogleApiClient = new GoogleApiClient.Builder(PrayerFace_W.this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
            }
            if(!mGoogleApiClient.isConnected()){

                // Can block this thread for up to 30 seconds; if the connection fails, the message
                // is dropped without applying anything.
                ConnectionResult connectionResults = mGoogleApiClient.blockingConnect(30 , TimeUnit.SECONDS);

                if(!connectionResults.isSuccess()){
                    return;
                }
            }
            if(messageEvent.getPath().equals(PATH_NOTIFICATION_MESSAGE)){

                byte[] rawData = messageEvent.getData( );
                DataMap settingsDataMap = DataMap.fromByteArray(rawData);
                // Only the calculation method, time format and location come in the message; the
                // juristic and adjusting methods keep their current values.
                Cal_Method = settingsDataMap.getString(CALC_KEY);
                Time_Format_Method=settingsDataMap.getString(TIME_FORMAT_KEY);
                myLatitude=settingsDataMap.getString(myLat);
                myLongitide=settingsDataMap.getString(myLong);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(myLat,myLatitude);
                editor.putString(myLong,myLongitide);
                editor.putString(CALC_KEY,Cal_Method);
                editor.putString(TIME_FORMAT_KEY,Time_Format_Method);
                // commit writes synchronously, so the saved settings are on disk before the prayer
                // times are recomputed.
                editor.commit();
                qiblaDirectionAngle=QiblaDirectionCalculator.getQiblaDirectionFromNorth(Double.parseDouble(myLatitude),Double.parseDouble(myLongitide));
                if(EnableCompass){
                    enableCompass();
                }
                else { disableCompass();}
                nextPrayerTime();

            }
            invalidate();
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                mGravity = event.values;
            }
            if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
                mGeomagnetic = event.values;
            }
            if (mGravity != null && mGeomagnetic != null){
                float R[] = new float[9];
                float I[] = new float[9];
                boolean success = SensorManager.getRotationMatrix(R,I,mGravity,mGeomagnetic);
                if(success){
                    float orientation[]= new float[3];
                    SensorManager.getOrientation(R,orientation);
                    azimut = orientation[0];
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
