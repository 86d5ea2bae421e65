// Stand-in for CameraX's camera provider (the device camera that camera-scan binds): a back camera that sees a QR code
// made here, with zxing's encoder, from the text in system property "camera.qr" (none: a blank white view). While its
// lifecycle owner is resumed it hands a frame every 100 ms, as a YUV_420_888 image, to the image-analysis use case bound
// to it; no preview, torch or zoom (bindToLifecycle gives no Camera).
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final int WIDTH = 640, HEIGHT = 480;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera stand-in");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> frames;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(INSTANCE));
    }

    /**
     * The selector is never read, so any selector binds; CameraX throws IllegalArgumentException
     * when no camera matches it.
     */
    public synchronized androidx.camera.core.Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (!(useCase instanceof ImageAnalysis)) continue;
            // The analyzer and its executor are read once, at binding, so an analyzer set after
            // binding never receives frames, whereas CameraX delivers to an analyzer set at any
            // time.
            Object[] analyzer = analyzerOf((ImageAnalysis) useCase);
            if (frames != null) frames.cancel(false);
            frames = clock.scheduleAtFixedRate(() -> {
                if (analyzer[0] != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    ((Executor) analyzer[1]).execute(() -> ((ImageAnalysis.Analyzer) analyzer[0]).analyze(frame()));
            }, 100, 100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    public synchronized void unbindAll() {
        if (frames != null) frames.cancel(false);
        frames = null;
    }

    /** The analyzer and its executor that the app set on the use case (ImageAnalysis has no getter for them). */
    private static Object[] analyzerOf(ImageAnalysis analysis) {
        try {
            Field analyzer = ImageAnalysis.class.getDeclaredField("mSubscribedAnalyzer");
            Field executor = ImageAnalysis.class.getDeclaredField("mSubscribedAnalyzerExecutor");
            analyzer.setAccessible(true);
            executor.setAccessible(true);
            return new Object[] {analyzer.get(analysis), executor.get(analysis)};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the camera sees: the QR code of "camera.qr", dark on white, in the middle of the view. */
    private static ImageProxy frame() {
        byte[] y = new byte[WIDTH * HEIGHT];
        Arrays.fill(y, (byte) 255);
        String text = System.getProperty("camera.qr", "");
        if (!text.isEmpty()) {
            try {
                BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
                int left = (WIDTH - code.getWidth()) / 2, top = (HEIGHT - code.getHeight()) / 2;
                for (int r = 0; r < code.getHeight(); r++)
                    for (int c = 0; c < code.getWidth(); c++)
                        if (code.get(c, r)) y[(top + r) * WIDTH + left + c] = 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        byte[] chroma = new byte[WIDTH * HEIGHT / 4];
        Arrays.fill(chroma, (byte) 128);
        ImageProxy.PlaneProxy[] planes = {plane(y, WIDTH), plane(chroma, WIDTH / 2), plane(chroma.clone(), WIDTH / 2)};
        long now = System.nanoTime();
        ImageInfo info = new ImageInfo() {
            @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
            @Override public long getTimestamp() { return now; }
            @Override public int getRotationDegrees() { return 0; }
            @Override public void populateExifData(ExifData.Builder exifBuilder) {}
        };
        return new ImageProxy() {
            private Rect crop = new Rect(0, 0, WIDTH, HEIGHT);
            // close does nothing, and a frame follows every 100 ms whether or not the last one was
            // closed; in CameraX an analyzer gets no further frame until it closes the current
            // image.
            @Override public void close() {}
            @Override public Rect getCropRect() { return crop; }
            @Override public void setCropRect(Rect rect) { crop = rect; }
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getHeight() { return HEIGHT; }
            @Override public int getWidth() { return WIDTH; }
            @Override public PlaneProxy[] getPlanes() { return planes; }
            @Override public ImageInfo getImageInfo() { return info; }
            @Override public Image getImage() { return null; }
        };
    }

    private static ImageProxy.PlaneProxy plane(byte[] data, int rowStride) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new ImageProxy.PlaneProxy() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }
}
