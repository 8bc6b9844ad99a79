/* Stand-in for the image library's SimpleDraweeView, written for this project: an ImageView that loads its image from a URI. */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the image of a URI (http and https with HttpURLConnection, file paths, or anything the
 * content resolver opens) on a background thread, shows it, and tells the controller's listener
 * on the main thread: onFinalImageSet with the image's full width and height, or onFailure.
 * Images larger than MAX_SIZE on a side are shown downsampled. A newer load supersedes an
 * older one still running.
 */
public class SimpleDraweeView extends ImageView {
	private static final int MAX_SIZE = 2048;
	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService loader = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-view-loader");
			t.setDaemon(true);
			return t;
		}
	});
	private int generation;

	/**
	 * This view works with no setup, unlike the library's SimpleDraweeView, which fails when it is
	 * built before Fresco has been initialized.
	 */
	public SimpleDraweeView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// a scale type that the layout names is kept
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setController(AbstractDraweeController controller) {
		if (controller == null) {
			generation++;
			return;
		}
		load(controller.getUri(), controller.getId(), controller.getControllerListener());
	}

	@Override
	public void setImageURI(Uri uri) {
		load(uri, null, null);
	}

	private void load(final Uri uri, final String id, final BaseControllerListener<? super ImageInfo> listener) {
		final int token = ++generation;
		if (uri == null) {
			return;
		}
		final Context context = getContext().getApplicationContext();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				int width = 0;
				int height = 0;
				Throwable error = null;
				try {
					byte[] data = read(context, uri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					width = options.outWidth;
					height = options.outHeight;
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					while (Math.max(width, height) / options.inSampleSize > MAX_SIZE) {
						options.inSampleSize *= 2;
					}
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if (bitmap == null || width <= 0 || height <= 0) {
						bitmap = null;
						throw new IOException("Cannot decode the image of " + uri);
					}
				} catch (IOException e) {
					error = e;
				} catch (RuntimeException e) {
					error = e;
				}
				final Bitmap image = bitmap;
				final ImageInfo info = new Info(width, height);
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (token != generation) {
							return;
						}
						if (image != null) {
							setImageBitmap(image);
							if (listener != null) {
								// The animatable is always null in this stub, and BitmapFactory
								// decodes only the first frame of an animated image, unlike
								// Fresco, which passes an Animatable for animated images so they
								// can play.
								listener.onFinalImageSet(id, info, null);
							}
						} else if (listener != null) {
							listener.onFailure(id, failure);
						}
					}
				});
			}
		});
	}

	private static byte[] read(Context context, Uri uri) throws IOException {
		String scheme = uri.getScheme();
		InputStream in;
		HttpURLConnection connection = null;
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code >= 300) {
				connection.disconnect();
				throw new IOException("HTTP " + code + " for " + uri);
			}
			in = connection.getInputStream();
		} else if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			in = new FileInputStream(uri.getPath());
		} else {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new IOException("Cannot open " + uri);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Size of a fully loaded image. */
	private static final class Info implements ImageInfo {
		private static final QualityInfo FULL_QUALITY = new QualityInfo() {
			@Override
			public int a() {
				return 100;
			}

			@Override
			public boolean b() {
				return true;
			}

			@Override
			public boolean c() {
				return true;
			}
		};

		private final int width;
		private final int height;

		Info(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public QualityInfo c() {
			return FULL_QUALITY;
		}

		@Override
		public int f() {
			return width;
		}

		@Override
		public int g() {
			return height;
		}
	}
}
