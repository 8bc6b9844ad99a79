/*
 * Runs a camera capture screen on top of a host activity that must implement both PictureListener
 * and PiQtoBaseActivity. Each onResume builds a new CameraPreview, wires the capture, torch and
 * focus callbacks, and adds the preview to the container; onPause stops it and removes it again. A
 * capture click stops the preview, shows the spinner, compresses the bytes with the current
 * rotation and hands them to the host, or opens a retry dialog. Spinner visibility serves as the
 * shared "processing" flag that restoreState clears and back handling reads. Views from
 * onCreateView must exist before onResume, because setUpPreview uses them without null checks.
 */
package com.bravenor.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.activity.PiQtoBaseActivity;
import com.bravenor.audio.ServerManager;
import com.bravenor.device.DeviceInfo;
import com.bravenor.dialog.FilterDialog;
import com.bravenor.images.ImageProcessor;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Implements BackHandler so the host can route back presses here; handleBackPress only consumes
 * them while a capture is being processed.
 */
public class CameraFragment extends Fragment implements BackHandler {
    public static final String TAG = "CameraFragment";

    public static final int REQUEST_PERMISSION_CODE_CAM = 233;

    private static String[] REQUEST_PERMISSIONS;

    /**
     * True when the preview reports that focus is not available; restoreState and showProcessing
     * read it to decide whether focusMessage is shown.
     */
    boolean showAutoFocus=false;
    /**
     * Set true at the end of setUpPreview and false in onPause; onCameraError reads it.
     */
    boolean previewing=false;
    boolean focusStarted=false;
    boolean focusLocked=false;
    /**
     * Applied to clickMessage only in setUpPreview, so a message set while resumed appears after
     * the next resume.
     */
    String pendingMessage;
    /**
     * Passed to the compressor for every capture; nothing in this class changes it from 90.
     */
    int rotation=90;
    ServerManager filterSettings;
    private static boolean permissionAskedOnce=false;
    CameraPreview cameraPreview;
    CustomTextView focusMessage;
    FrameLayout previewContainer;
    ToggleButton torchButton;
    ImageButton captureButton;
    CustomTextView clickMessage;
    ProgressBar progressBar;
    /**
     * Suffix of the overlay drawable name built in getFilterResourceId.
     */
    private int mFilterId;
    MyImageView filterImage;
    public View mCameraPanel;
    private OrientationEventListener mOrientationEventListener;
    /**
     * The host activity, cast in onCreate; receives the compressed bytes and back-press decisions.
     */
    private PictureListener mOnPictureTakenListener;

    /** Callback for capturing image */
    private Camera.PictureCallback mPicture=new Camera.PictureCallback() {
                /**
                 * On picture taken, the bytes are passed in onPictureTaken function
                 * posts progress bar, calls Image processor for compressing image
                 * after that callback listener for onPictureCaptured is called.
                 */
                @Override
                public void onPictureTaken(byte[] data,Camera camera) {
                    long then;
                    then=System.currentTimeMillis();
                    Log.v(TAG, "Picture taken at " + then + "ms");
                    // Stops the preview and hides the controls before compression, so the user
                    // cannot click again while the bytes are processed.
                    showProcessing();

                    data=ImageProcessor.compressImageBytes(data,rotation);

                    Log.v(TAG, "DEBUG2 >>>>>>>> picturecallback on picturetaken: ");
                    Log.v(TAG,
                            "Grayscale picture ready at "+System.currentTimeMillis()+"ms. Grayscale in "
                            +(System.currentTimeMillis()-then)+"ms.");

                    // A null result from the compressor and a missing listener both lead to the
                    // retry dialog; the controls then stay hidden until Retry calls restoreState.
                    if(data!=null&&mOnPictureTakenListener!=null){
                        mOnPictureTakenListener.onPictureCaptured(self,data);

                    }else{
                        showPictureError();
                    }
                    Log.v(TAG, "DEBUG2 >>>>>>>> end picturecallback on picturetaken: ");
                }

            };

        /**
         * Substrings matched against DeviceInfo.PHONE_MODEL to pick the landscape layout and
         * orientation.
         */
        static final List<String>LANDSCAPE_MODELS=Arrays.asList(new String[]{"S6102","S5360","S5830"});
        /**
         * Lets the anonymous picture callback pass this fragment to the listener.
         */
        public CameraFragment self=this;
        public boolean computeLandscapePhone=false;
        public boolean landscapePhone=false;

        /**
         * boolean method, if camera phone is in landscape mode.
         */

