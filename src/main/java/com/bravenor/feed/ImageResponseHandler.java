package com.bravenor.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.bravenor.cache.ImageCache;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Downloads an image body, decodes it with downsampling, and delivers results to the DownloadListener
 * through handler messages.
 */
public class ImageResponseHandler extends com.b.a.a.c {
	public static final String TAG = "Vaamana/MyImageHttpResponseHandler";
	
	public static final int    MAX_WIDTH    	 = 600;
    public static final int    MAX_HEIGHT   	 = 600;
    private static final int SUCCESS_MESSAGE  = 0;
    private static final int FAILURE_MESSAGE  = 1;
    private static final int START_MESSAGE    = 2;
    private static final int FINISH_MESSAGE   = 3;
    private static final int CACHE_SUCCESS_MESSAGE = 4;
	ImageFetcher.DownloadListener callback;
	public ImageResponseHandler(ImageFetcher.DownloadListener callback) {
		this.callback = callback;
	}
    	
    /**
     * Notifies the set listener that response with image was successfully
     * received
     */
    public void notifySuccess(Bitmap response)
    {
        if(callback != null)
        {
        	callback.onDownloaded(response);
        }
    }
    /**
     * Notifies the set listener that a cached image is available
     */
    public void notifyCached(Bitmap response)
    {
        if(callback != null)
        {
        	callback.onCacheHit(response);
        }
    }
    /**
     * Notifies the set listener that image retrieving when wrong
     * @param e is the instance of {@link Throwable} describing occurred error
     * @param responseBody is the bytes response from the server, which can be null 
     */
    public void notifyFailure(final Throwable e, byte[] responseBody) {
        // The one-argument overload is empty here, so only the callback is notified.
        a(e);
        if(callback != null)
        {
        	callback.onNotFound(responseBody);
        }
    }
    @Override
    public void a(Throwable e) {
    }
    public void sendSuccess(final Bitmap response) {
    	b(a(SUCCESS_MESSAGE, response));
    }
    public void sendCacheSuccess(final Bitmap response) {
    	b(a(CACHE_SUCCESS_MESSAGE, response));
    }

    @Override
    public void a(Throwable e, byte[] responseBody) {
    	Log.v(TAG, "Exception: " + e.getMessage());
    	b(a(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    @Override
    protected void a(Message msg) {
    	switch(msg.what)
        {
            case SUCCESS_MESSAGE:
            	handleSuccess((Bitmap)msg.obj);
            break;
            case FAILURE_MESSAGE:
            	Object[] response = (Object [])msg.obj;
	            // The failure body may arrive as a String or as bytes; both reach handleFailure as
	            // bytes.
	            if (response[1] instanceof String)
	            {
	            	handleFailure((Throwable)response[0], ((String)response[1]).getBytes());
	            }
	            else
	            {
		            handleFailure((Throwable)response[0], (byte[])response[1]);
	            }
            break;
            case START_MESSAGE:
            	a();
            break;
            case FINISH_MESSAGE:
            	b();
            break;
            case CACHE_SUCCESS_MESSAGE:
            	handleCacheSuccess((Bitmap)msg.obj);
            break;
            default:
            break;
        }
    }
    protected void handleSuccess(Bitmap response) {
    	notifySuccess(response);
    }
    protected void handleCacheSuccess(Bitmap response) {
    	notifyCached(response);
    }
    protected void handleFailure(Throwable e, byte[] responseBody) {
    	notifyFailure(e, responseBody);
    }
    static private String[] mAllowedContentTypes = new String[] { "image/jpeg",
        "image/png", "binary/octet-stream", "application/octet-stream", "" };
    @Override
    public void a(HttpResponse response) {
    	byte[] responseBody = null;
		StatusLine status = response.getStatusLine();
		try {
		    HttpEntity entity = null;
		    HttpEntity temp = response.getEntity();
		    if(temp != null) {
		        entity = new BufferedHttpEntity(temp);
		    }
		    // With no entity, the body stays null.
		    responseBody = entity != null ? EntityUtils.toByteArray(entity) : null;
		} catch(IOException e) {
		    a(e, (byte[]) null);
		    // failure already reported, no body to decode
		    return;
		}
		
		// Any status of 300 or above, or a missing body, is reported as failure along with the body already read.
		if(status.getStatusCode() >= 300 || responseBody == null) {
		    a(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			final BitmapFactory.Options o = new BitmapFactory.Options();
		    // First pass reads only the dimensions without allocating pixels.
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeByteArray(responseBody,
		      0,
		      responseBody.length,
		      o);

		    final int REQUIRED_SIZE = 600;
		    int width_tmp = o.outWidth;
		    int height_tmp = o.outHeight;
		    // Decode with inSampleSize
		    o.inJustDecodeBounds = false;
		    // Integer division: a 1800x1200 image gives max(3, 2) = 3. Under 600 in both sides
		    // gives 0, which the decoder treats as no downsampling.
		    o.inSampleSize = Math.max(height_tmp / REQUIRED_SIZE, width_tmp / REQUIRED_SIZE);

		    // A null from a failed decode is still sent as success.
		    sendSuccess(ImageCache.decodeBitmap(responseBody, o));
		}

    }
}
