/*
 * Shrinks images into JPEG bytes. compressImageBytes and compressFile read the bounds first, pick
 * an inSampleSize, decode, fit the result to the static processed size, turn it gray and compress
 * at JPEG_QUALITY; compressImageBytes can also rotate. scaleCropUri instead fits a content URI's
 * image to a caller's size and crops the center, keeping colour. The public static size and
 * quality fields are shared state that applyQualitySettings rewrites from connectivity, and only
 * compressImageBytes calls it, so the other methods use whatever values were last set.
 */
package com.bravenor.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import com.bravenor.common.display.DisplayUtils;
import com.bravenor.network.ConnectivityUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageProcessor {
    private static final String TAG = "ImageProcessor";
    public static int PROCESSED_IMAGE_WIDTH = 512;
    public static int PROCESSED_IMAGE_HEIGHT = 512;
    public static int JPEG_QUALITY = 60;

    public static byte[] compressImageBytes(byte[] input, int rotation) {
        byte bytes[] = null;
        // Runs before any decoding so this call compresses with the quality for the current
        // connection: 60 online, 20 offline, 512 by 512 either way.
        applyQualitySettings();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(input, 0, input.length, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        options.inJustDecodeBounds = false;

        // decide how much to scale it down
        if (imageWidth > imageHeight) {
            // Integer division gives the sample size: 3000x2000 gives max(5, 3) = 5, and 400x300
            // gives 0, which the decoder treats as 1. The decoder may round down to a power of
            // two, so scaleToFit finishes the sizing.
            options.inSampleSize = Math.max(imageWidth/PROCESSED_IMAGE_WIDTH, imageHeight/PROCESSED_IMAGE_HEIGHT);
        }
        else {
            options.inSampleSize = Math.max(imageWidth/PROCESSED_IMAGE_HEIGHT, imageHeight/PROCESSED_IMAGE_WIDTH);
        }

        // re-create the bitmap with the given options
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length, options);

        // A null bitmap here means the bytes could not be decoded, and the method returns null.
        if (bitmap != null) {
            bitmap = scaleToFit(bitmap);
            // Order is fit, then gray, then rotate, so a rotation of 90 swaps the width and height
            // of the fitted image.
            bitmap = toGrayscale(bitmap);

            if (rotation != 0) {
                bitmap = rotateBitmap(bitmap, rotation);
            }
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
                bytes = baos.toByteArray();
            }
        }
        return bytes;
    }

    /**
     * width and height must be non-zero for the integer divisions; they only set the sample size,
     * while the final fit uses the static PROCESSED_IMAGE sizes and JPEG_QUALITY keeps whatever
     * value was last set.
     */
    public static byte[] compressFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        options.inJustDecodeBounds = false;

        // decide how much to scale it down
        if (imageWidth > imageHeight) {
            options.inSampleSize = Math.max(imageWidth/width, imageHeight/height);
        }
        else {
            options.inSampleSize = Math.max(imageWidth/height, imageHeight/width);
        }

        // re-create the bitmap with the given options
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = scaleToFit(bitmap);
        bitmap = toGrayscale(bitmap);

        byte bytes[] = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * A zero rotation returns the same bitmap object; otherwise a new, filtered bitmap is built
     * from a rotation matrix.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    m, true);
            return bitmap2;
        }
        return bitmap;
    }

    /**
     * Unlike the compress methods this keeps colour and targets the given width and height; a
     * decode failure returns null, while a URI that cannot be opened throws FileNotFoundException.
     */
    public static byte[] scaleCropUri(Uri imageUri, int width, int height) throws FileNotFoundException {
        byte bytes[] = null;
        // The stream is opened twice because the bounds-only decode has already read the first
        // one; each stream is closed once it has been decoded.
        InputStream imageStream = DisplayUtils.getContext().getContentResolver().openInputStream(imageUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        closeQuietly(imageStream);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        options.inJustDecodeBounds = false;

        // decide how much to scale it down
        if (imageWidth > imageHeight) {
            options.inSampleSize = Math.max(imageWidth/width, imageHeight/height);
        }
        else {
            options.inSampleSize = Math.max(imageWidth/height, imageHeight/width);
        }

        // re-create the bitmap with the given options
        InputStream imageStream2 = DisplayUtils.getContext().getContentResolver().openInputStream(imageUri);
        Bitmap scaled = BitmapFactory.decodeStream(imageStream2, null, options);
        closeQuietly(imageStream2);
        if (scaled == null) {
            return bytes;
        }
        int height1 = scaled.getHeight();
        int width1 = scaled.getWidth();
        // scale the image
        double scaleFactor = Math.max(width1*1.0/width, height1*1.0/height);
        // Fits inside the target, then crops: for 200x200, a 600x400 decode has factor max(3, 2) =
        // 3 and becomes 200x133, kept whole; a 210x200 decode has factor 1.05, is not rescaled,
        // and loses 5 pixels from each side.
        if (Math.abs(scaleFactor-1) > 0.1) {
            scaled = Bitmap.createScaledBitmap(scaled, (int) (width1/scaleFactor), (int)(height1/scaleFactor), false);
            height1 = scaled.getHeight();
            width1 = scaled.getWidth();
        }

        Log.d(TAG, "image = (" + width1 + ", " + height1 + "), scaled = (" + width + ", " + height + ")");
        // crop the bitmap from the center
        int centerWidth = (width1-width)/2;
        int centerHeight = (height1-height)/2;
        // Offsets are clamped at zero and sizes at the target, so a side smaller than the target
        // is kept whole rather than padded.
        centerWidth = Math.max(centerWidth, 0);
        centerHeight = Math.max(centerHeight, 0);
        width1 = Math.min(width, width1);
        height1 = Math.min(height, height1);
        Bitmap cropped = Bitmap.createBitmap(scaled, centerWidth, centerHeight, width1, height1);
        if (cropped != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * Both branches set 512 by 512; only JPEG_QUALITY depends on connectivity, and since the
     * fields are static every later caller sees the new values.
     */
    public static void applyQualitySettings() {
        // set upload file sizes and quality based on connectivity
        if (ConnectivityUtils.isOnline(DisplayUtils.getContext())) {
            PROCESSED_IMAGE_HEIGHT = 512;
            PROCESSED_IMAGE_WIDTH = 512;
            JPEG_QUALITY = 60;
        }
        else {
            PROCESSED_IMAGE_HEIGHT = 512;
            PROCESSED_IMAGE_WIDTH = 512;
            JPEG_QUALITY = 20;
        }
        Log.d(TAG, "Setting size = " + PROCESSED_IMAGE_WIDTH + "x" + PROCESSED_IMAGE_HEIGHT);
    }

    /**
     * Fits inside the processed size keeping the aspect ratio, upscaling as well as downscaling:
     * 1024x768 has factor 2 and becomes 512x384, while 200x100 has factor about 0.39 and becomes
     * 512x256. A factor within 10% of 1 leaves the bitmap unchanged.
     */
    public static Bitmap scaleToFit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();

        int requiredWidth;
        int requiredHeight;
        // scale down so major axis fits to qualityx quality
        if (imageWidth > imageHeight) {
            requiredWidth = PROCESSED_IMAGE_WIDTH;
            requiredHeight = PROCESSED_IMAGE_HEIGHT;
        }
        else {
            requiredWidth = PROCESSED_IMAGE_HEIGHT;
            requiredHeight = PROCESSED_IMAGE_WIDTH;
        }
        double scaleFactor = Math.max((imageWidth*1.0)/requiredWidth, (imageHeight*1.0)/requiredHeight);
        if (Math.abs(scaleFactor-1) > 0.1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (imageWidth/scaleFactor), (int) (imageHeight/scaleFactor), false);
        }

        return bitmap;
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        // RGB_565 has no alpha channel, so transparent areas come out opaque; the input bitmap is
        // left as it was and a new one is returned.
        Bitmap bmpGrayscale = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);

        return bmpGrayscale;
    }

    /**
     * Logs a failed close instead of throwing, so decoding results are still returned; a null
     * stream is ignored.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Log.w(TAG, "Unable to close image stream", e);
        }
    }

}
