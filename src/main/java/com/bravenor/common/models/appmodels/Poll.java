/*
 * Models a poll as an Entity with a description, two closing statements, an optional image and an
 * ordered array of questions, each holding its options and the index the user chose. Questions
 * come either from a bare JSON array string or from the "questions" key read in setData, and
 * updateObject writes them back in the same shape. Each constructor first sets questions to an
 * empty array, so it is not null even when parsing finds nothing.
 */
package com.bravenor.common.models.appmodels;

import com.bravenor.common.models.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Poll extends Entity {
    public String description;
    public String endPositiveStatement;
    public String endAlternateStatement;
    public PollQuestion[] questions;
    public Image image;

    /**
     * Inner class representing a single Poll question
     */
    public class PollQuestion {
        public int id;
        public Video video;
        public Image image;
        public String question;
        public String[] options;
        public int[] responses;
        /**
         * Index of the chosen option, or -1 when none is chosen.
         */
        public int chosenOption;

        public PollQuestion(JSONObject object) {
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

            // A missing or empty "options" array gives an empty array, never null.
            final JSONArray optionArray = object.optJSONArray("options");
            if (optionArray != null && optionArray.length() > 0) {
                options = new String[optionArray.length()];
                for (int i = 0; i < optionArray.length(); i++) {
                    options[i] = optionArray.optString(i);
                }
            } else {
                options = new String[0];
            }

            // chosen_opt_id is read only when present and not JSON null; otherwise -1 stays.
            if (!object.isNull("chosen_opt_id")) {
                chosenOption = object.optInt("chosen_opt_id");
            }
        }


        public boolean isOptionChosen() {
            return chosenOption >= 0;
        }

        /**
         * Uses the constructor's keys; options and chosen_opt_id are left out when empty or
         * unchosen, so reading the result back gives the same empty array and -1.
         */
        public void updateObject(JSONObject object) throws JSONException {
            object.put("id", id);
            if (video != null) {
                object.put("vid_url", video.getFullURL());
            }
            if (image != null) {
                object.put("img_url", image.url);
            }
            object.put("text", question);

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

    public Poll() {
        questions = new PollQuestion[0];
    }

    /**
     * Constructor to create the object from the json string
     *
     *
     * @param strData JSONArray string
     *
     */
    public Poll(String strData) {
        questions = new PollQuestion[0];
        final JSONTokener tokener = new JSONTokener(strData);
        try {
            // The text must hold a JSON array of question objects; a JSONException is only printed
            // and leaves the empty question array.
            final JSONArray rootArray = (JSONArray) tokener.nextValue();
            if (rootArray != null && rootArray.length() > 0) {
                questions = new PollQuestion[rootArray.length()];
                for (int i = 0; i < rootArray.length(); i++) {
                    questions[i] = new PollQuestion(rootArray.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor to create the object from the json object
     *
     * @param object JSONObject
     */
    public Poll(JSONObject object) {
        questions = new PollQuestion[0];
        setData("", object);
    }

    /**
     * Called to return a JSONObject version of the Entity.
     *
     * @param jsonObject The object
     */
    @Override
    public void updateObject(JSONObject jsonObject) throws JSONException {
        super.updateObject(jsonObject);
        // A fixed 0 is written under "quiz" alongside the entity keys.
        jsonObject.put("quiz", 0);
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

        // Questions are replaced on every call, with an empty array when the key is missing or
        // empty.
        final JSONArray questionArray = object.optJSONArray("questions");
        if (questionArray != null && questionArray.length() > 0) {
            questions = new PollQuestion[questionArray.length()];
            for (int i = 0; i < questionArray.length(); i++) {
                questions[i] = new PollQuestion(questionArray.optJSONObject(i));
            }
        } else {
            questions = new PollQuestion[0];
        }
        // "img_url" takes precedence over "disp_img", and whichever is used, the same Image
        // instance becomes both image and thumbUrlImage; if neither is set, both keep their
        // earlier values.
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
     * returns if atleast one question is attempted in this Poll
     *
     * @return boolean
     */
    public boolean isAtleastOnePollSelected() {
        // Returns true at the first question with a chosen option; a poll with no questions gives
        // false.
        final int len = questions.length;
        for (int i = 0; i < len; i++) {
            if (questions[i].isOptionChosen()) {
                return true;
            }
        }
        return false;
    }
}
