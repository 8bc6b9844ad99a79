package com.bravenor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/*
 * Transparent overlay over the camera preview. When cropping is enabled it darkens
 * everything outside a crop area that can be dragged and pinched; otherwise pinching
 * zooms the camera.
 */

public class TransparentView extends View implements ScaleGestureDetector.OnScaleGestureListener,View.OnTouchListener{

	private Rect area;
	private Paint rectanglePaint;
	private Paint darkpaint;
	private Path path;
	final String tag="TransparentView";
	int viewWidth;
	int viewHeight;
	private CameraPreview mCameraView;
	private Rect box;
	private float mScaleFactorR;
	private float mScaleFactorZ;

	private Point offset;

	private ScaleGestureDetector mScaleDetector;
	private boolean cropEnabled;


	public TransparentView(Context context,AttributeSet attrs){
		super(context,attrs);
		rectanglePaint=new Paint();
		darkpaint=new Paint();
		offset=new Point();
		area=new Rect();
		path=new Path();
		box=new Rect();
		mScaleDetector=new ScaleGestureDetector(context,this);
		cropEnabled=false;
	}

	public void setCropEnable(boolean cropEnabled2) {

		cropEnabled=cropEnabled2;
		invalidate();
		Log.d(tag,"setcropenabled"+cropEnabled2);

	}

	public Rect getArea() {

		return area;
	}

	/**
	 * Writes a square of side width centred on (x, y) into rect and returns that same object, so
	 * callers reuse one Rect instead of allocating per draw. An odd width loses one pixel, because
	 * width/2 rounds down.
	 */
	private Rect buildCenteredRect(int x, int y, int width, Rect rect){

		rect.set(x-width/2, y-width/2, x+width/2, y+width/2);
		return rect;

	}

	@Override
	protected void onSizeChanged(int w,int h,int oldW,int oldH){

		super.onSizeChanged(w, h, oldW, oldH);
		viewWidth=w;
		viewHeight=h;
		Log.d(tag, "lll"+viewHeight);
		// Centres a 320-pixel square in the new view size, e.g. a 720x1280 view gives left 200,
		// top 480, right 520, bottom 800. This overwrites any earlier drag or pinch of the crop
		// area on every size change.
		area=buildCenteredRect(w/2,h/2,320,area);
	}

	@Override
	protected void onDraw(Canvas canvas){
		if(cropEnabled){
			path.reset();
			//Add a rectangle that follows the size of the view
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			//Add the crop area rectangle
			path.addRect(new RectF(area), Path.Direction.CW);
			path.close();
			Log.d(tag,getWidth()+".."+getHeight());

			// EVEN_ODD fills only where the two rectangles do not overlap, so darkpaint covers the
			// view outside the crop area and leaves the crop area itself clear.
			path.setFillType(Path.FillType.EVEN_ODD);
			canvas.drawPath(path, darkpaint);

			rectanglePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(area,rectanglePaint);
			rectanglePaint.setStyle(Paint.Style.FILL);
			// Draws a 20-pixel handle centred on each corner of the crop area, reusing box for all
			// four.
			canvas.drawRect(buildCenteredRect(area.left,area.top,20,box), rectanglePaint);
			canvas.drawRect(buildCenteredRect(area.left,area.bottom,20,box), rectanglePaint);
			canvas.drawRect(buildCenteredRect(area.right,area.top,20,box), rectanglePaint);
			canvas.drawRect(buildCenteredRect(area.right,area.bottom,20,box), rectanglePaint);
		}

	}

	@Override
	public boolean onTouch(View v,MotionEvent e){

		mScaleDetector.onTouchEvent(e);
		boolean scaling=mScaleDetector.isInProgress();
		Point p=new Point((int)e.getX(),(int)e.getY());
		Log.d(tag, "OnTouch-scaling"+scaling+":contains"+area.contains(p.x,p.y)+area+" "+p.x+p.y);
		if(!scaling && area.contains(p.x,p.y)){
			// A zero offset means no drag is under way, so the first touch inside the area only
			// records where the finger sits relative to the centre. Later moves then keep that
			// same distance instead of snapping the centre to the finger. A touch exactly on the
			// centre also records (0, 0), so the next move is treated as a new first touch again.
			if(!offset.equals(0,0)){
				//Offset is known, move the area along with the finger
				int x=p.x-area.centerX()-offset.x;
				int y=p.y-area.centerY()-offset.y;
				area.offset(x,y);

			}
			else{

				//offset is not initialized 
				offset.set(p.x-area.centerX(), p.y-area.centerY());
			}
		} else{
			//Touch was out of box ,so set offset.x,offset.y to 0
			offset.set(0, 0);
		}
		// Lifting the finger ends the drag, so the next touch records a fresh offset.
		if(e.getAction()==MotionEvent.ACTION_UP){

			//reset offset when you lift your finger up
			offset.set(0, 0);
		}

		invalidate();

		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector){

		if(cropEnabled){
			// Turns the pinch ratio into a pixel inset. A factor of 1.05 gives -5, so each side
			// grows by 5 pixels; 0.95 gives +5 and shrinks each side. Nothing stops the inset from
			// making the area empty or inverted.
			mScaleFactorR=detector.getScaleFactor()-1;
			mScaleFactorR*=-100;
			area.inset((int)mScaleFactorR, (int)mScaleFactorR);
		}else{

			// Squaring the factor makes zoom respond faster than the pinch itself. The clamp that
			// follows keeps it from 1 to 30 before it is truncated to an int zoom index.
			mScaleFactorZ*=detector.getScaleFactor()*detector.getScaleFactor();//Quadratic zoom

			//Keep the zoom between 1 and 30
			mScaleFactorZ=Math.max(1F,Math.min(mScaleFactorZ,30F));
			Camera.Parameters params=mCameraView.getCamera().getParameters();

			// set camera zoom factor
			params.setZoom((int)mScaleFactorZ);

			//set camera parameters
			mCameraView.getCamera().setParameters(params);
			Log.d(tag, "Scale:"+mScaleFactorR);
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector){

		Log.d(tag, "ScaleBegin:");
		return true;
	}
	@Override
	public void onScaleEnd(ScaleGestureDetector detector){

		Log.d(tag, "ScaleEnd:");

	}

}
