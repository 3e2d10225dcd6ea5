package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;

// Runs one bridge action, selected by kind, on the main thread.
public final class ActionTask implements Runnable {
    public final byte kind;
    public final GameBridge bridge;

    public ActionTask(GameBridge bridge, byte kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            case 1: {
                // removeLook / wearLook: the pad picks up the new look selection and redraws.
                DeferredAction refresh = ((WebConsole) bridge.viewController.target).padRefresh;
                if (refresh != null) {
                    refresh.invoke();
                }
                break;
            }
            case 2:
                // voiceCancel
                ((VoiceRecorder) bridge.voiceStore.state).cancel();
                break;
            case 3:
                // voiceStopPlayback
                ((PlaybackController) bridge.voiceStore.secondaryTask).stop();
                break;
            case 4: {
                // captureScreen: the console's screen (the frame that holds the page) as it is in
                // the window, copied and then saved by ScreenshotSaver, which sends the result to
                // __dgCapture.
                WebConsole console = (WebConsole) bridge.viewController.target;
                CaptureStore store = bridge.captureStore;
                StateEventHandler callback = new StateEventHandler(console, (byte) 2);
                View view = console.container;
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    callback.invoke(CaptureStore.errorResult("capture-failed"));
                    break;
                }
                int[] at = new int[2];
                view.getLocationInWindow(at);
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                long time = System.currentTimeMillis();
                PixelCopy.request(bridge.activity.getWindow(),
                        new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), bitmap,
                        result -> {
                            if (result == PixelCopy.SUCCESS) {
                                ((java.util.concurrent.ExecutorService) store.delegate).execute(new ScreenshotSaver(time, store, callback, bitmap));
                            } else {
                                bitmap.recycle();
                                callback.invoke(CaptureStore.errorResult("capture-failed"));
                            }
                        },
                        (Handler) store.handler);
                break;
            }
            case 5: {
                // pushToken: the last token the console received, sent to the page again.
                CaptureStore store = bridge.voiceStore;
                String token = store.token;
                if (token != null) {
                    new BackgroundTask2(store, token, (byte) 14).run();
                }
                break;
            }
            case 6:
                // voiceStop
                ((VoiceRecorder) bridge.voiceStore.state).stop("user");
                break;
            case 7:
                // voicePause
                ((PlaybackController) bridge.voiceStore.secondaryTask).pause();
                break;
            default:
                break;
        }
    }
}
