// Stand-in for the Wear support library's WatchFaceService (com.google.android.support:wearable
// is not served). The watch's wallpaper binding is not rebuilt: whoever hosts the face hands the
// engine its surface and calls its hooks.
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class WatchFaceService extends Service {

    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    @Override
    public IBinder onBind(Intent intent) {
        // This stub returns null, so nothing can bind to the face; in the support library
        // WatchFaceService is a WallpaperService, whose onBind returns the binder the system uses
        // to run the engine.
        return null;
    }

    public abstract Engine onCreateEngine();

    public class Engine {
        private SurfaceHolder surfaceHolder;
        private boolean visible, ambient;
        private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        public void onCreate(SurfaceHolder holder) {
            surfaceHolder = holder;
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        public void onDestroy() {
            unregisterReceiver(timeTickReceiver);
        }

        public SurfaceHolder getSurfaceHolder() {
            return surfaceHolder;
        }

        /** No system here draws cards or its clock, so the style is not kept. */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onTimeTick() {
        }
    }
}