        private Context mContext;
        /**
         * Computed once and cached. For example, a PHONE_MODEL of "GT-S5360" contains "S5360", so
         * it returns true and stores it. When nothing matches, landscapePhone keeps its default
         * false, so later calls also return false.
         */
        public boolean isLandscapePhone(){
            if(!computeLandscapePhone){
                computeLandscapePhone=true;
                for(String model:LANDSCAPE_MODELS){
                    if(DeviceInfo.PHONE_MODEL.contains(model)){
                        landscapePhone=true;
                        return true;
                    }
                }
                return false;
            }
            return landscapePhone;
        }


        public void setMessage(String message){
            pendingMessage=message;
        }

        /**
         * Implemented by the hosting activity; onBackPressed returns whether the host consumed the
         * back press.
         */
        public static interface PictureListener {
            void onPictureCaptured(CameraFragment view,byte[] imageData);

            boolean onBackPressed(CameraFragment view);
        }

        public void setFilterSettings(ServerManager settings){
            filterSettings=settings;
        }

        /**
         * Builds a drawable name from the id, so mFilterId 3 becomes "ic_filter_3". getIdentifier
         * returns 0 when no such drawable exists, which is why callers check for a value above 0.
         * The fragment needs an attached activity here.
         */
        protected int getFilterResourceId(){
            String name="ic_filter_"+mFilterId;
            int res=getResources().getIdentifier(name,"drawable",getActivity().getPackageName());
            Log.d(TAG, "Filter id = "+res);
            return res;
        }

        /**
         * Can be called before the view exists. The id is always stored, but it is drawn right
         * away only when the fragment is attached and filterImage has been inflated. Otherwise
         * onCreateView applies it later.
         */
        public void setFilterId(int filterId){
            mFilterId=filterId;
            if(getActivity()!=null){
                int resId=getFilterResourceId();
                if(filterImage!=null&&resId>0){
                    filterImage.setBackgroundResource(resId);
                }
            }
        }


        /**
         * Called when the fragment is first created. Takes the hosting activity as the picture listener
         * and enters camera mode.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getActivity();
            Log.v(TAG, "DEBUG2 oncreate "+System.currentTimeMillis()+"ms");
            // Throws ClassCastException if the host activity does not implement PictureListener.
            mOnPictureTakenListener = (PictureListener) mContext;
            // Camera mode starts here and ends in onDestroy, matching the fragment's whole
            // lifetime rather than each resume.
            enterCameraMode();
            mOrientationEventListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int orientation) {
                }
            };
        }

        /**
         * Called when Activity.onCreate() has returned, but before any saved state has been restored in to the view. This gives subclasses a 
         * chance to initialize themselves once they know their view hierarchy has been completely created. 
         * The fragment's view hierarchy is not however attached to its parent at this point. 
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            Log.v(TAG, "DEBUG2 onActivity "+System.currentTimeMillis()+"ms");
            Log.v(TAG, ">>>>>>>> !!!!! camera fragment onActivityCreated: ");
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Called to have the fragment instantiate its user interface view. 
         */
        @Override
        public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
            long old=System.currentTimeMillis();
            Log.v(TAG, "DEBUG2 oncreateView "+old+"ms");
            long now=System.currentTimeMillis();
            Log.v(TAG, "DEBUG2 oncreateView later = "+(now-old)+"ms");
            // The layout is picked by the cached landscape check. The view is inflated without a
            // parent; the fragment manager attaches it later.
            RelativeLayout rl=(RelativeLayout)inflater.inflate((isLandscapePhone()?R.layout.camera_view_landscape:
          R.layout.camera_view),null,false);

            focusMessage=(CustomTextView)rl.findViewById(R.id.focus_message);

            previewContainer=(FrameLayout)rl.findViewById(R.id.camera_preview);
            captureButton=(ImageButton)rl.findViewById(R.id.button_capture);
            torchButton=(ToggleButton)rl.findViewById(R.id.btn_torch);
            // The torch starts unchecked to match the flash state after restoreState.
            torchButton.setChecked(false);
            progressBar=(ProgressBar)rl.findViewById(R.id.camera_spin_bar);
            clickMessage=(CustomTextView)rl.findViewById(R.id.click_message);
            clickMessage.setVisibility(View.GONE);

            focusMessage.setVisibility(View.GONE);

            filterImage=(MyImageView)rl.findViewById(R.id.camera_filter);
            int resId=getFilterResourceId();
            if(resId>0){
                filterImage.setBackgroundResource(resId);
            }

