package com.bravenor.imagecache;

/**
 * Allows the listener to know if the image has been loaded to the {@link com.bravenor.images.MyImageView}
 * @see RemoteImageView
 */
public interface OnImageLoadListener{
	
}
