/*
 * Parses feed items from org.json objects into a mutable model, writes them back to JSON, and
 * formats their dates for display. getEntity picks a subclass from the "category" key and fills it
 * with setData, which lays JSON values over the current fields through the optString and getString
 * helpers, so absent keys keep what is already set. The JSON constructor instead unwraps a nested
 * "news" object when there is one. updateObject writes the same keys setData reads, so an entity
 * can be stored and parsed again. The nested Image, Audio and Video types read and write their own
 * JSON, and Video turns YouTube links into bare ids and back.
 */
package com.bravenor.common.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.bravenor.common.model.ContentSource;
import com.bravenor.common.models.appmodels.Brand;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.models.appmodels.Poll;
import com.bravenor.common.models.appmodels.Quiz;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The natural order uses updateTime only, so two entities with equal updateTime compare as 0 even
 * when their ids differ; isEqual is the separate identity check.
 */
public class Entity extends ContentSource implements Comparable<Entity> {
	public static final String CATEGORY_ADS = "ads";
	public static final String CATEGORY_NEWS = "news";
    public static final String CATEGORY_POLLS = "polls";
    public static final String CATEGORY_QUIZ = "quiz";
    public static final String CATEGORY_MOVIES= "movies";
    /**
     * Millisecond units for the relative-age math in setData and millisToLongDHMS; ONE_HOUR is
     * 3,600,000.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;

	/**
	 * Separate bits that setData ORs into relatedContentIndicator, so an item with both related
	 * videos and audios holds 20; test one with a mask, for example (indicator &
	 * RELATED_AUDIOS_PRESENT) != 0.
	 */
	public static final int RELATED_VIDEOS_PRESENT = 4;
	public static final int RELATED_AUDIOS_PRESENT = 16;

	@SerializedName("externalNetwork")
	public String externalNetwork = "";
   	/**
   	 * 1 marks an externally served ad. setData sets it only for one specific network name, and the
   	 * JSON constructor parses it from "external_ad".
   	 */
   	@SerializedName("isExternalAdSet")
	public int isExternalAdSet = 0;
   	@SerializedName("thumbUrlImage")
	public Image thumbUrlImage;
   	@SerializedName("updateTime")
	public long updateTime;
   	@SerializedName("title")
	public String title;
   	@SerializedName("shortUrl")
	public String shortUrl;

	@SerializedName("admobAd")
	private com.google.android.gms.ads.AdRequest admobAd;

	/**
	 * landingURL is filled only by the parseAdmob and parseNewsItem placeholders; setData never
	 * reads it, although updateObject writes it.
	 */
	public String getLink(){
		return landingURL;
	}
	public com.google.android.gms.ads.AdRequest getAdmobAd() {
		return admobAd;
	}

	public void setAdmobAd(com.google.android.gms.ads.AdRequest admobAd) {
		this.admobAd = admobAd;
	}

	@SerializedName("is_breaking_news")
   	public String is_breaking_news = "";
   	@SerializedName("tileColor")
	public String tileColor;
   	@SerializedName("textColor")
	public String textColor = "";
   	@SerializedName("titleBackgroundColor")
	public String titleBackgroundColor;
   	@SerializedName("date")
	public String date;
    @SerializedName("dateOrig")
	public String dateOrig;
    @SerializedName("relatedContentCount")
	public int relatedContentCount = 0;
  	@SerializedName("relatedContentIndicator")
	public int relatedContentIndicator = 0;  // bit flags: RELATED_VIDEOS_PRESENT, RELATED_AUDIOS_PRESENT
    @SerializedName("usingCatalouge")
    public boolean usingCatalouge = false;
    @SerializedName("shortDescription")
	public String shortDescription;
    @SerializedName("landingURL")
	public String landingURL;
    @SerializedName("images")
    public List<Image> images;