            // The filter overlay is hidden when the app name resource equals "Connect".
            if(getResources().getString(R.string.app_name).equals("Connect")){
                filterImage.setVisibility(View.GONE);
            }


            // In dev mode, tapping the overlay opens FilterDialog. A selection applies the new
            // drawable through setFilterId, and any exception from dismissing is only printed.
            if(getResources().getBoolean(R.bool.devMode)){
                filterImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final FilterDialog dialog=new FilterDialog();
                        dialog.setup(filterSettings,new FilterDialog.FilterListener() {
                            @Override
                            public void onFilterSelected(int filterId) {
                                setFilterId(filterId);
                                try{
                                dialog.dismiss();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show(getFragmentManager(),"selectImageFilterDialog");
                    }
                });
            }
            // This panel is hidden during processing and shown again by restoreStateAndToast.
            mCameraPanel=rl.findViewById(R.id.panel_capture);

            Log.v(TAG, "DEBUG2 oncreateView END = "+(System.currentTimeMillis()-now)+"ms");
            return rl;
        }

        void configureCamera(){
            cameraPreview.updatePictureSize();
        }

        /**
         * Returns true from showProcessing's posted update until restoreStateAndToast hides the
         * spinner.
         */
        public boolean isProcessing(){
            return (progressBar!=null&&progressBar.getVisibility()==View.VISIBLE);
        }

        /**
         * The preview is stopped at once, but the view changes are posted to the spinner, so they
         * run on the UI thread when this is called from a camera callback. cameraPreview and the
         * views must already exist.
         */
        public void showProcessing(){
            if(cameraPreview.isPreviewing())cameraPreview.stopPreview();
            progressBar.post(new Runnable() {

                @Override
                public void run() {
                    mCameraPanel.setVisibility(View.GONE);
                    clickMessage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.requestLayout();
                    if(showAutoFocus)
                        focusMessage.setVisibility(View.INVISIBLE);
                }
            });

        }

        /**
         * Uses a fixed retry text; it is toasted only when showMessage is true.
         */
        public void restoreState(boolean showMessage){
            restoreStateAndToast(showMessage,"Please try another click");
        }

        /**
         * Every view is null-checked, so this can run before the view or preview exists. It
         * restarts the preview only if it is stopped, turns the flash off, and re-enables the
         * capture button that the click handler disabled.
         */
        public void restoreStateAndToast(boolean showMessage,final String message){
            if(cameraPreview!=null&&!cameraPreview.isPreviewing()){
                cameraPreview.startPreview();
                cameraPreview.turnOffFlash();
            }
            if(mCameraPanel!=null){
                mCameraPanel.setVisibility(View.VISIBLE);
            }
            if(captureButton!=null)
                captureButton.setEnabled(true);
            if(clickMessage!=null)
                clickMessage.setVisibility(View.VISIBLE);
            if(progressBar!=null)
                progressBar.setVisibility(View.INVISIBLE);
            if(focusMessage!=null&&showAutoFocus)
                focusMessage.setVisibility(View.VISIBLE);

            // Unchecking a checked torch also fires its change listener, which calls turnOffFlash
            // again.
            if(torchButton!=null){
                torchButton.setChecked(false);
            }
            // The toast needs an attached activity, so it is skipped after detach.
            if(showMessage&&getActivity()!=null){
                showToast(message);
            }

        }

        protected void showToast(String message){
            ToastUtils.makeToast(getActivity(),message,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResume() {
            // A new preview is built on every resume because onPause removes the old one from the
            // container.
            setUpPreview();
            super.onResume();
        }

        private void setUpPreview() {
            // The touched area is ignored; any touch just triggers autofocus. onCameraUnavailable
            // leaves capture disabled until restoreState re-enables it.
            cameraPreview=new CameraPreview(mContext,new CameraPreview.CameraListener() {

                @Override
                public void onTouchFocus(Rect area) {
                    cameraPreview.triggerAutoFocus();

                }

                @Override
                public void onFocusAvailable(boolean available) {
                    // Inverted: focusMessage is shown when focus is not available.
                    showAutoFocus=!available;
                    Log.d(TAG, "show auto focus = "+showAutoFocus);
                    if(focusMessage!=null)
                        focusMessage.setVisibility(!available?View.VISIBLE:View.INVISIBLE);
                }

                @Override
                public void onCameraUnavailable() {
                    onCameraError();
                    if(captureButton!=null)
                        captureButton.setEnabled(false);

                }

                @Override
                public void onCameraError() {
                    // Only marks focusStarted when the error arrives while no preview is active.
                    if(!previewing)
                        focusStarted=true;
                }
            });

            if(isLandscapePhone())
                cameraPreview.setLandscape(true);

            if(pendingMessage!=null)
                clickMessage.setText(pendingMessage);

            captureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Get an image from the camera
                    //disable button here
                    Log.v(TAG, "camera clicked");
                    // Clicks are ignored unless the preview is running. The button is disabled
                    // before takePicture to block a second capture, and any exception opens the
                    // retry dialog.
                    if(cameraPreview.isPreviewing()){
                        Log.v(TAG, "camera clicked done");

                        Log.v(TAG, "DEBUG2 Camera click at "+System.currentTimeMillis()+"ms");
                        try{
                            Log.v(TAG, "DEBUG2 camera take picture done--");
                            captureButton.setEnabled(false);
                            cameraPreview.takePicture(mPicture);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            showPictureError();
                        }

                    }else{
                        Log.i(TAG, "DEBUG2 Camera is not previewing. How do I click now?");
                    }

                }
            });

