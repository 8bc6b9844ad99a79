/*
 * Builds a question-and-choices screen for either a Poll or a Quiz, whichever setEntity was given,
 * and sends the answers through the ServerManager set by setSession. onCreateView creates one
 * RadioGroup per question through addQuestion. Each option's click listener writes its index into
 * the model question's chosenOption, so the model, not the widgets, holds the answers. The single
 * button calls vote() for a poll or submit() for a quiz; both hide the button and fill resultView.
 * Both setters must run before the view is created, since onCreateView reads the quiz's fields
 * whenever poll is null.
 */
package com.bravenor.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.Poll;
import com.bravenor.common.models.appmodels.Quiz;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.ui.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows a poll or a quiz with each question's options as choices. A poll's vote sends the chosen
 * options and shows each option's count; a quiz's submit marks the answers and shows the score.
 */
public class PollFragment extends Fragment {
	public static final String TAG = "PollFragment";

	/**
	 * Must be set before a vote or submit, which call its addPollEntry and getPollResults.
	 */
	ServerManager session;
	Poll poll;
	Quiz quiz;
	/**
	 * One group per question, at the same index as the model's questions array. Each group's
	 * children are its RadioButtons in option order, which showResults and submit rely on to find
	 * an option's button by index.
	 */
	RadioGroup[] groups;
	LinearLayout questionsLayout;
	TextView resultView;
	Button submitButton;

	public void setSession(ServerManager session) {
		this.session = session;
	}

	/** The entity is a Poll or a Quiz. */
	public void setEntity(Entity entity) {
		// For a Poll or a Quiz exactly one of the two is non-null. Every later method branches on
		// poll != null and treats the other case as a quiz.
		poll = entity instanceof Poll ? (Poll) entity : null;
		quiz = entity instanceof Quiz ? (Quiz) entity : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.poll_fragment, container, false);
		Entity.Image image = poll != null ? poll.image : quiz.image;
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.poll_image);
		if (image != null) {
			imageView.setImageURI(Uri.parse(image.url));
		} else {
			imageView.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.poll_title)).setText(poll != null ? poll.title : quiz.title);
		((TextView) view.findViewById(R.id.poll_description)).setText(poll != null ? poll.description : quiz.description);
		questionsLayout = (LinearLayout) view.findViewById(R.id.poll_questions);
		resultView = (TextView) view.findViewById(R.id.poll_result);
		submitButton = (Button) view.findViewById(R.id.poll_submit);
		submitButton.setText(poll != null ? "Vote" : "Submit");
		// Allocated before the loop because addQuestion stores into groups[index].
		groups = new RadioGroup[poll != null ? poll.questions.length : quiz.questions.length];
		for (int i = 0; i < groups.length; i++) {
			if (poll != null) {
				addQuestion(i, poll.questions[i].question, poll.questions[i].options);
			} else {
				addQuestion(i, quiz.questions[i].question, quiz.questions[i].options);
			}
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poll != null) {
					vote();
				} else {
					submit();
				}
			}
		});
		return view;
	}

	/** Adds the question's text and its options; choosing one sets the question's chosenOption. */
	void addQuestion(final int index, String text, String[] options) {
		TextView questionView = new TextView(getActivity());
		questionView.setText(text);
		questionsLayout.addView(questionView);
		// The buttons are direct children of this RadioGroup, so it keeps at most one checked per
		// question.
		groups[index] = new RadioGroup(getActivity());
		for (int i = 0; i < options.length; i++) {
			final int option = i;
			RadioButton button = new RadioButton(getActivity());
			button.setText(options[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (poll != null) {
						// Recorded on each click, so the model holds the latest choice for each
						// question; vote and submit read chosenOption, not the buttons.
						poll.questions[index].chosenOption = option;
					} else {
						quiz.questions[index].chosenOption = option;
					}
				}
			});
			groups[index].addView(button);
		}
		questionsLayout.addView(groups[index]);
	}

	/** Sends each answered question's choice, then shows that question's counts and the end statement. */
	void vote() {
		if (!poll.isAtleastOnePollSelected()) {
			showToast("Please choose an option to vote.");
			return;
		}
		// Hidden before anything is sent, so the same choices cannot be sent a second time.
		submitButton.setVisibility(View.GONE);
		for (int i = 0; i < poll.questions.length; i++) {
			final int index = i;
			Poll.PollQuestion question = poll.questions[i];
			// Unanswered questions are skipped: no entry is sent and their counts are never shown.
			if (question.isOptionChosen()) {
				session.addPollEntry(poll.id, question.id, question.chosenOption, new ResponseCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						// Counts are fetched per question, and only after that question's own
						// entry succeeded.
						showResults(index);
					}

					@Override
					public void onFailure(ApiResponse response) {
						showToast(response.message);
					}
				});
			}
		}
		// Set at once, without waiting for any reply.
		resultView.setText(poll.endPositiveStatement);
		resultView.setVisibility(View.VISIBLE);
	}

	void showResults(final int index) {
		final Poll.PollQuestion question = poll.questions[index];
		session.getPollResults(question, new ResponseCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				// processedResponse is cast to an int array of counts in option order. For
				// example, options Yes and No with counts {3, 5} become the labels "Yes (3)" and
				// "No (5)".
				question.responses = (int[]) response.processedResponse;
				for (int i = 0; i < question.options.length; i++) {
					((RadioButton) groups[index].getChildAt(i)).setText(question.options[i] + " (" + question.responses[i] + ")");
				}
			}

			@Override
			public void onFailure(ApiResponse response) {
				showToast(response.message);
			}
		});
	}

	/** Marks each answer right or wrong, sends the answers and shows the score with the matching end statement. */
	void submit() {
		if (!quiz.isCompleted()) {
			showToast("Please answer all the questions.");
			return;
		}
		submitButton.setVisibility(View.GONE);
		for (int i = 0; i < quiz.questions.length; i++) {
			// Only the chosen option's label gains " - right" or " - wrong"; the other options
			// keep their text.
			Quiz.QuizQuestion question = quiz.questions[i];
			((RadioButton) groups[i].getChildAt(question.chosenOption)).setText(question.options[question.chosenOption]
					+ (question.isAnswerCorrect() ? " - right" : " - wrong"));
			// No callback is passed, so each answer is sent without its outcome being reported.
			session.addPollEntry(quiz.id, question.id, question.chosenOption, null);
		}
		// For example, 2 right out of 3 shows "Score: 2 of 3" followed by endAlternateStatement;
		// only full marks show endPositiveStatement.
		int score = quiz.getCorrectAnswerCount();
		resultView.setText("Score: " + score + " of " + quiz.questions.length + "\n"
				+ (score == quiz.questions.length ? quiz.endPositiveStatement : quiz.endAlternateStatement));
		resultView.setVisibility(View.VISIBLE);
	}

	void showToast(String message) {
		// Replies can arrive after the fragment is detached, when getActivity() is null; the
		// message is then dropped.
		if (getActivity() != null) {
			ToastUtils.makeToast(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
