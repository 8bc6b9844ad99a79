/*
 * Shows a live camera preview on this view's surface and wraps the device's default camera for
 * flash, focus, picture size, orientation and capture. The surface callbacks drive the camera's
 * life: surfaceCreated reopens the camera if needed, attaches the holder and starts the preview,
 * surfaceChanged restarts it, and surfaceDestroyed stops it and releases the camera. The camera
 * field and mPreviewing flag are shared by every method; failure paths and the error callback set
 * the camera to null, so many methods check for null first. The flash flags set by
 * configureParameters decide which mode applyFlashMode writes. A CameraListener receives errors,
 * unavailability, focus availability and touch rectangles.
 */
package com.bravenor.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{

    public static final String TAG = "CameraView";
    SurfaceHolder surfaceHolder;
    Camera camera;
    boolean flashSupported = true;
    boolean torchAvailable = false;
    boolean flashOnAvailable = false;

    Camera.Parameters parameters;

    CameraListener listener = null;

    Camera.Size pictureSize;
    Camera.Size maxPictureSize;
    boolean landscape = false;

    boolean focusLocked = false;

    private boolean mPreviewing = false;

    boolean flashOn = false;

    CameraPreview(Context context, CameraListener listener)
    {
        super(context);
        // The listener is stored before openCamera runs, because openCamera's failure path and
        // configureParameters both call it.
        this.setOnCameraNotAvailableListener(listener);
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Opening here means the camera is usually ready before the surface exists; surfaceCreated
        // opens it again only if this failed or it was released since.
        openCamera();
    }
    void setLandscape(boolean landscape){
        // Read only by applySizeAndOrientation, which startPreview calls, so a change takes effect
        // at the next preview start.
        this.landscape = landscape;
    }

    protected void openCamera() {
        // Opens only when no camera is held. On any failure it releases a half-opened camera,
        // notifies the listener and clears the field, so later calls see no camera.
        if (camera == null) {
            try {
                camera = Camera.open();
                configureParameters();
                applySizeAndOrientation();
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null)
                    camera.release();
                listener.onCameraError();
                camera = null;
            }
        }
    }

    public void configureParameters(){
        parameters = camera.getParameters();
        // The flags are reset on every call so that reconfiguring a reopened camera keeps no stale
        // flash capabilities.
        flashSupported = true;
        torchAvailable = false;
        flashOnAvailable = false;

        List<String> flashModes = parameters.getSupportedFlashModes();
        parameters.getFlashMode();
        if (flashModes == null) {
            // Flash is not supported at all.
            flashSupported = false;
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            // Torch is preferred over on. For example, supported modes [off, auto, on] give "on",
            // so only flashOnAvailable is set; a list with neither mode leaves flashSupported
            // false.
            String supportedValue =
                    chooseSupportedValue( flashModes, android.hardware.Camera.Parameters.FLASH_MODE_TORCH, android.hardware.Camera.Parameters.FLASH_MODE_ON);
            if (supportedValue != null && supportedValue.equals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH)) {
                torchAvailable = true;
            }
            else if(supportedValue != null && supportedValue.equals(android.hardware.Camera.Parameters.FLASH_MODE_ON)) {
                flashOnAvailable = true;
            }
            else {
                flashSupported = false;
            }
        }

        if (parameters.getWhiteBalance() != null) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        // -1 means neither mode was found, 0 means continuous picture was set, and 1 means auto
        // was set; auto is searched for only when continuous picture is absent.
        int supportedFocusMode = -1;
        List<String> allFocusModes = parameters.getSupportedFocusModes();
        for(int i = 0; i < allFocusModes.size(); i++){
            if(allFocusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                supportedFocusMode = 0;
                break;
            }
        }

        if(supportedFocusMode < 0) {
            for(int i = 0; i < allFocusModes.size(); i++){
                if(allFocusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    supportedFocusMode = 1;
                    break;
                }
            }
        }
        Log.d(TAG, "mListener = " + listener + ", focusMode = " + supportedFocusMode);
        // The listener is called, with false, only when one of the two focus modes was set;
        // nothing is sent when neither is supported.
        if(listener != null && supportedFocusMode >= 0){
            listener.onFocusAvailable(false);

        }



        // Commits the flash, white balance and focus settings in one call.
        camera.setParameters(parameters);

        camera.setErrorCallback(new Camera.ErrorCallback() {

            @Override
            public void onError(int error, Camera camera) {
                Log.v(TAG, "error: " + error);
                // The camera is released here and the field is cleared, so later calls skip the
                // released object.
                camera.release();
                // mPreviewing is cleared together with the camera so that startPreview can run
                // again once a camera is reopened.
                CameraPreview.this.camera = null;
                mPreviewing = false;
                if(listener != null)
                    listener.onCameraError();
            }
        });
    }
    /**
     * The parameters changed here (picture size, format, quality, orientation and rotation) are
     * passed to setParameters at the end of this method; setDisplayOrientation takes effect at
     * once.
     */
    public void applySizeAndOrientation(){
        WindowManager window = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay();

        // A fresh local copy shadows the parameters field, so the field that the flash methods
        // check for null is left unchanged here.
        Camera.Parameters parameters = camera.getParameters();

        // Picks the size nearest to 480 high among 4:3 sizes; maxPictureSize holds the size with
        // the largest area.
        pictureSize = this.chooseOptimalSize(camera.getParameters().getSupportedPictureSizes(), 640, 480);
        maxPictureSize = this.findLargestSize(camera.getParameters().getSupportedPictureSizes());
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);


        // Landscape uses display orientation and rotation 0, and portrait uses 90 for both;
        // "orientation" and "rotation" are set as raw parameter keys.
        if(landscape){
            camera.setDisplayOrientation(0);
            parameters.set("orientation", "landscape");
            parameters.set("rotation",0);
        }
        else{
            //Compensate for portrait display
            camera.setDisplayOrientation(90);
            parameters.set("orientation", "portrait");
            parameters.set("rotation",90);
        }
        camera.setParameters(parameters);
    }
    public void startPreview(){
        // Runs only when no preview is running and a camera exists. Size and orientation are
        // reapplied first, so the current landscape value is used.
        if(!mPreviewing && camera != null){
            try {
                applySizeAndOrientation();
                camera.startPreview();
                mPreviewing = true;
            }catch(Throwable r) {
                r.printStackTrace();
                // On a failed start the camera is released and cleared and mPreviewing stays
                // false.
                try {
                    camera.release();
                }
                catch(Throwable t) {
                    t.printStackTrace();
                }
                camera = null;
            }
            Log.i(TAG, "Starting preview");

        }

    }
    public void stopPreview(){
        if(camera != null){
            if(mPreviewing)
                try {
                    camera.stopPreview();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
        }
        // Cleared even with no camera, so the flag never outlives a released camera.
        mPreviewing = false;
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(camera == null){
            try {
                Log.v(TAG, "DEBUG2 SurfaceCreated but Camera not open-so open it");
                camera = Camera.open();
                // Only configureParameters runs here; size and orientation are applied by the
                // startPreview call below.
                configureParameters();
            }
            catch(Exception e){
                e.printStackTrace();
                camera = null;
            }

        }
        // The holder is attached before startPreview so the preview frames have a surface to draw
        // on.
        attachHolder(surfaceHolder);
        startPreview();
    }
    void attachHolder(SurfaceHolder holder){
        try {
            // With no camera the listener is told the camera is unavailable. An IOException from
            // setPreviewDisplay releases the camera, and any other failure is reported as a camera
            // error.
            if(camera == null){
                if(listener != null)
                    listener.onCameraUnavailable();
            }
            else {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            releaseCamera();
        } catch (Exception e){
            e.printStackTrace();
            if(listener != null)
                listener.onCameraError();
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if(camera != null){
            // The preview is stopped and the preview callback cleared before the camera is
            // released.
            stopPreview();
            camera.setPreviewCallback(null);
            // The callback stays registered, so surfaceCreated reopens the camera when the
            // surface returns.
            releaseCamera();
        }
    }

    // Called when the holder's dimensions change
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (holder.getSurface() != null) {
            // A running preview is restarted directly without reapplying parameters; otherwise
            // startPreview does the full setup.
            if (mPreviewing) {
                try {
                    camera.startPreview();

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                startPreview();
            }
        }
    }


    private void releaseCamera(){
        // Callers reach this only with a non-null camera: surfaceDestroyed checks first, and
        // attachHolder calls it only after a camera was present.
        camera.release();

        camera        = null;
    }

    /**
     * Keeps sizes whose aspect is within 0.05 of w/h and picks the height nearest h. For example,
     * with w=640 and h=480 (1.333), 800x480 (1.667) is skipped and 640x480 (height difference 0)
     * beats 1280x960 (difference 480). The strict < keeps the first of equal matches. If no size
     * fits the aspect, the nearest height is chosen regardless of aspect; a null list gives null.
     */
    private Camera.Size chooseOptimalSize(final List<Camera.Size> parameterSizes, final int w, final int h) {
        final double ASPECT_TOLERANCE = 0.05d;
        if (parameterSizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : parameterSizes) {
            double ar = (double) size.width / size.height;
            if (Math.abs(ar - (double) w / h) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : parameterSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height- targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Compares width times height and keeps the first size of equal area; an empty list gives
     * null.
     */
    private Camera.Size findLargestSize(final List<Camera.Size> parameterSizes) {
        int size, area = 0;
        Camera.Size largest = null;

        for (Camera.Size optimalSize : parameterSizes) {
            size = optimalSize.width * optimalSize.height;
            if (size > area) {
                area = size;
                largest = optimalSize;
            }

        }
        return largest;
    }


    /**
     * Returns the first desired value, in argument order, that appears in the supported values, so
     * the argument order sets the preference. It returns null when the collection is null or
     * nothing matches.
     */
    private static String chooseSupportedValue(Collection<String> supportedValues, String... desiredValues) {
            Log.i(TAG, "Supported values: " + supportedValues);
        String result = null;
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        Log.i(TAG, "Settable value: " + result);
        return result;
    }

    public void takePicture(final Camera.PictureCallback jpegPictureCallback){
        // Without a running preview nothing is captured and the callback is never called.
        if(!mPreviewing){
            Log.i(TAG, "Preview not running");
        }
        else {
            Log.v(TAG, "Take picture start at "+System.currentTimeMillis() + "ms");
            // The shutter and raw callbacks only log; the JPEG data goes to the caller's callback.
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    Log.v(TAG, "Shutter ready at "+ System.currentTimeMillis() + "ms");
                }
            }, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Log.v(TAG, "Taken raw picture at " + System.currentTimeMillis() + "ms");

                }
            }, jpegPictureCallback);
        }
    }



    public void updatePictureSize(){
        if(camera != null){
            Camera.Parameters params = camera.getParameters();
            if(params == null)
                return;
            // Reapplies the size chosen by applySizeAndOrientation to the live parameters.
            params.setPictureSize(pictureSize.width, pictureSize.height);
            camera.setParameters(params);

        }
    }
    public void triggerAutoFocus(){
        if (null == camera) {
            return;
        }
        // Focus is requested only in auto or continuous-picture mode; other modes are left alone.
        if(camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) || camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The field is checked again because the camera may have been released
                        // before the callback arrives.
                        if (null != CameraPreview.this.camera) {
                            CameraPreview.this.camera.cancelAutoFocus();
                        }
                        Log.i(TAG, "On touch auto-focus succeeded = " + success);
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public Camera getCamera(){
        return camera;
    }
    public void setOnCameraNotAvailableListener(CameraListener listener){
        this.listener = listener;

    }
    public boolean isPreviewing(){
        return mPreviewing;
    }

    public interface CameraListener{
        void onCameraUnavailable();
        void onCameraError();
        void onTouchFocus(Rect touchArea);
        void onFocusAvailable(boolean unSupported);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; other actions return false.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();
        // Builds a rectangle centred on the touch, touchMajor wide and touchMinor high. For
        // example, x=100, y=200, major 20, minor 10 give (90, 195, 110, 205).
        Rect touchRect = new Rect((int)(x - touchMajor / 2), (int)(y - touchMinor / 2), (int)(x + touchMajor / 2), (int)(y + touchMinor / 2));

        if(listener != null) {
            listener.onTouchFocus(touchRect);
            // The event counts as consumed only when a listener received the rectangle.
            return true;
        }
        return false;
    }
    public void turnOffFlash() {
        // Acts only when the live flash mode is on or torch and the parameters field was set by
        // configureParameters; flashOn mirrors the request.
        if (isFlashOn(getCamera()) && camera != null && parameters != null) {
            setFlash(camera, false);
            flashOn = false;
        }
    }

    public void turnOnFlash() {
        if (!isFlashOn(getCamera()) && camera != null && parameters != null) {
            setFlash(camera, true);
            flashOn = true;
        }
    }

    boolean isFlashOn(final Camera mCamera) {

        if (mCamera != null && mCamera.getParameters() != null) {
            String flashMode = mCamera.getParameters().getFlashMode();
            // Reads the live parameters, and treats both on and torch as lit.
            return flashMode != null && (Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode));
        }
        return false;
    }

    void setFlash(final Camera mCamera, boolean flashOn) {
        Camera.Parameters parameters = mCamera.getParameters();
        applyFlashMode(parameters, flashOn);
        try {
            // A rejected setParameters is logged, and the flashOn field set by the callers stays
            // as they wrote it.
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFlashMode(final Camera.Parameters parameters, final boolean requested) {
        // Writes nothing when the camera has no usable flash. Because flashSupported stays true
        // only when torch or on was found, "on" is chosen here only when torch is unavailable and
        // on is supported.
        if (flashSupported) {
            String flashMode = null;
            if (requested) {
                if (torchAvailable) {
                    flashMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
                }
                else {
                    flashMode = android.hardware.Camera.Parameters.FLASH_MODE_ON;
                }
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
            if (flashMode != null) {
                    parameters.setFlashMode(flashMode);

            }
        }
    }
}
