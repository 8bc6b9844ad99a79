/*
 * Shows a post's title text and its comments in a sorted list, lets the user type and post a new
 * comment, and polls for new comments every 30 seconds. Setup is split across bindPresenter,
 * setPost and onCreateView, which can come in any order: refreshView does its work only once
 * listener, presenter, text and rootView are all set, and updateList only once post and rootView
 * are set. Polling runs on a background pool thread, while every change to the list and views is
 * queued onto the UI thread with View.post. onPause saves the post through the presenter's entity
 * store.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.data.ArticleSettings;
import com.bravenor.data.Comment;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.ui.CommentListAdapter;
import com.bravenor.ui.CustomButton;
import com.bravenor.ui.CustomEditText;
import com.bravenor.ui.ToastUtils;
import com.bravenor.auth.NewsSourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CommentsListFragment extends Fragment  {

	CommentsActionListener listener;
	TextView titleView;
	String text;
	EditText  commentInput;
	CustomButton submitButton;
	ListView commentsList;
	View rootView;
	/**
	 * Sorted copy of post.comments that backs the adapter; it stays null until updateList has run
	 * with both post and view present.
	 */
	private ArrayList<Comment> mDisplayOrderComments;
	private CommentListAdapter clAdapter=null;
	
	/**
	 * Two-thread pool created for each fragment instance; it runs the polling task scheduled in
	 * setPost.
	 */
	ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(2);
	ScheduledFuture<?> refreshTask;

	ServerManager presenter;
	ArticleSettings post;
	private static final String TAG = "CommentsFragment_List";
	
	Toast toast = null;
	/**
	 * bind presenter.
	 *
	 */
	public void bindPresenter( ServerManager presenter, CommentsActionListener l ){
		this.presenter = presenter;
		this.listener = l;
		refreshView();
	}
	
	/**
	 * Called from bindPresenter, setPost and onCreateView, so whichever of them runs last finishes
	 * the setup.
	 */
	public void refreshView(){
		if( listener!=null && presenter!=null && text!=null && rootView!=null ){
			
			// Collapses each run of spaces, tabs and newlines into one space, e.g. "  Hello\n\t
			// world " becomes "Hello world", before the text is parsed as HTML.
			String txt = text.trim().replaceAll("[ \\t\\n]+", " ");
			titleView.setText( Html.fromHtml(txt) );
			titleView.setSelected(true);
			
			if( txt.length() > 0 ){
				titleView.setVisibility( View.VISIBLE );
			}
			else
				titleView.setVisibility( View.GONE );
			
			// On restricted devices the title gets the legacy font and a fixed 20 dp size
			// converted to pixels; otherwise fonts come from the post's settings.
			if(NewsSourceManager.isRestrictedDevice(presenter.getUserManager().getPrefs().getPrimaryNewsSource())){
	        	FontStyle.applyLegacyFont(titleView);
	        	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20.0F));
		        }else{
		        	FontStyle.applyFont(titleView,post);
	        	    FontStyle.applyBodyFont(titleView,post);
	        	    FontStyle.applyFont(titleView,post);
		        }
			
			commentInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Enables submit for any non-empty text, including only spaces; submitComment
					// trims and rejects that case with a toast.
					if(commentInput.getText().length() > 0)
						submitButton.setEnabled(true);
					else
						submitButton.setEnabled(false);
				}
			});
			commentInput.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("unused")
                public boolean onTouch(View v, MotionEvent event) {
                	Log.i(TAG, "XY onTouch Showing soft keyboard");
                	if( listener!=null )
        				listener.onInputTouched();
                	// Returning false lets the EditText still handle the touch (focus, cursor).
                	return false;
                }
            });
			
			((CustomEditText)commentInput).setEditListener(new CustomEditText.EditListener(){
				@Override
				public void onBack() {
					if( listener!=null )
						listener.onEditStarted();
				}
			});
			
			// Touching the list hides the soft keyboard; returning false lets the list still
			// scroll and take clicks.
			commentsList.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("unused")
                public boolean onTouch(View v, MotionEvent event) {
                	Log.i(TAG, "XY touching above keyboard close keyboard ");
                	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                	if(getActivity() != null && getActivity().getCurrentFocus() != null )
                		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                	return false;
                }
            });
			// Submit starts disabled until the watcher sees text.
			submitButton.setEnabled(false);
			updateList();
			}
	}
	
	public void setPost( String txt, ArticleSettings post ){
		this.text = txt;
		this.post = post;
		updateList();

		// Poll for new comments every 30 seconds.
		if( refreshTask != null )
			refreshTask.cancel(true);
		// The earlier task was cancelled above so only one poll runs; the first refresh fires 30 s
		// after setPost, then every 30 s.
		refreshTask = refreshExecutor.scheduleAtFixedRate(new Runnable(){
			@Override
			public void run() {
				// Runs on the pool thread, not the UI thread, so lowering its priority does not
				// slow the UI.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				refreshComments();
			}
		}, 30L, 30L, TimeUnit.SECONDS );
		refreshView();
	}

	/**
	 * Updates the model and the shown list (appended, not re-sorted) and tells the adapter.
	 */
	protected void addComment( Comment c ){
		post.addComment(c);
		mDisplayOrderComments.add(c);
		if( clAdapter!=null )
			clAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Callbacks to the host: a gate checked before posting, and notices for input touch, back from
	 * the edit text, and a successful post.
	 */
	public interface CommentsActionListener {
		public void onCommentPosted();
		public void onInputTouched();
		public void onEditStarted();
		public boolean isCommentAllowed();
	}
	
	/**
	 * Copies post.comments into a new list so that sorting by Comment's natural order leaves the
	 * post's own list untouched, then installs a fresh adapter.
	 */
	protected void updateList(){
		if( post == null || rootView==null )
			return;
		
		mDisplayOrderComments = new ArrayList<Comment>(post.comments.size());
		for(int i = 0; i < post.comments.size() ; i++){
			mDisplayOrderComments.add(post.comments.get(i));
		}
		Collections.sort(mDisplayOrderComments);
		clAdapter = new CommentListAdapter(getActivity(), mDisplayOrderComments);
		commentsList.setAdapter(clAdapter);
	}
	
	
    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	Log.i(TAG, "XYZ ---- In comment fragment List onCreateView0");
        rootView = inflater.inflate(R.layout.comments_new, null);
        commentsList = (ListView) rootView.findViewById(R.id.comments_lv);
        commentInput = (CustomEditText) rootView.findViewById(R.id.dialog_comments_comment);
        submitButton = (CustomButton) rootView.findViewById(R.id.dialog_comments_submit_button);
        titleView = (TextView) rootView.findViewById(R.id.comment_title);
        submitButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// A click while the spinner is showing does not send again, so one comment cannot
        		// be posted twice.
        		if( !submitButton.isLoading() )
        			submitComment();
        		commentInput.requestFocus();
        	}
        });
        
        refreshView();
        return rootView;
    }
	
	protected void submitComment(){
		boolean allowed = listener.isCommentAllowed();
		if( listener != null && !allowed ) return;

		// Trimmed text is what gets sent and shown, e.g. "  hi  " is posted as "hi".
		final String msg = commentInput.getText().toString().trim(); 
		if( msg.length() == 0 ){
			showToast("Comment is empty.");
		}
		else{
			submitButton.showSpinner();
			// Sends category, id, the message and an empty string; both callbacks queue their work
			// with submitButton.post so the views are changed on the UI thread whatever thread the
			// callback runs on.
			presenter.postComment( post.category, post.id, msg, "", new ResponseCallback(){
				
				@Override
				public void onSuccess(final ApiResponse resp) {
					submitButton.post( new Runnable(){
						public void run() {
							submitButton.hideSpinner();
							
							// The count is raised locally, without fetching it from the server
							// again.
							post.commentsCount += 1;
							Log.e(TAG,"count "+post.commentsCount);
							// The new comment carries the user's name and the message; its last
							// field is the response's "data" string, which optString gives as ""
							// when missing.
							Comment c = new Comment(
									presenter.getUserManager().getName(), 
			        				msg, "", 
			        				resp.root.optString("data") );
							
							// Appended at the end of the shown list without sorting; the next full
							// rebuild puts it in sorted place.
							addComment(c);
							commentInput.setText("");
							
							if( listener!= null)
			    				listener.onCommentPosted();
							
							// Runs inside the posted Runnable, on the UI thread.
							hideKeyboard();
						}
					});
				}
				@Override
				public void onFailure(ApiResponse resp) {
					submitButton.post( new Runnable(){
						public void run() {
							submitButton.hideSpinner();
							// The typed text is kept on failure so the user can press submit
							// again.
							showToast("Failed to send comment, please try again.");
						}
					});
				}
			});
		}
	}
	
	public void showToast( String txt ){
		if( getActivity() != null )
		ToastUtils.makeToast(getActivity(),txt,Toast.LENGTH_SHORT).show();
	}

	public void hideKeyboard(){
		if( commentInput!=null && getActivity()!=null ){
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
	        .hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		}
	}
	
	

 
	 /**
	  * Called from the polling thread every 30 s; returns early once the view or activity is gone.
	  */
	 public void refreshComments(){
	    	if( commentsList==null || getActivity()==null )
	    		return;
	    	
	    	post.fetchComments(new ResponseCallback(){

				@Override
				public void onSuccess(ApiResponse resp) {
					// Rebuilds only when the comment count differs, so content changes that keep
					// the count the same do not update the list.
					if(mDisplayOrderComments.size() != post.comments.size()){
					
					   Log.e(TAG,"  "+post.comments.size());
					   for(int i = 0; i < post.comments.size() ; i++)
					   Log.e(TAG,"  "+post.comments.get(i).comment);
					   if( commentsList!=null ){
					   commentsList.post( new Runnable(){
							public void run() {
								// The list the adapter holds changes only here, on the UI thread.
								mDisplayOrderComments.clear();
								mDisplayOrderComments.addAll(post.comments);
								Collections.sort(mDisplayOrderComments);
								clAdapter = new CommentListAdapter(getActivity(), mDisplayOrderComments);
								commentsList.setAdapter(clAdapter);
							}
						});
					   }
					}
				}

				// Failures are ignored; the next scheduled poll tries again.
				@Override
				public void onFailure(ApiResponse resp) {
				}
	    	});
	    }
	 
	 @Override
	 public void onDestroyView(){
		 if( toast!=null ){
			 try{ toast.cancel(); }catch(Exception e){}
			 toast = null;
		 }
		 super.onDestroyView();
	 }
	 
	@Override
	public void onPause(){
		// Hides the keyboard and saves the post, with its added comments and count, whenever the
		// fragment pauses.
		hideKeyboard();
		if( presenter!=null && presenter.getEntityStore()!=null ){
			presenter.getEntityStore().save(post);
		}
		super.onPause();
	}
	
}