            // Configures the picture size before the flash support check and before the preview is
            // added.
            configureCamera();
            //progressBar is the spin bar to show progress
            progressBar.setVisibility(View.INVISIBLE);
            //button for torch switch to be set invisible or set a callback which toggles the flash
            if(!cameraPreview.flashSupported){
                torchButton.setVisibility(View.INVISIBLE);
            }else{
                torchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked)
                            cameraPreview.turnOnFlash();
                        else
                            cameraPreview.turnOffFlash();
                    }
                });
            }
            // Starts the preview, shows the panel and hides the spinner without a toast, then
            // marks previewing and adds the preview to the container.
            restoreState(false);
            previewing=true;
            previewContainer.addView(cameraPreview);
            cameraPreview.flashOn=false;

            // Locks the orientation to match the chosen layout and turns on fullscreen; onPause
            // clears fullscreen again.
            if(getActivity()!=null){
                if(isLandscapePhone()){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        /**
         * Throws ClassCastException unless the host is a PiQtoBaseActivity. It is called from
         * onCreate, so an activity must be attached.
         */
        protected void enterCameraMode(){
            ((PiQtoBaseActivity)getActivity()).onCameraModeStarted();
        }

        protected void exitCameraMode(){
            ((PiQtoBaseActivity)getActivity()).onCameraModeEnded();
        }

        @Override
        public void onPause() {
            // Stops the preview, then removes it from the container so the next onResume can add a
            // fresh one.
            if(cameraPreview!=null)
                cameraPreview.stopPreview();

            if(previewContainer!=null){
                previewContainer.removeAllViews();
            }

            previewing=false;

            Log.v(TAG, ">>>>>>>> !!!!! camera fragment PAUSE: ");
            if(getActivity()!=null){
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            super.onPause();
        }

        @Override
        public void onDestroy() {
            exitCameraMode();
            super.onDestroy();
        }

        /**
         * Kept so that a second failure does not stack a dialog over one still showing.
         */
        private Dialog mErrorDialog=null;
        private void showPictureError(){
            // only avoid stacking a second dialog over one that is still showing
            if(mErrorDialog!=null&&mErrorDialog.isShowing()){
                return;
            }

            Log.v(TAG, "DEBUG2 >>>>>>>> picturecallback showpicturefailed1: ");
            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
            // The dialog cannot be cancelled; only Retry closes it, and Retry restores the preview
            // and controls without a toast.
            builder.setMessage(getResources().getString(R.string.pictureError)).setCancelable(false)
            .setPositiveButton("Retry",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            Log.v(TAG, "DEBUG2 >>>>>>>> picturecallback showpicturefailed2: ");
                            restoreState(false);
                        }
                    });

            mErrorDialog=builder.create();
            mErrorDialog.show();
        }

        @Override
        public boolean handleBackPress() {
            boolean handled=false;
            Log.e(TAG, "onBackPressed");
            // When nothing is processing this returns false and the host handles back itself.
            // Otherwise the preview is restored first, and the press counts as handled only if the
            // listener says so.
            if(isProcessing()){
                restoreState(false);

                Log.v(TAG, ">>>>>>>> !!!!! camera fragment back pressed: ");
                if(mOnPictureTakenListener!=null&&mOnPictureTakenListener.onBackPressed(this)){
                    handled=true;
                }
            }
            return handled;
        }

        @Override
        public Animation onCreateAnimation(int transit,boolean enter,int nextAnim) {
            // Uses the default transition animation.
            return super.onCreateAnimation(transit,enter,nextAnim);
        }

    }