    /**
     * Copies field references, so the copy shares the same Image object as the source; videos,
     * audios, images, landingURL, videoName, position and relatedContentIndicator are not copied
     * and keep their defaults.
     */
    public Entity(Entity entity) {
		externalNetwork = entity.externalNetwork;
		isExternalAdSet = entity.isExternalAdSet;
		thumbUrlImage = entity.thumbUrlImage;
		updateTime = entity.updateTime;
		title = entity.title;
		shortUrl = entity.shortUrl;
		is_breaking_news = entity.is_breaking_news;
		tileColor = entity.tileColor;
		textColor = entity.textColor;
		titleBackgroundColor = entity.titleBackgroundColor;
		date = entity.date;
		dateOrig = entity.dateOrig;
		relatedContentCount = entity.relatedContentCount;
		source = entity.source;
		sectionName = entity.sectionName;
		language = entity.language;
		id = entity.id;
		shortDescription = entity.shortDescription;
		category = entity.category;
		nativeAd = entity.nativeAd;
		tag = entity.tag;
	}

    public Entity() {
	}

	public Entity(JSONObject json) {
		try {
			externalNetwork = json.optString("external_network");
			// optString yields "" for a missing key and parseInt then throws, so the catch leaves
			// isExternalAdSet at 0 while externalNetwork is already set; updateObject writes the
			// int, which reads back here as "1".
			isExternalAdSet = Integer.parseInt(json.optString("external_ad"));
		} catch (Exception e) {

		}
		updateTime = json.optLong("updateTime");
		// Without a nested "news" object the JSON is taken as a flat item and parsed by setData
		// with an empty image prefix; the rest of the constructor then does not run.
		if (json.optJSONObject("news") == null) {
			setData("", json);
			return;
		}
		JSONObject news = json.optJSONObject("news");
		News n = new News();
		n.setData("", news);
		tag = n.tag;
		title = n.title;
		shortUrl = n.shortUrl;
		is_breaking_news = n.is_breaking_news;
		tileColor = n.tileColor;

		textColor = n.textColor;
		// Thumbnail order: the nested item's own thumbUrlImage, else the first entry of its image
		// array when non-null, else no thumbnail.
		if (n.thumbUrlImage != null)
			thumbUrlImage = n.thumbUrlImage;
		else if (n.images != null && n.images.length > 0 && n.images[0] != null)
			thumbUrlImage = n.images[0];
		else
			thumbUrlImage = null;
		if (relatedContentCount == 0)
			relatedContentCount = n.relatedContentCount;
		JSONObject meta = json.optJSONObject("meta");
		if (meta != null) {
			// A meta description replaces both the description and the count; meta without a
			// description leaves the values copied from the nested item.
			if (meta.optString("description").length() > 0) {
				shortDescription = meta.optString("description");
				relatedContentCount = meta.optInt("relatedcontentcount");
			}
		}
		dateOrig = n.dateOrig;
		date = n.date;
		source = n.source;

		id = n.id;
		nativeAd = n.nativeAd;
		category = n.category;
		language = n.language;
		sectionName = n.sectionName;
	}

   	@SerializedName("category")
	public String category;

   	public void setCategory(String category){
   		this.category = category;
   	}

	/**
	 * Identity is id plus category, and both must be non-null on this entity; the same id under
	 * "news" and "polls" counts as two different items.
	 */
	public boolean isEqual(Entity entity) {
		if (id.equals(entity.id) && category.equals(entity.category))
			return true;
		else
			return false;
	}

	/**
	 * Logs the raw response at error level, fills a fixed placeholder title and landing URL,
	 * clears the thumbnail, and returns true for any input.
	 */
	public boolean parseAdmob(String adResponse) {
		Log.e("Entity",adResponse);
		title = "Admob";
		landingURL = "www.adplatform.example";
		thumbUrlImage = null;
		return true;
	}
	
