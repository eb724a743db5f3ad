// Example host, not a test: it does the watch system's part and the phone's, and no more.
// mvn -B test -Dtest=WatchFaceHost [-Dlat=.. -Dlng=.. -Dmethod=.. -Dformat=..]
package com.selvivik.android.Mawaqeet;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric runs the face on the JVM, and the NATIVE graphics mode makes Canvas calls paint real
 * pixels into the Bitmap, so the PNG files written by run show what the face drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceHost {

    /** The watch's surface: a canvas over a bitmap. */
    static class BitmapSurface implements SurfaceHolder {
        private final Canvas canvas;

        BitmapSurface(Canvas canvas) {
            this.canvas = canvas;
        }

        /**
         * Each call returns the same canvas without any locking, so every frame paints over the
         * same bitmap; that is why unlockCanvasAndPost below has nothing left to do.
         */
        public Canvas lockCanvas() {
            return canvas;
        }

        public Canvas lockCanvas(Rect dirty) {
            return canvas;
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        /**
         * The frame is the whole canvas, 0,0 to 320,320 for run's bitmap, and the frame runnable
         * in CanvasWatchFaceService passes it to onDraw as the bounds.
         */
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        /**
         * Callbacks are never kept or called, so the engine learns of this surface only through
         * Engine.onCreate.
         */
        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Surface getSurface() {
            return null;
        }
    }

    /** Starts the face on the canvas, as the watch's system does, makes it visible and lets a frame draw. */
    static WatchFaceService.Engine start(Canvas canvas) {
        // create() runs the service's own onCreate before an engine is asked for.
        PrayerFace_W face = Robolectric.buildService(PrayerFace_W.class).create().get();
        WatchFaceService.Engine engine = face.onCreateEngine();
        // This call has to come first: it stores the holder that every frame draws on and
        // registers the minute-tick receiver.
        engine.onCreate(new BitmapSurface(canvas));
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        // PrayerFace_WTest shows the face taking receivers and sensors when it becomes visible.
        engine.onVisibilityChanged(true);
        drawFrame();
        return engine;
    }

    static void drawFrame() {
        // invalidate posts a frame 16 ms ahead on the main looper, so advancing the looper's clock
        // by 20 ms runs it; an idle shorter than 16 ms would leave the frame pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The phone's part: sends the settings as a DataMap message. */
    static void sendSettings(String path, String lat, String lng, String method, String format) {
        // The keys are the ones PrayerFace_WTest later reads back from the face's preferences.
        DataMap settings = new DataMap();
        settings.putString("myLat", lat);
        settings.putString("myLong", lng);
        settings.putString("calculation_method", method);
        settings.putString("time_formats", format);
        GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
        phone.connect();
        // Node "watch" and the payload are fixed; the face acts only on the path "/PWF/settings",
        // as messageOnAnotherPathChangesNothing checks.
        Wearable.MessageApi.sendMessage(phone, "watch", path, settings.toByteArray());
    }

    @Test
    public void run() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        WatchFaceService.Engine engine = start(new Canvas(bitmap));
        if (System.getProperty("lat") != null) {
            sendSettings("/PWF/settings", System.getProperty("lat"), System.getProperty("lng", "0"),
                    System.getProperty("method", "0"), System.getProperty("format", "1"));
            // A second frame is drawn so that the new settings are in the bitmap before it is
            // written.
            drawFrame();
        }
        write(bitmap, "target/face.png");
        // The ambient frame paints over the same bitmap, which is why the interactive image has to
        // be written first.
        engine.onAmbientModeChanged(true);
        drawFrame();
        write(bitmap, "target/face-ambient.png");
    }

    private static void write(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(path).getAbsolutePath());
    }
}
