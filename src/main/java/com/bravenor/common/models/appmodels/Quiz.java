/*
 * Models a quiz as an Entity whose questions each carry options, a correct option index and a
 * chosen index, together with a running score. Questions are built from a JSON array string or
 * from the "questions" key in setData, and each question answered correctly while building adds
 * one to currentScore. updateObject writes the same keys back, and isCompleted and
 * getCorrectAnswerCount summarize the answers. Constructors zero currentScore before parsing,
 * because setData adds to it rather than resetting it.
 */
package com.bravenor.common.models.appmodels;

import com.bravenor.common.models.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Quiz extends Entity {




    public String description;
    public String endPositiveStatement;
    public String endAlternateStatement;
    public QuizQuestion[] questions;
    public Image image;
    /**
     * Count of questions answered correctly, increased while questions are parsed.
     */
    public int currentScore = 0;


    /**
     * Inner class representing a single Quiz question
     */
    public class QuizQuestion {
        public int id;
        public Video video;
        public Image image;
        public String question;
        /**
         * Running score up to and including this question, set by setData.
         */
        public int scoreOnQuestion = 0;
        /**
         * Both indexes stay -1 until read from the JSON; -1 means not given or not chosen.
         */
        public int correctOption = -1;
        public int chosenOption = -1;
        public String[] options;

        public QuizQuestion(JSONObject object) {
            chosenOption = -1;
            this.id = object.optInt("id");
            final String imageurl = object.optString("img_url");
            if (imageurl != null && imageurl.length() > 0) {
                image = new Image();
                image.url = imageurl;
            }
            final String videoUrl = object.optString("vid_url");
            if (videoUrl != null && videoUrl.length() > 0) {
                video = new Video(videoUrl);
            }
            this.question = object.optString("text");

            final JSONArray optionArray = object.optJSONArray("options");
            if (optionArray != null && optionArray.length() > 0) {
                options = new String[optionArray.length()];
                for (int i = 0; i < optionArray.length(); i++) {
                    options[i] = optionArray.optString(i);
                }
            } else {
                options = new String[0];
            }

            // Each index is read only when its key exists and is not JSON null.
            if (!object.isNull("correct_opt_id")) {
                correctOption = object.optInt("correct_opt_id");
            }
            if (!object.isNull("chosen_opt_id")) {
                chosenOption = object.optInt("chosen_opt_id");
            }
        }


        public boolean isOptionChosen() {
            return chosenOption >= 0;
        }

        /**
         * Compares the two indexes directly, without checking that an option was chosen.
         */
        public boolean isAnswerCorrect() {
            return correctOption == chosenOption;
        }

        public void updateObject(JSONObject object) throws JSONException {
            object.put("id", id);
            if (video != null) {
                object.put("vid_url", video.getFullURL());
            }
            if (image != null) {
                object.put("img_url", image.url);
            }
            object.put("text", question);
            // Negative indexes are left out, so the -1 defaults come back when the object is read
            // again.
            if (correctOption >= 0) {
                object.put("correct_opt_id", correctOption);
            }
            if (options != null && options.length > 0) {
                final JSONArray array = new JSONArray();
                for (int i = 0; i < options.length; i++) {
                    array.put(options[i]);
                }
                object.put("options", array);
            }
            if (chosenOption >= 0) {
                object.put("chosen_opt_id", chosenOption);
            }
        }


    }

    public Quiz() {
        currentScore = 0;
        questions = new QuizQuestion[0];
    }

    /**
     * Constructor to create the object from the json object
     *
     * @param object JSONObject
     */
    public Quiz(JSONObject object) {
        currentScore = 0;
        questions = new QuizQuestion[0];
        setData("", object);
    }

    /**
     * Constructor to read a JSONArray string of questions to formulate the object
     *
     * @param strData JSONArray string
     */
    public Quiz(String strData) {
        currentScore = 0;
        questions = new QuizQuestion[0];
        currentScore = 0;
        final JSONTokener tokener = new JSONTokener(strData);
        try {
            // Only questions that are both answered and correct count; for example, chosen 2 with
            // correct 2 adds one, and an unanswered question adds nothing.
            final JSONArray rootArray = (JSONArray) tokener.nextValue();
            if (rootArray != null && rootArray.length() > 0) {
                questions = new QuizQuestion[rootArray.length()];
                for (int i = 0; i < rootArray.length(); i++) {
                    questions[i] = new QuizQuestion(rootArray.optJSONObject(i));
                    if (questions[i].isOptionChosen() && questions[i].isAnswerCorrect()) {
                        currentScore++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the total number of correct answers
     *
     * @return count of correct answers
     */
    public int getCorrectAnswerCount() {
        // Adds one for each question where isAnswerCorrect holds.
        int count = 0;
        for (int i = 0; i < questions.length; i++) {
            count += (questions[i].isAnswerCorrect() ? 1 : 0);
        }
        return count;
    }

    /**
     * Called to return a JSONObject version of the Entity.
     *
     * @param jsonObject The object
     */
    @Override
    public void updateObject(JSONObject jsonObject) throws JSONException {
        super.updateObject(jsonObject);
        jsonObject.put("description", this.description);
        jsonObject.put("end_st", this.endPositiveStatement);
        jsonObject.put("alt_st", this.endAlternateStatement);
        if (image != null) {
            jsonObject.put("img_url", image.url);
        }
        if (questions != null) {
            final JSONArray array = new JSONArray();
            for (int i = 0; i < questions.length; i++) {
                final JSONObject obj = new JSONObject();
                questions[i].updateObject(obj);
                array.put(obj);
            }
            jsonObject.put("questions", array);
        }
    }


    /**
     * This method is called to update the object
     *
     * @param urlPrefix The url prefix to be applied.
     * @param object    JSONObject used to construct the object.
     */
    @Override
    public void setData(String urlPrefix, JSONObject object) {
        super.setData(urlPrefix, object);
        this.description = optString(this.description, object, "description");
        this.endPositiveStatement = optString(this.endPositiveStatement, object, "end_st");
        this.endAlternateStatement = optString(this.endAlternateStatement, object, "alt_st");

        // currentScore is not reset here, so calling setData on a quiz that already has a score
        // adds to it; the constructors set it to 0 first.
        final JSONArray questionArray = object.optJSONArray("questions");
        if (questionArray != null && questionArray.length() > 0) {
            questions = new QuizQuestion[questionArray.length()];
            for (int i = 0; i < questionArray.length(); i++) {
                questions[i] = new QuizQuestion(questionArray.optJSONObject(i));
                if (questions[i].isOptionChosen() && questions[i].isAnswerCorrect()) {
                    currentScore++;
                }
                // Stores the running total, so answers that are correct, wrong, then correct give
                // 1, 1, 2.
                questions[i].scoreOnQuestion = currentScore;
            }
        } else {
            questions = new QuizQuestion[0];
        }
        // "img_url" takes precedence over "disp_img", and the same Image instance becomes both
        // image and thumbUrlImage; if neither is set, both keep their earlier values.
        String imageurl = object.optString("img_url");
        if (imageurl != null && imageurl.length() > 0) {
            image = new Image();
            image.url = imageurl;
            thumbUrlImage = image;
        } else {
            imageurl = object.optString("disp_img");
            if (imageurl != null && imageurl.length() > 0) {
                image = new Image();
                image.url = imageurl;
                thumbUrlImage = image;
            }
        }
    }

    /**
     * returns questions status
     *
     * @return true if all questions are attempted
     */
    public boolean isCompleted() {
        // Returns false at the first unanswered question; a quiz with no questions counts as
        // completed.
        final int len = questions.length;
        for (int i = 0; i < len; i++) {
            if (!questions[i].isOptionChosen()) {
                return false;
            }
        }
        return true;
    }
}
