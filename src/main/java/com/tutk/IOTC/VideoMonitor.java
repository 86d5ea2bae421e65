/*
 * Displays one camera AV channel's live video on a TextureView and saves snapshots of what is on
 * screen. TK_attachCamera registers an IOTC listener and a snapshot callback with the Camera, and
 * calls attachMonitor only if viewAvailable is already set. initMediaDecode then configures the
 * DecodeController on surface and starts a RenderThread built from this view and that controller,
 * while pollFrame hands out queued frames. addFrame, pollFrame, initMediaDecode and
 * stopDecodeThread all lock the view, so the producer, the consumer and teardown never run inside
 * them at once. A separate path draws caller-supplied YUV420p buffers through FFmpeg, and the
 * snapshot methods copy the view into a JPEG file.
 */
package com.tutk.IOTC;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.ffmpeg.FFmpeg;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class VideoMonitor extends TextureView {

    private final String tag = "VideoMonitor";

    /**
     * Set to -1 when no channel is attached; stopMonitor returns early only when this is -1 and
     * camera is null.
     */
    int avChannel;
    Camera camera;
    private int decodeState;
    private int videoWidth;
    private int videoHeight;
    private Context context;


    /**
     * yuvAttached is set by TK_attachCameraWithYUV once a YUV listener is found; startDecode must
     * be true before any snapshot is taken; surfaceDestroyed makes initMediaDecode return without
     * doing anything; runSoftwareDecode selects the lighter snapshot checks and is cleared by
     * initMediaDecode.
     */
    boolean yuvAttached;
    boolean startDecode;
    boolean surfaceDestroyed;
    boolean runSoftwareDecode;
    private boolean ptzEnabled;
    /**
     * Frame queue shared between addFrame callers and the render thread; addFrame and pollFrame
     * lock the view, but the field is public, so code that touches it directly skips that lock.
     */
    public volatile LinkedList<AVFrame> mFrmList;

    private final String mimeAvc = "video/avc";
    private final String mimeMp4v = "video/mp4v-es";
    private final String mimeHevc = "video/hevc";
    private final String mimeMjpeg = "video/mjpeg";
    private final String mimeVp8 = "video/x-vnd.on2.vp8";
    private final String mimeVp9 = "video/x-vnd.on2.vp9";
    /**
     * Starts as mimeAvc and is passed to DecodeController.init, so it must hold the stream's type
     * before initMediaDecode runs.
     */
    String mimeType;


    private DecodeController decodeController;
    private InterfaceCtrl.OnDecodeListener decodeListener;
    private InterfaceCtrl.SimpleOnDecodeListener simpleDecodeListener;
    private InterfaceCtrl.SimpleMonitorListener monitorListener;
    private ScaleGestureListener gestureListener;
    private RenderThread renderThread;
    private FFmpeg ffmpeg;
    private InterfaceCtrl.OnDisplayYuvListener displayYuvListener;
    private Handler mHandler;

    private TextureView.SurfaceTextureListener surfaceListener = new SurfaceListener(this);

    /**
     * Output Surface given to the hardware decoder in initMediaDecode.
     */
    Surface surface;
    boolean cameraAttached;
    boolean viewAvailable;

    private InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener;

    /**
     * Registered with the camera for this channel in TK_attachCamera.
     */
    private IHardSnapshot snapshotCallback = new SnapshotCallback(this);

    long frameTimestamp = 0;

    int decodedFrameCount = 0;
    int droppedFrameCount = 0;

    private final int stopTimeoutMs = 2000;

    boolean showing = false;

    /**
     * The same listener instance is registered on attach and unregistered on detach, so the
     * removal matches the earlier registration.
     */
    private InterfaceCtrl.SimpleIRegisterIOTCListener iotcListener = new IotcListener(this);

    /**
     * Plane buffers for the FFmpeg path, reallocated on every splitYuv420p call at the current
     * frame size.
     */
    private byte[] yBuffer;
    private byte[] uBuffer;
    private byte[] vBuffer;

    public VideoMonitor(Context context) {
        super(context);
        avChannel = -1;
        mimeType = mimeAvc;
        decodeState = 0;
        videoWidth = 0;
        videoHeight = 0;
        yuvAttached = false;
        startDecode = false;
        surfaceDestroyed = false;
        runSoftwareDecode = false;
        ptzEnabled = true;
        mFrmList = new LinkedList<>();

        decodeController = null;
        decodeListener = null;
        simpleDecodeListener = null;
        monitorListener = null;
        gestureListener = null;
        renderThread = null;
        ffmpeg = null;
        displayYuvListener = null;
        // new Handler() binds to the Looper of the thread that builds the view, so the StopTask
        // posted by stopMonitor runs on that thread.
        mHandler = new Handler();
        init(context);
    }

    public VideoMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        avChannel = -1;
        mimeType = mimeAvc;
        decodeState = 0;
        videoWidth = 0;
        videoHeight = 0;
        yuvAttached = false;
        startDecode = false;
        surfaceDestroyed = false;
        runSoftwareDecode = false;
        ptzEnabled = true;
        mFrmList = new LinkedList<>();

        decodeController = null;
        decodeListener = null;
        simpleDecodeListener = null;
        monitorListener = null;
        gestureListener = null;
        renderThread = null;
        ffmpeg = null;
        displayYuvListener = null;
        mHandler = new Handler();
        init(context);
    }

    /**
     * Sends touch input to ScaleGestureListener and surface lifecycle callbacks to
     * SurfaceListener, and creates the DecodeController that initMediaDecode and stopDecodeThread
     * rely on being non-null.
     */
    private void init(Context context) {
        this.context = context;
        gestureListener = new ScaleGestureListener(context, this);
        setOnTouchListener(gestureListener);
        this.setSurfaceTextureListener(surfaceListener);
        decodeController = new DecodeController();
    }


    /**
     * 设置监听实例
     */
    public void TK_setMonitorListener(InterfaceCtrl.SimpleMonitorListener listener) {
        monitorListener = listener;
    }

    /**
     * 播放设备监控视频
     */
    public void TK_attachCamera(Camera camera, int avChannel) {
        this.avChannel = avChannel;
        this.camera = camera;
        this.camera.TK_registerIOTCListener(iotcListener);
        this.camera.setHardSnapshot(snapshotCallback, this.avChannel); //保存快照
        // Decode listeners are copied from the camera only when it has them, so earlier values
        // stay when the camera returns null.
        if (this.camera.getSimpleOnDecodeListener() != null)
            this.simpleDecodeListener = camera.getSimpleOnDecodeListener();
        if (this.camera.getOnDecodeListener() != null)
            this.decodeListener = camera.getOnDecodeListener();
        this.cameraAttached = true;
        LogUtils.I(tag, "2 - isViewAvailable = " + viewAvailable + ", isAttachCamera = " + cameraAttached + ", mCamera = " + this.camera);
        if (this.viewAvailable && this.cameraAttached) {
            this.camera.attachMonitor(this, avChannel);
            LogUtils.I(tag, "2 - 设置TextureView");
        }
        if (this.gestureListener != null) {
            this.gestureListener.setCamera(camera, avChannel);
        }
    }

    public void TK_attachCameraWithYUV(Camera camera, int avChannel) {
        if (camera != null) {
            // When several YUV listeners are registered the loop keeps the last one; an empty list
            // leaves any listener kept from an earlier call in place.
            for (int i = 0; i < camera.getDecoderYuvListeners().size(); i++) {
                this.onDecoderYuvListener = camera.getDecoderYuvListeners().get(i);
                LogUtils.I(tag, "---[TK_attachCameraWithYUV]-onDecoderYuvListener---" + this.onDecoderYuvListener);
            }

            // Unlike TK_attachCamera, this path attaches the monitor without checking
            // viewAvailable, and it neither registers the snapshot callback nor sets
            // cameraAttached.
            if (this.onDecoderYuvListener != null) {
                this.yuvAttached = true;
                this.avChannel = avChannel;
                this.camera = camera;
                this.camera.TK_registerIOTCListener(this.iotcListener);
                this.camera.attachMonitor(this, avChannel);
                LogUtils.I(tag, "3 - 设置TextureView");
            }else {
                LogUtils.E(tag, "3 - 设置TextureView失败, onDecoderYuvListener null");
            }
        }else {
            LogUtils.E(tag, "3 - 设置TextureView失败, camera null");
        }
    }

    /**
     * 停止播放设备监控视频
     */
    public void TK_deattachCamera() {
        if (this.camera != null) {
            this.camera.TK_unregisterIOTCListener(this.iotcListener);
            this.camera.detachMonitor(this.avChannel);
            this.simpleDecodeListener = null;
            this.decodeListener = null;
        }
        this.avChannel = -1;
        this.yuvAttached = false;
        // Runs even when no camera was attached, so in every case the render thread is stopped,
        // the decoder released and queued frames discarded.
        stopDecodeThread();
    }

    public void TK_displayYUV420pData(byte yuv420p[], int width, int height) {
        if (yuv420p != null && width>0 && height>0) {
            LogUtils.I(tag, "---渲染YUV数据---");
            // The first valid call only creates the FFmpeg renderer, bound to a Surface over the
            // view's SurfaceTexture, and returns, so that call's frame is not drawn; later calls
            // render.
            if (ffmpeg == null) {
                ffmpeg = new FFmpeg();
                ffmpeg.initDecodeVideo(0);
                Surface surface = new Surface(this.getSurfaceTexture());
                ffmpeg.setSurface(surface);
                return;
            }

            if (yuv420p != null && width > 0 && height > 0) { //yuv420p格式
                // Example: a 4x2 frame needs at least 12 bytes, 8 of Y followed by 2 of U and 2 of
                // V.
                splitYuv420p(yuv420p, width, height);
                if (yBuffer != null && uBuffer != null && vBuffer != null) {
                    if (ffmpeg != null)
                        ffmpeg.renderFrame(yBuffer, uBuffer, vBuffer, width, height, false);
                }
            }
        }

    }

    /**
     * 是否运行软解码
     */
    public boolean isRunSoftwareDecode() {
        return runSoftwareDecode;
    }

    protected boolean getPTZ() {
        return ptzEnabled;
    }

    protected InterfaceCtrl.SimpleMonitorListener getSimpleMonitorListener() {
        return monitorListener;
    }

    protected InterfaceCtrl.SimpleOnDecodeListener getSimpleOnDecodeListener() {
        return simpleDecodeListener;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    protected int getmAVChannel() {
        return avChannel;
    }

    protected Camera getmCamera() {
        return camera;
    }

    protected InterfaceCtrl.OnDecodeListener getmDecodeListener() {
        return decodeListener;
    }

    protected LinkedList<AVFrame> getmFrmList() {
        return mFrmList;
    }

    protected String getmMimeType() {
        return mimeType;
    }

    public boolean isStartDecode() {
        return startDecode;
    }

    public boolean isSurfaceDestroyed() {
        return surfaceDestroyed;
    }

    /**
     * 恢复画面至最初状态
     */
    public void scaleReset() {
        if (this.gestureListener != null)
            this.gestureListener.reset();
    }

    /**
     * 设置设备监控视频是否可以被操作缩放
     */
    public void setPTZ(boolean enabled) {
        ptzEnabled = enabled;
    }

    public void setStartDecode(boolean enabled) {
        startDecode = enabled;
    }

    protected void setSurfaceDestroyed(boolean destroyed) {
        this.surfaceDestroyed = destroyed;
    }


    @Override
    public void setTransform(Matrix transform) {
        // invalidate makes the view redraw so the new matrix is visible right away.
        super.setTransform(transform);
        invalidate();
    }

    protected void setVideoHeight(int height) {
        videoHeight = height;
    }

    protected void setVideoWidth(int width) {
        videoWidth = width;
    }

    protected void setmDecodeListener(InterfaceCtrl.OnDecodeListener listener) {
        decodeListener = listener;
    }


    protected void stopMonitor() {
        if (camera == null && avChannel == -1)
            return;
        // Stops the camera's output for this channel, then the local decoding, and posts StopTask
        // to run one second later on mHandler.
        this.camera.TK_stopShow(this.avChannel);
        stopDecodeThread();
        this.showing = false;
        this.mHandler.postDelayed(new StopTask(this), 1000);
    }


    /**
     * 初始化硬解码
     */
    final synchronized void initMediaDecode() {
        // A destroyed surface cannot take decoder output, so no decoder is configured and no
        // render thread is started.
        if (isSurfaceDestroyed())
            return;

        LogUtils.I(this.tag, "[mediaDecodeInit]");

        InterfaceCtrl.OnDecoderRgbListener rgbListener = null;
        InterfaceCtrl.OnDecoderYuvListener yuvListener = null;

        if (this.camera != null) {
            // Only the last listener in each list is kept.
            for (int i = 0; i < this.camera.getDecoderYuvListeners().size(); i++) {
                yuvListener = this.camera.getDecoderYuvListeners().get(i);
                LogUtils.I(this.tag, "---硬解 onDecoderYuvListener---" + yuvListener);
            }
        }

        if (this.camera != null) {
            for (int i = 0; i < this.camera.getDecoderRgbListeners().size(); i++) {
                rgbListener = this.camera.getDecoderRgbListeners().get(i);
                LogUtils.I(this.tag, "---硬解 onDecoderRgbListener---" + rgbListener);
            }
        }

        // An RGB listener takes precedence over a YUV one; the two boolean arguments are (false,
        // true) for RGB, (true, false) for YUV, and both false when neither is registered.
        if (rgbListener != null) {
            this.decodeController.init(this.mimeType, this.surface, false, true, this);
        } else if (yuvListener != null) {
            this.decodeController.init(this.mimeType, this.surface, true, false, this);
        } else {
            this.decodeController.init(this.mimeType, this.surface, false, false, this);
        }

        // Frames queued before the decoder was configured are discarded, so the new render thread
        // starts from fresh data.
        if (this.mFrmList != null)
            this.mFrmList.clear();

        // Call stopDecodeThread before calling this again; it is the only method that stops the
        // thread held in renderThread.
        this.renderThread = new RenderThread(this, this.decodeController);
        this.renderThread.start();

        this.runSoftwareDecode = false;
    }

    protected synchronized AVFrame pollFrame() {
        // Returns null on an empty queue, so the consumer must handle null.
        if (mFrmList.size() == 0)
            return null;
        return mFrmList.removeFirst();
    }

    protected synchronized void addFrame(AVFrame frame) {
        mFrmList.addLast(frame);
    }


    protected synchronized void stopDecodeThread() {
        if (renderThread != null) {
            // The thread is asked to stop and is waited on for at most 500 ms; the reference is
            // cleared after the wait whether or not the thread ended.
            renderThread.stopThread();
            try {
                renderThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }

        showing = false;
        // The decoder is released only after the render thread has stopped or the wait has run
        // out, and the queued frames are dropped with it.
        decodeController.release();
        mFrmList.clear();
    }

    /**
     * Splits planar YUV420p into a full-size Y plane, then U and V planes each a quarter of it.
     * Example 640x480: ySize 307200 and uvSize 76800, so U starts at 307200 and V at 384000, and
     * the input needs 460800 bytes; a shorter array makes arraycopy throw
     * IndexOutOfBoundsException.
     */
    private void splitYuv420p(byte[] yuv, int width, int height) {
        int ySize = width * height;
        int uvSize = ySize / 4;

        yBuffer = new byte[ySize];
        uBuffer = new byte[uvSize];
        vBuffer = new byte[uvSize];

        System.arraycopy(yuv, 0, yBuffer, 0, ySize);              //Y分量在前
        System.arraycopy(yuv, ySize, uBuffer, 0, uvSize);         //U分量
        System.arraycopy(yuv, ySize + uvSize, vBuffer, 0, uvSize); //V分量
    }


    protected boolean saveSnapshot(String path, long fitsize, int tempWith, int tempHeight) {
        long start = System.currentTimeMillis();
        // With software decoding only the requested size and startDecode are checked; with
        // hardware decoding the decoded video size must also be known.
        if (isRunSoftwareDecode()) {
            if (tempWith <= 0 || tempHeight <= 0 || startDecode ==false) {
                LogUtils.E(tag, "saveImage error resolutionWidth or resolutionHeight <= 0, isStartDecode = " + startDecode);
                return false;
            }
        } else {
            if (getVideoWidth() <= 0 || getVideoHeight() <= 0 || tempWith <= 0 || tempHeight <= 0 || startDecode ==false) {
                LogUtils.E(tag, "saveImage error resolutionWidth or resolutionHeight <= 0, run hard decode, isStartDecode = " + startDecode);
                return false;
            }
        }

        // getBitmap copies the view's current frame into a new tempWith x tempHeight RGB_565
        // bitmap.
        Bitmap bitmap = this.getBitmap(Bitmap.createBitmap(tempWith, tempHeight, Bitmap.Config.RGB_565));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            LogUtils.E(tag, "saveImage error width or height <= 0");
            return false;
        }

        //压缩Bitmap到预计宽高
        Matrix matrix = new Matrix();
        matrix.postScale((float) tempWith / width, (float) tempHeight / height);
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        File file = new File(path);
        if (file.exists())
            file.delete();

        // Target byte size; a zero or negative fitsize falls back to 1200000.
        long size = fitsize > 0 ? fitsize : 1200000;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            float quality = 100;
            int bytes = tempBitmap.getByteCount();
            // Estimates the output size as the raw byte count times quality and lowers quality in
            // steps of 5 until it fits, never below 10. Example 1280x720 RGB_565: 1843200 bytes,
            // so with the default target quality stops at 65, since 1843200 x 0.65 = 1198080.
            while (bytes * (quality / 100) > size && quality != 10)
                quality -= 5;
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, out);
            out.flush();
            out.close();
            LogUtils.I(tag, "saveImage: path = " + path + " spent = " + (System.currentTimeMillis() - start) + " quality = " + quality);
            // The saved file is then listed in the system gallery through insertToGallery.
            insertToGallery(path);
        } catch (final IOException ecx) {
            LogUtils.E(tag, ecx.toString());
            return false;
        } finally {

            // Both bitmaps are recycled on success and on IOException alike.
            if (tempBitmap != null && !tempBitmap.isRecycled())
                tempBitmap.recycle();

            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }


        return true;
    }


    /**
     * Same steps as saveSnapshot, but the file is added to the gallery only when scan is true.
     */
    protected boolean saveSnapshotAndScan(String path, long fitsize, int tempWith, int tempHeight, boolean scan) {
        long start = System.currentTimeMillis();

        if (isRunSoftwareDecode()) {
            if (tempWith <= 0 || tempHeight <= 0 || startDecode ==false) {
                LogUtils.E(tag, "saveImage error resolutionWidth or resolutionHeight <= 0, isStartDecode = " + startDecode);
                return false;
            }
        } else {
            if (getVideoWidth() <= 0 || getVideoHeight() <= 0 || tempWith <= 0 || tempHeight <= 0 || startDecode ==false) {
                LogUtils.E(tag, "saveImage error resolutionWidth or resolutionHeight <= 0, run hard decode, isStartDecode = " + startDecode);
                return false;
            }
        }

        Bitmap bitmap = this.getBitmap(Bitmap.createBitmap(tempWith, tempHeight, Bitmap.Config.RGB_565));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            LogUtils.E(tag, "saveImage error width or height <= 0");
            return false;
        }

        //压缩Bitmap到预计宽高
        Matrix matrix = new Matrix();
        matrix.postScale((float) tempWith / width, (float) tempHeight / height);
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        File file = new File(path);
        if (file.exists())
            file.delete();

        long size = fitsize > 0 ? fitsize : 1200000;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            float quality = 100;
            int bytes = tempBitmap.getByteCount();
            while (bytes * (quality / 100) > size && quality != 10)
                quality -= 5;
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, out);
            out.flush();
            out.close();
            LogUtils.I(tag, "saveImage: path = " + path + " spent = " + (System.currentTimeMillis() - start) + " quality = " + quality);
            if (scan)
                insertToGallery(path);
        } catch (final IOException ecx) {
            LogUtils.E(tag, ecx.toString());
            return false;
        } finally {

            if (tempBitmap != null && !tempBitmap.isRecycled())
                tempBitmap.recycle();

            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }


        return true;
    }

    /**
     * 将图片登记到系统相册
     */
    private void insertToGallery(String path) {
        // Without a Context there is no ContentResolver, so nothing is registered.
        if (context == null)
            return;
        ContentValues values = new ContentValues();
        // The row records the file path and the JPEG type under the external images collection.
        values.put("_data", path);
        values.put("mime_type", "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
