/*
 * Shows a bitmap in a cropping view, lets the user rotate it by 90 degrees and crop it, and hands
 * the cropped bitmap to the host activity. The screen size is read in onCreate, and both setBitmap
 * and onCreateView call updateImage, which does nothing until the activity, the bitmap and the
 * view all exist. The host activity must implement CropListener, because updateImage casts it.
 */
package com.bravenor.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.bravenor.R;

public class CropFragment extends Fragment {
	
	public static String TAG = "CropFragment";
    public interface CropListener {
    	public void onCropped( Bitmap bitmap );
    }
		
	final int maxSize = 1024;
	private static final int ROTATE_NINETY_DEGREES = 90;
	CropListener callback;
	CropImageView cropView;
	int screenHeight;
	int screenWidth;
	
	Button rotateButton;
	ImageButton cropButton;
	
	Bitmap bitmap;
	Bitmap croppedBitmap;
	View rootView;
	
	String imagePath = null;
	
	public CropFragment(){
		
	}


	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);		
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    screenHeight = displaymetrics.heightPixels;
	    screenWidth = displaymetrics.widthPixels;
	}
	
	public void setBitmap( Bitmap bitmap ){
		this.bitmap = bitmap;
		updateImage();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ){
		rootView = inflater.inflate( R.layout.crop_fragment, null ); 
		
		cropView = (CropImageView) rootView.findViewById(R.id.CropImageView);
		rotateButton = (Button) rootView.findViewById(R.id.Button_rotate);
		
		updateImage();
		return rootView;
	}

	public void updateImage(){
		if( getActivity() == null || bitmap==null || rootView==null )
			return;
		
		// Throws ClassCastException if the host activity does not implement CropListener.
		callback = (CropListener) getActivity();
		
		// Scale down to fit the screen, keeping the aspect ratio.
		if( bitmap!=null && (bitmap.getHeight() > screenHeight || bitmap.getWidth() > screenWidth)){
				// On a 1080x1920 screen, a 2000x1000 bitmap (wider) becomes 1080x540, and a
				// 1000x3000 bitmap becomes 640x1920; integer division drops any fraction.
				if(bitmap.getWidth() > bitmap.getHeight())
					bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, ((screenWidth *bitmap.getHeight())/bitmap.getWidth()) , false);
			else 
		    	bitmap = Bitmap.createScaledBitmap(bitmap, ((screenHeight * bitmap.getWidth())/bitmap.getHeight()), screenHeight, false);
		}	
		cropView.setImageBitmap(bitmap);
		
		rotateButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cropView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});
		
		cropButton = (ImageButton) rootView.findViewById(R.id.Button_crop);
		cropButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Crops the image as currently shown, including any rotation applied with the
				// rotate button.
				croppedBitmap = cropView.getCroppedImage();
				callback.onCropped(croppedBitmap);
			}
		});
	}
	
}