	/**
	 * Returns false only for a null or blank response; any other input returns true, even when the
	 * JSON check fails and its stack trace is printed.
	 */
	public boolean parseNewsItem(String adResponse) {

		Log.d("Entity", "PARSE");
		if (adResponse == null || adResponse.trim().length() == 0)
			return false;
		// A new empty Image replaces any earlier thumbnail, so a response other than the sentinel
		// leaves a thumbnail whose url is null.
		thumbUrlImage = new Image();
		try {
			if (adResponse.equals("No specific data")) {
				title = "Inmobi";
				landingURL = "www.adplatform.example";
				thumbUrlImage.url = "http://images.example/f15709b2cd8c42b1bb6410c81c28e5d8.jpg";
			} else {
				// only checks that the response is valid JSON
				new JSONObject(adResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Merges JSON over the current fields: string keys that are missing, JSON null or empty keep
	 * the existing value, or "" when that value is null. Afterwards title, tag, category and
	 * dateOrig are non-null, which the later equals and length calls rely on. relatedContentCount
	 * and position are replaced outright, with 0 when the key is missing.
	 */
	public void setData(String IMAGE_URL, JSONObject json) {
		try {
			externalNetwork = optString(externalNetwork, json,
					"external_network");
			if (externalNetwork.equals("inmobi")) {
				isExternalAdSet = 1;

			}
		} catch (Exception e) {

		}
		title = optString(title, json, "title");
		shortUrl = optString(shortUrl, json, "share_url");
		is_breaking_news = optString(is_breaking_news, json, "is_live");
		textColor = optString(textColor, json, "title_color");
		tileColor = optString(tileColor, json, "tile_color");
		// Takes "name" only when neither this JSON's "title" nor the earlier value gave a
		// non-empty title.
		if (title.length() == 0)
			title = optString(title, json, "name");
		tag = optString(tag, json, "tag");
		if(json.optString("videoName")!=null && !json.optString("videoName").equals("")){
			videoName = IMAGE_URL + json.optString("videoName");
		}

		// Fills an array as long as the JSON list, storing only non-null, non-empty entries at
		// index count. For example, three entries where one is null and one has an empty url give
		// count 1. An empty list leaves videos as it was.
		if (json.optJSONArray("relatedVideos") != null) {
			JSONArray vs = json.optJSONArray("relatedVideos");
			if (vs.length() != 0) {
				this.videos = new Video[vs.length()];
				int count = 0;
				for (int i = 0; i < vs.length(); i++) {
					if (vs.optJSONObject(i) != null) {
						Video v = new Video(vs.optJSONObject(i));
						if (!v.isEmpty())
							videos[count++] = v;
					}
				}
				// Trims the array to the kept entries so updateObject never meets a null slot;
				// with none kept, videos becomes null and the bit stays unset. Bits are only ever
				// ORed in here, never cleared.
				if (count > 0) {
					Video[] tempVideos = new Video[count];
					System.arraycopy(this.videos, 0, tempVideos, 0, count);
					this.videos = tempVideos;
					relatedContentIndicator |= RELATED_VIDEOS_PRESENT;
				} else {
					videos = null;
				}
			}
		}

		// Same compact-and-trim steps as for videos, setting the audio bit.
		if (json.optJSONArray("relatedAudios") != null) {
			JSONArray vs = json.optJSONArray("relatedAudios");
			if (vs.length() != 0) {
				audios = new Audio[vs.length()];
				int count = 0;
				for (int i = 0; i < vs.length(); i++) {
					if (vs.optJSONObject(i) != null) {
						Audio v = new Audio(vs.optJSONObject(i));
						if (!v.isEmpty())
							audios[count++] = v;
					}
				}
				if (count > 0) {
					Audio[] tempAudios = new Audio[count];
					System.arraycopy(this.audios, 0, tempAudios, 0, count);
					this.audios = tempAudios;
					relatedContentIndicator |= RELATED_AUDIOS_PRESENT;
				} else {
					audios = null;
				}
			}
		}

		// An empty tag is filled from relatedContentIdentifiers, which gives "quiz", "polls" or
		// "".
		if (tag.equals(""))
			tag = getPollQuizTag(json);
		titleBackgroundColor = optString(titleBackgroundColor, json,
				"text_bg_color");
		relatedContentCount = json.optInt("relatedcontentcount");
		// Thumbnail order: a weblinkThumb object, a weblinkThumb string, a thumbUrlImage object,
		// then a thumbUrlImage string; if none is present the current thumbnail stays.
		// updateObject writes the thumbnail as a weblinkThumb object, so a stored entity is read
		// back by the first branch.
		if (json.optJSONObject("weblinkThumb") != null)
			thumbUrlImage = new Image(IMAGE_URL, json
					.optJSONObject("weblinkThumb"));
		else if (!json.isNull("weblinkThumb")
				&& json.optString("weblinkThumb").length() > 0) {
			thumbUrlImage = new Image();
			thumbUrlImage.url = json.optString("weblinkThumb");
		} else if (json.optJSONObject("thumbUrlImage") != null) {
			thumbUrlImage = new Image(IMAGE_URL, json
					.optJSONObject("thumbUrlImage"));

		} else if (!json.isNull("thumbUrlImage")
				&& json.optString("thumbUrlImage").length() > 0) {
			thumbUrlImage = new Image();
			thumbUrlImage.url = json.optString("thumbUrlImage");

		}

		sectionName = optString(sectionName, json, "section");
		// A JSON array of dates is joined with ", "; a meta date then overrides it, and
		// "startdate" is used only when both are missing.
		dateOrig = getString(dateOrig, json, "date");

		JSONObject meta = json.optJSONObject("meta");
		if (meta != null) {
			shortDescription = meta.optString("description");
			relatedContentCount = meta.optInt("relatedcontentcount");
			dateOrig = getString(dateOrig, meta, "date");
		}

		if(dateOrig.length()==0)
			dateOrig = getString(dateOrig, json, "startdate");

		// Splits on the space, for example "yyyy/MM/dd HH:mm:ss" into a date part and a time part.
		// A bare date, or a time of 00:00:00, gets an "MMM dd" label. An empty dateOrig splits
		// into one empty part and leaves date unchanged.
		String[] split = dateOrig.split(" ");
		if (split.length == 1 || split.length>1 && split[1].equals("00:00:00")) {
			if(dateOrig!=null && dateOrig.length()>0)
				date = getDisplayableDate(dateOrig);
		} else {
			long requiredDate=0;
			try {
				long dateInMillis = getMilliSeconds(split[0], split[1]);
				// the parsed time is UTC+5:30; shift it to UTC, then to the local zone
				dateInMillis -= 5.5 * ONE_HOUR;
				long now = System.currentTimeMillis();
				dateInMillis += TimeZone.getDefault().getOffset(
						System.currentTimeMillis());
				// The elapsed time since the item's moment, turned into "1m", "45m", "3h" or an
				// "MMM dd" label. On a ParseException, date keeps its earlier value.
				requiredDate = now - dateInMillis;
				date = millisToLongDHMS(requiredDate);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// Replaces the -1 default with 0 when "position" is missing.
		position = json.optInt("position");
		// A non-empty "display_source" takes priority over "source".
		if (json.optString("display_source").length() > 0)
			source = json.optString("display_source");
		else
			source = optString(source, json, "source");

		id = optString(id, json, "id");
		nativeAd = optInt(0, json, "nativeAd");

		category = optString(category, json, "category");
		// A missing category becomes "news", so getEntity and isEqual always have a category.
		if (category.equals(""))
			category = CATEGORY_NEWS;

        language=optString(language,json,"language");
    }

    /**
     * Builds "date, time" to match the comma pattern. The format is strict and uses the device's
     * default time zone, and a date part with dashes throws ParseException.
     */
    public long getMilliSeconds(String date, String time) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd, HH:mm:SS");
		formatter.setLenient(false);
		Date oldDate = formatter.parse(date + ", " + time);
		long oldMillis = oldDate.getTime();
		return oldMillis;

	}

	/**
	 * Turns an elapsed duration into a short age. One minute or less, including negative values,
	 * gives "1m". For 45 minutes the hour count is 0, so the result is "45m". For 3 hours it is
	 * "3h". At 12 hours or more the result is an "MMM dd" label built from dateOrig, not from the
	 * duration.
	 */
	public String millisToLongDHMS(long duration) {
		StringBuffer res = new StringBuffer();
		long diff;
		if (duration > ONE_MINUTE) {
			diff = duration / ONE_HOUR;
			if (diff > 0) {
				if (diff < 12)
					res.append(diff).append("h");
				else {
					return getDisplayableDate(dateOrig);
				}
			} else {

				diff = duration / ONE_MINUTE;
				if (diff > 0)
					res.append(diff).append("m");

			}
		} else {
			res.append("1m");
		}
		return (res.toString());
	}

	@SerializedName("videos")
	public Video[] videos;
	@SerializedName("audios")
	public Audio[] audios;
	@SerializedName("id")
	public String id;
	@SerializedName("nativeAd")
	public int nativeAd = 0;
    @SerializedName("videoName")
	public String videoName;
    @SerializedName("tag")
	public String tag;

	/**
	 * Image record with two JSON shapes: updateObject writes "imgid", which the prefix constructor
	 * reads, and updateAdsObject writes "img", which the single-argument constructor reads.
	 */
	public static class Image {
		public String caption;
      	public String imgid;
		public String url;
		public String imgAltUrl;
		
		public Image(JSONObject json) {
			imgid = json.optString("img");
			caption = json.optString("caption");
			url = json.optString("url");
		}

		public Image(String url) {
			this.url = url;
		}

		public Image() {

		}

		/**
		 * A JSON-null url becomes "", so isEmpty is safe after this constructor. imgid gets the
		 * IMAGE_URL prefix only when present, and imgAltUrl is imgid plus ".jpg", or "" when there
		 * is no imgid.
		 */
		public Image(String IMAGE_URL, JSONObject json) {
			url = json.isNull("url") ? "" : json.optString("url").trim();
			caption = json.optString("caption");
			if (!json.isNull("imgid") && json.optString("imgid").length() > 0)
				imgid = IMAGE_URL + json.optString("imgid");
			else
				imgid = "";
			if (imgid.length() > 0)
				imgAltUrl = imgid + ".jpg";
			else
				imgAltUrl = "";
		}

		/**
		 * The url must be set first; the no-argument constructor leaves it null.
		 */
		public boolean isEmpty() {
			return url.length() == 0;
		}

		public void updateObject(JSONObject adsObj) throws JSONException {
			adsObj.put("url", url);
			adsObj.put("caption", caption);
			adsObj.put("imgid", imgid);
		}
		public void updateAdsObject(JSONObject adsObj) throws JSONException {
			adsObj.put("url", url);
			adsObj.put("caption", caption);
			adsObj.put("img", imgid);
		}
	}
	
	/**
	 * -1 until setData runs.
	 */
	@SerializedName("position")
	public int position = -1;
	
	/**
	 * Related audio entry read from and written to the same keys, with "title" for caption and
	 * "thumbUrlImage" for thumbUrl.
	 */
	public static class Audio {
		public String url;
		public String caption;
		public String thumbUrl;
		public String date;
		public String dateOrig;
		public boolean autoplay = false;

		public Audio(String url) {
			this.url = url;
		}

		public Audio(JSONObject json) {
			url = json.optString("url").trim();
			caption = json.optString("title");
			thumbUrl = json.optString("thumbUrlImage");
			dateOrig = json.optString("date").trim();
			// date may be null when dateOrig fits neither input pattern, which is why isDateEmpty
			// checks for null.
			date = getDisplayableDate(dateOrig);
			autoplay = json.optBoolean("autoPlay");
		}

		public boolean isEmpty() {
			return url.length() == 0;
		}

		public void updateObject(JSONObject adsObj) throws JSONException {
			adsObj.put("url", url);
			adsObj.put("title", caption);
			adsObj.put("thumbUrlImage", thumbUrl);
			// Writes the raw dateOrig, not the display label, so parsing the JSON again derives
			// the label anew.
			adsObj.put("date", dateOrig);
			adsObj.put("autoPlay", autoplay);
		}

		public boolean isDateEmpty() {
			return date == null || date.length() == 0;
		}
	}
	/**
	 * Related video entry. For YouTube links, url holds only the video id and youtube is true, and
	 * getFullURL rebuilds a full link when writing JSON.
	 */
	public static class Video {
		public String url;
		public static final String[] YOUTUBE_PREFIX = {
				"www.youtube.com/watch?v=", "youtu.be/" };
		public static final String[] YOUTUBE_AUTOPLAY = {
				"&autoplayvideo=true", "?autoplayvideo=true",
				"&autoplayvideo=1", "?autoplayvideo=1" };

		public String getIfYoutubeAutoPlay(String url) {
			url = url.replace("https://", "").replace("http://", "");
			for (int i = 0; i < YOUTUBE_PREFIX.length; i++) {
				if (url.startsWith(YOUTUBE_PREFIX[i])) {
					url = url.replace(YOUTUBE_PREFIX[i], "");
					for (int j = 0; j < YOUTUBE_AUTOPLAY.length; j++) {
						if (url.endsWith(YOUTUBE_AUTOPLAY[j])) {
							autoplay = true;
							return url.replace(YOUTUBE_AUTOPLAY[j], "");
						}
					}
					return url;
				}
			}
			return "";
		}

		/**
		 * Static variant that returns the id with any suffix kept and never touches autoplay.
		 */
		public static String getIfYoutube(String url) {
			url = url.replace("https://", "").replace("http://", "");
			for (int i = 0; i < YOUTUBE_PREFIX.length; i++) {
				if (url.startsWith(YOUTUBE_PREFIX[i])) {
					return url.replace(YOUTUBE_PREFIX[i], "");
				}
			}
			return "";
		}
	
		public boolean autoplay = false;

		public String source;
		public String caption;
		public String thumbUrl;
		public String date;
		public String dateOrig;
		public boolean youtube = false;
		public String language;

      	/**
      	 * Unlike the JSON constructor, always sets the standard YouTube thumbnail for a YouTube
      	 * link and leaves source, date and language null.
      	 */
      	public Video(String url){
      		this.url = url;
      		String temp =getIfYoutubeAutoPlay(this.url);
      		if(temp.length()>0){
      			this.url = temp; 
      			thumbUrl="http://i1.ytimg.com/vi/"+this.url+"/mqdefault.jpg";
      			youtube = true;
      		}
      		else {
      			youtube = false;
      			
      		}
      	}
		public Video(JSONObject json) {
			url = json.optString("url").trim();
			String temp  =getIfYoutubeAutoPlay(url);
			if(temp.length()>0){
				url = temp; 
				youtube = true;
			}
			else {
				youtube = false;
				
			}
			caption = json.optString("title");
			thumbUrl = json.optString("thumbUrlImage");
			// A thumbnail given in the JSON takes priority; the YouTube default is used only when
			// it is empty.
			if(thumbUrl.length()==0 && youtube)
				thumbUrl="http://i1.ytimg.com/vi/"+url+"/mqdefault.jpg";
			source = json.optString("source").trim();
            dateOrig = json.optString("date").trim();
            date = getDisplayableDate(dateOrig);
            language = json.optString("language").trim();
		}

		public boolean isEmpty() {
			return url.length() == 0;
		}

		public void updateObject(JSONObject adsObj) throws JSONException {
			adsObj.put("url", getFullURL());
			adsObj.put("title", caption);
			adsObj.put("thumbUrlImage", thumbUrl);
			adsObj.put("source", source);
			adsObj.put("date", dateOrig);
			adsObj.put("language", language);
		}

		public String getFullURL() {
			return youtube ? "http://"+YOUTUBE_PREFIX[1]+url + (autoplay ? YOUTUBE_AUTOPLAY[1] : "") : url;
		}

		public boolean isSourceEmpty() {
			return source == null || source.length() == 0;
		}

		public boolean isLanguageEmpty() {
			return language == null || language.length() == 0;
		}

		public boolean isDateEmpty() {
			return date == null || date.length() == 0;
		}
	}

	/**
	 * Tries "yyyy-MM-dd" first, then "yyyy/MM/dd", and returns null when both fail. parse ignores
	 * trailing text, so "yyyy/MM/dd 00:00:00" still yields an "MMM dd" label in the default
	 * locale.
	 */
	public static String getDisplayableDate(String dateString) {
		SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat inputDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		try {
			String displayDate = displayDateFormat.format(inputDateFormat
					.parse(dateString));
			return displayDate;
		} catch (ParseException e) {
			try {
				String displayDate = displayDateFormat.format(inputDateFormat2
						.parse(dateString));
				return displayDate;
			} catch (ParseException e1) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Same two-pattern parse, but formats with the caller's output format.
	 */
	public static String getDisplayableDate(String dateString, SimpleDateFormat displayDateFormat) {
		DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		DateFormat inputDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		try {
			String displayDate = displayDateFormat.format(inputDateFormat
					.parse(dateString));
			return displayDate;
		} catch (ParseException e) {
			try {
				String displayDate = displayDateFormat.format(inputDateFormat2
						.parse(dateString));
				return displayDate;
			} catch (ParseException e1) {
				e.printStackTrace();
				return null;
			}
		}
	}



	/**
	 * Sorts newer updateTime first. Equal updateTime values compare as 0.
	 */
	@Override
	public int compareTo(Entity same) {
		if( this.updateTime > same.updateTime ){
			return -1;
		}
		else{
			return this.updateTime == same.updateTime ? 0 : 1;
			}
	}
	/**
	 * The first identifier that contains "quiz" or "polls" decides the result, and "quiz" is
	 * checked first within each identifier. For example, ["news_1","polls_7"] gives "polls". A
	 * missing array or no match gives "".
	 */
	public String getPollQuizTag(JSONObject json){
		if(json.optJSONArray("relatedContentIdentifiers")!=null){
			JSONArray array = json.optJSONArray("relatedContentIdentifiers");
			for(int i=0;i<array.length();i++){
				String identifier = array.optString(i);
				if(identifier.contains("quiz"))
					return "quiz";
				if(identifier.contains("polls"))
					return "polls";
			}
		}
		return "";
	}
	/**
	 * Writes the keys that setData and the JSON constructor read. In org.json a null value removes
	 * the key, so null fields are simply left out.
	 */
	public void updateObject(JSONObject adsObj) throws JSONException {
		adsObj.put("external_ad", isExternalAdSet);
		adsObj.put("external_network", externalNetwork);
        adsObj.put("landingURL", landingURL);
		adsObj.put("updateTime", updateTime);
		adsObj.put("title", title);
		adsObj.put("share_url", shortUrl);
		adsObj.put("title_color", textColor);
		adsObj.put("is_live", is_breaking_news);
		adsObj.put("tag", tag);
		adsObj.put("tile_color", tileColor);
		adsObj.put("text_bg_color", titleBackgroundColor);

		// Written under "weblinkThumb" with the "imgid" key, matching the first thumbnail branch
		// in setData.
		if (thumbUrlImage != null) {
			JSONObject image = new JSONObject();
			thumbUrlImage.updateObject(image);
			adsObj.put("weblinkThumb", image);
		}
		// meta is added only when there is a description; an empty description is left out.
		if (shortDescription != null && shortDescription.length() > 0) {
			JSONObject meta = new JSONObject();
			meta.put("description", shortDescription);
			adsObj.putOpt("meta", meta);
		}
		// Every slot is non-null here because setData compacts the arrays. Video entries write
		// their full URL, which Video parsing strips back to an id.
		if (videos != null) {
			JSONArray mediaArray = new JSONArray();
			for (int i = 0; i < videos.length; i++) {
				JSONObject media = new JSONObject();
				videos[i].updateObject(media);
				mediaArray.put(media);

			}
			adsObj.put("relatedVideos", mediaArray);
		}
		if (audios != null) {
			JSONArray mediaArray = new JSONArray();
			for (int i = 0; i < audios.length; i++) {
				JSONObject media = new JSONObject();
				audios[i].updateObject(media);
				mediaArray.put(media);
			}
			adsObj.put("relatedAudios", mediaArray);
		}

		adsObj.put("relatedcontentcount", relatedContentCount);
		adsObj.put("id", id);

		adsObj.put("source", source);
		adsObj.put("date", dateOrig);

		adsObj.put("position", position);

		adsObj.put("category", category);

		adsObj.put("section", sectionName);

        adsObj.put("language", language);
		adsObj.put("nativeAd", nativeAd);
	}

	/**
	 * Joins array values with ", "; for example, ["a","b"] gives "a, b". A missing, null or empty
	 * key keeps item, or "" when item is null, so the result is never null.
	 */
	public static String getString(String item, JSONObject i, String json) {

		if (i.optJSONArray(json) != null) {
			JSONArray array = i.optJSONArray(json);
			item = "";
			for (int j = 0; j < array.length(); j++) {
				item += array.optString(j);
				if (j < array.length() - 1)
					item += ", ";
			}
		} else if (i.isNull(json) || i.optString(json) == null
				|| i.optString(json).equals("")) {
			item = item != null ? item : "";

		} else
			item = i.optString(json);
		return item;

	}

	/**
	 * A JSON-null or empty value counts as missing. For example, related "x" with {"title":""}
	 * returns "x".
	 */
	public static String optString(String related, JSONObject json, String name) {
		String text = json.isNull(name)?"":json.optString(name);
		text = text.length()>0 ? text:(related==null?"":related);
		return text;
	}
	/**
	 * A stored 0 counts as missing, so optInt(5, {"n":0}, "n") returns 5.
	 */
	public static int optInt(int related, JSONObject json, String name) {
		int count = json.optInt(name);
		count = count != 0 ? count : related; 
		return count;
	}

	/**
	 * Chooses the subclass from "category": "ads" gives Brand, "polls" gives Poll, "quiz" gives
	 * Quiz, and anything else, including a missing key, gives News. The result is filled through
	 * setData.
	 */
	public static Entity getEntity(String IMAGE_URL, JSONObject j) {
		Entity sourcedItem;
		String category = j.optString("category");
		if(category.equals(CATEGORY_ADS)) {
			sourcedItem = new Brand();
			((Brand)sourcedItem).setData(IMAGE_URL, j);
		}else if(category.equals(CATEGORY_POLLS)){
			sourcedItem = new Poll();
            ((Poll)sourcedItem).setData(IMAGE_URL, j);
        }
        else if(category.equals(CATEGORY_QUIZ)){
            sourcedItem = new Quiz();
            ((Quiz)sourcedItem).setData(IMAGE_URL, j);
        }
			else {
			sourcedItem = new News();
            ((News)sourcedItem).setData(IMAGE_URL, j);
        }
		return sourcedItem;

	}

}
