// Stand-in for the Wear support library's CanvasWatchFaceService: frames are drawn on the canvas
// of the surface holder that the engine was handed.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean framePending;
        private final Runnable frame = () -> {
            framePending = false;
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                onDraw(canvas, holder.getSurfaceFrame());
                holder.unlockCanvasAndPost(canvas);
            }
        };

        /** Asks for one frame, drawn one frame time (16 ms) later on the main looper. */
        public void invalidate() {
            if (!framePending) {
                framePending = true;
                handler.postDelayed(frame, 16);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
