/*
 * Resolves a source, language or section name to a FontSpec of typeface indexes and resource IDs,
 * and applies it to TextViews and Buttons. A static block fills fontSpecsMap from sourceNames,
 * with many names sharing one spec. getFontSpec falls back to the empty-string key when nothing
 * matches. Typefaces load lazily into the static fonts array the first time an applyTypeface
 * variant runs. The color, size and spacing methods resolve resources through
 * DisplayUtils.getContext, so DisplayUtils.setContext must run first.
 */
package com.bravenor.common.style;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.bravenor.common.R;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.model.ContentSource;

import java.util.HashMap;
import java.util.Map;

public class FontStyle {
	private static final String TAG = "CustomStyle";
	/**
	 * Indexes into fonts, which has 15 slots, so 0 through 14 are valid. After loadFonts runs,
	 * several indexes hold the same Typeface object.
	 */
	public static final int TYPE_NORMAL_TEXT = 0;
	public static final int TYPE_HEADER_TEXT = 1;
	public static final int TYPE_WHITE_HEADER_TEXT = 2;
	public static final int TYPE_SUBHEADER_TEXT = 3;
	public static final int TYPE_EENADU_TEXT = 4;
	public static final int TYPE_MANORAMA_TEXT = 5;
	public static final int TYPE_HINDI_TEXT = 6;
	public static final int TYPE_CONDENSED_TEXT = 7;
	public static final int TYPE_LIGHT_TEXT = 8;
	public static final int TYPE_TELUGU_TEXT = 9;
	public static final int TYPE_TELUGU_BODY_TEXT = 10;
	public static final int TYPE_ENGLISH_BODY_TEXT = 11;
	public static final int TYPE_TELUGU_BODY_TEXT_MICROMAX = 12;
	public static final int TYPE_ENGLISH_ROBOTO = 13;
	public static final int TYPE_ENGLISH_ROBOTO_BODY_TEXT = 14;


	/**
	 * Allocated in the static block and filled by loadFonts. A non-null TYPE_NORMAL_TEXT slot
	 * shows that loading has already happened.
	 */
	static private Typeface[] fonts;

	/**
	 * The static block addresses these keys by position, so inserting or reordering entries
	 * changes which spec each name receives. Matching is case-sensitive, so "Eenadu" and "eenadu"
	 * are separate keys.
	 */
	public static final String[] sourceNames = {
		"Hindustan Times", 
		"Dainik Jagran", 
		"Inext", 
		"inextvideo", 
		"inextphoto", 

		"Eenadu", 
		"Malayala Manorama", 

		"english", 
		"hindi", 
		"eenadu", 
		"",
		"telugu",

		"Wikipedia Telugu", 
		"HT", 
		"Jagran", 
		"Hindustan", 

		"english-roboto",

		"Eenadu-AP", 
		"Eenadu-TS", 
		"Eenadu-HYD", 
		"Eenadu-AP_feed", 
		"Eenadu-TS_feed", 
		"Eenadu-HYD_feed",

		"Eenadu_micromax", 
		"Eenadu-AP_micromax", 
		"Eenadu-TS_micromax", 
		"Eenadu-HYD_micromax"
	};


	/**
	 * Style record for one source. fontId and bodyTextFont are indexes into fonts; every other int
	 * field holds an R.dimen or R.color resource ID, resolved at apply time.
	 */
	public static class FontSpec{
		public String sourceName;
		public int fontId;
		public int titleSize;
		public int textSize;
		public int listTextSize;
		public int textColor;
		public int lineSpacing;


		/**
		 * Both stay 0 when the seven-argument constructor is used; every entry in the static block
		 * uses the nine-argument one.
		 */
		public int bodyTextFont;
		public int titleLineSpacing;


		public FontSpec(String sourceName, int font, int titleSize, int textSize, int listTextSize, int textColor, int lineSpacing){
			this.sourceName = sourceName;
			this.fontId = font;
			this.titleSize = titleSize;
			this.textSize = textSize;
			this.listTextSize = listTextSize;
			this.textColor = textColor;
			this.lineSpacing = lineSpacing;
		}

		public FontSpec(String sourceName, int font, int titleSize, int textSize, int listTextSize, int textColor, int lineSpacing, int bodyTextFont, int titleLineSpacing){
			this(sourceName, font, titleSize, textSize, listTextSize, textColor, lineSpacing);
			this.bodyTextFont = bodyTextFont;
			this.titleLineSpacing = titleLineSpacing;



		}

	}

	/**
	 * Public and mutable. Alias keys share one FontSpec instance, so changing a field through one
	 * key changes it for every key aliased to it.
	 */
	public static Map<String, FontSpec> fontSpecsMap = new HashMap<String, FontSpec>();

	static{

		// Index 0 sets the English sizes and color, using TYPE_NORMAL_TEXT for titles and
		// TYPE_ENGLISH_BODY_TEXT for body text.
		fontSpecsMap.put(sourceNames[0], new FontSpec(sourceNames[0], TYPE_NORMAL_TEXT, R.dimen.news_title_text_size, R.dimen.news_text_size, R.dimen.news_list_text_size, R.color.news_text_color, R.dimen.news_text_line_spacing, TYPE_ENGLISH_BODY_TEXT, R.dimen.english_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[1], new FontSpec(sourceNames[1], TYPE_HINDI_TEXT, R.dimen.hindi_title_text_size, R.dimen.hindi_text_size, R.dimen.hindi_list_text_size, R.color.hindi_text_color, R.dimen.hindi_text_line_spacing, TYPE_HINDI_TEXT, R.dimen.hindi_text_line_spacing));
		// Each alias copies the reference already stored under an earlier key, so that key must be
		// put first. Otherwise the alias maps to null, which getFontSpec treats as no match.
		fontSpecsMap.put(sourceNames[2], fontSpecsMap.get(sourceNames[1]));
		fontSpecsMap.put(sourceNames[3], fontSpecsMap.get(sourceNames[0]));
		fontSpecsMap.put(sourceNames[4], fontSpecsMap.get(sourceNames[0]));
		fontSpecsMap.put(sourceNames[5], new FontSpec(sourceNames[5], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[6], new FontSpec(sourceNames[6], TYPE_MANORAMA_TEXT, R.dimen.manorama_title_text_size, R.dimen.manorama_text_size, R.dimen.manorama_list_text_size, R.color.manorama_text_color, R.dimen.manorama_text_line_spacing, TYPE_MANORAMA_TEXT, R.dimen.manorama_text_line_spacing));

		fontSpecsMap.put(sourceNames[7], fontSpecsMap.get(sourceNames[0]));
		fontSpecsMap.put(sourceNames[8], fontSpecsMap.get(sourceNames[1]));
		fontSpecsMap.put(sourceNames[9], fontSpecsMap.get(sourceNames[5]));
		// The empty-string key takes index 0's spec and is the last fallback of both getFontSpec
		// overloads, so unknown sources get English styling.
		fontSpecsMap.put(sourceNames[10], fontSpecsMap.get(sourceNames[0]));

		fontSpecsMap.put(sourceNames[11], new FontSpec(sourceNames[11], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[12], fontSpecsMap.get(sourceNames[11]));
		fontSpecsMap.put(sourceNames[13], fontSpecsMap.get(sourceNames[0]));

		fontSpecsMap.put(sourceNames[14], fontSpecsMap.get(sourceNames[1]));
		fontSpecsMap.put(sourceNames[15], fontSpecsMap.get(sourceNames[1]));


		// Uses the same English dimensions and color as index 0, but both font indexes point at
		// the Roboto slots.
		fontSpecsMap.put(sourceNames[16], new FontSpec(sourceNames[16], TYPE_ENGLISH_ROBOTO, R.dimen.news_title_text_size, R.dimen.news_text_size, R.dimen.news_list_text_size, R.color.news_text_color, R.dimen.news_text_line_spacing, TYPE_ENGLISH_ROBOTO_BODY_TEXT, R.dimen.english_news_title_line_spacing));

		// Each regional Eenadu name gets its own instance with identical Telugu values rather than
		// sharing index 5's instance.
		fontSpecsMap.put(sourceNames[17], new FontSpec(sourceNames[17], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[18], new FontSpec(sourceNames[18], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[19], new FontSpec(sourceNames[19], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));

		fontSpecsMap.put(sourceNames[20], new FontSpec(sourceNames[20], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[21], new FontSpec(sourceNames[21], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[22], new FontSpec(sourceNames[22], TYPE_TELUGU_TEXT, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT, R.dimen.telugu_news_title_line_spacing));

		fontSpecsMap.put(sourceNames[23], new FontSpec(sourceNames[23], TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[24], new FontSpec(sourceNames[24], TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_news_title_line_spacing));
		fontSpecsMap.put(sourceNames[25], new FontSpec(sourceNames[25], TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_news_title_line_spacing));

		fontSpecsMap.put(sourceNames[26], new FontSpec(sourceNames[26], TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_title_text_size, R.dimen.telugu_text_size, R.dimen.telugu_list_text_size, R.color.telugu_text_color, R.dimen.telugu_text_line_spacing, TYPE_TELUGU_BODY_TEXT_MICROMAX, R.dimen.telugu_news_title_line_spacing));


		// Fifteen slots cover indexes up to the highest constant, 14. A new constant above that
		// needs a larger array, or getTypeface maps it to TYPE_NORMAL_TEXT.
		fonts = new Typeface[15];
	}




	/**
	 * Tries language, then sectionName, then source, skipping null or empty fields, and ends at
	 * the empty-string key. For example, language "fr" with source "Eenadu" yields the Eenadu
	 * spec. contentSource itself must not be null.
	 */
	public static FontSpec getFontSpec(ContentSource contentSource){
		FontSpec fontSpec = null;
		
		if(contentSource.language != null && contentSource.language.length() > 0)
			fontSpec = fontSpecsMap.get(contentSource.language);

		if(fontSpec == null){
			if(contentSource.sectionName != null && contentSource.sectionName.length() > 0)
				fontSpec = fontSpecsMap.get(contentSource.sectionName);
			if(fontSpec == null && contentSource.source != null && contentSource.source.length() > 0)
				fontSpec = fontSpecsMap.get(contentSource.source);
		}
		if(fontSpec == null)
			fontSpec = fontSpecsMap.get("");

		return fontSpec;
	}
	
	/**
	 * Looks up fontType as given, falling back to the empty-string key when it is null, empty or
	 * unknown. "EENADU" falls back because matching is case-sensitive.
	 */
	public static FontSpec getFontSpec(String fontType){
		FontSpec fontSpec = null;
		
		if(fontType != null && fontType.length() > 0){
			fontSpec = fontSpecsMap.get(fontType);
		}
		
		if(fontSpec == null)
			fontSpec = fontSpecsMap.get("");
		return fontSpec;
	}


	/**
	 * Applies the title font index; applyTypeface loads the fonts on demand.
	 */
	public static void applyFont(TextView txtView, ContentSource contentSource){
		applyTypeface(txtView, getFontSpec(contentSource).fontId);
	}

	public static void applyFont(TextView txtView, String fontType){
		applyTypeface(txtView, getFontSpec(fontType).fontId);
	}
	
	
	
	/**
	 * Uses bodyTextFont, which differs from fontId for English (TYPE_ENGLISH_BODY_TEXT versus
	 * TYPE_NORMAL_TEXT) and for the main Telugu entries (TYPE_TELUGU_BODY_TEXT versus
	 * TYPE_TELUGU_TEXT).
	 */
	public static void applyBodyFont(TextView txtView, ContentSource contentSource){
		applyTypeface(txtView, getFontSpec(contentSource).bodyTextFont);
	}

	public static void applyTypeface(Button btn, ContentSource contentSource){
		applyTypeface(btn, getFontSpec(contentSource).fontId);
	}

	/**
	 * textColor is a color resource ID resolved through the context held by DisplayUtils.
	 */
	public static void applyTextColor(TextView txtView, ContentSource contentSource){
		txtView.setTextColor(DisplayUtils.getContext().getResources().getColor(getFontSpec(contentSource).textColor));
	}

	public static void applyLineSpacing(TextView txtView, ContentSource contentSource) {
		// Logs at error level on every call. String.valueOf turns a null source into "null", so
		// toLowerCase does not throw here.
		Log.e(TAG, " source " + String.valueOf(contentSource.source).toLowerCase());

		// The resource is read as an integer percentage and becomes a multiplier with no added
		// spacing: a stored 120 gives 1.2 times the normal line height.
		txtView.setLineSpacing(0, DisplayUtils.getContext().getResources().getInteger(getFontSpec(contentSource).lineSpacing) / 100f);
	}

	/**
	 * Uses the same percentage scaling, but from titleLineSpacing. For the Hindi and Manorama
	 * specs this is the same resource as lineSpacing.
	 */
	public static void applyTitleLineSpacing(TextView txtView, ContentSource contentSource){
		txtView.setLineSpacing(0, DisplayUtils.getContext().getResources().getInteger(getFontSpec(contentSource).titleLineSpacing) / 100f);
	}

	/**
	 * The integer resource is used as-is in dip units, so 18 gives 18 dip and the user's
	 * font-scale setting is not applied.
	 */
	public static void applyTitleSize(TextView txtView, ContentSource contentSource){
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.getContext().getResources().getInteger(getFontSpec(contentSource).titleSize));
	}

	public static void applyTextSize(TextView txtView, ContentSource contentSource){
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.getContext().getResources().getInteger(getFontSpec(contentSource).textSize));
	}

	public static void applyListTextSize(TextView txtView, ContentSource contentSource){
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.getContext().getResources().getInteger(getFontSpec(contentSource).listTextSize));
	}

	/**
	 * Out-of-range indexes fall back to slot 0, so getTypeface(20) returns the TYPE_NORMAL_TEXT
	 * typeface. Before loadFonts has run, the result is null.
	 */
	public static Typeface getTypeface(int type){
		if(type >= fonts.length || type < 0)
			type = TYPE_NORMAL_TEXT;
		return fonts[type];
	}


	/**
	 * Loads the asset fonts once per process; once slot 0 is filled, later calls return at once.
	 * When an asset load throws, its catch block stores Typeface.DEFAULT and prints the stack
	 * trace instead of propagating.
	 */
	public static void loadFonts(Context context) {
		if(fonts[TYPE_NORMAL_TEXT] == null){
			try {
				fonts[TYPE_NORMAL_TEXT] = Typeface.createFromAsset(context.getAssets(), "Gotham-Medium.ttf");
			} catch (Exception e) {
				fonts[TYPE_NORMAL_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			// The light, condensed, header, white-header and sub-header indexes all share the
			// slot-0 typeface. The header slots copy the condensed slot, so they must follow its
			// assignment.
			fonts[TYPE_LIGHT_TEXT] = fonts[TYPE_NORMAL_TEXT];
			fonts[TYPE_CONDENSED_TEXT] = fonts[TYPE_NORMAL_TEXT];
			fonts[TYPE_HEADER_TEXT] = fonts[TYPE_CONDENSED_TEXT];
			fonts[TYPE_WHITE_HEADER_TEXT] = fonts[TYPE_CONDENSED_TEXT];
			fonts[TYPE_SUBHEADER_TEXT] = fonts[TYPE_CONDENSED_TEXT];

			try {
				fonts[TYPE_MANORAMA_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/manorama.ttf");
			} catch (Exception e) {
				fonts[TYPE_MANORAMA_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			try{
				fonts[TYPE_HINDI_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/Gargi_Regular.ttf");
			}catch(Exception e){
				fonts[TYPE_HINDI_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			
			try{
				fonts[TYPE_ENGLISH_BODY_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/PT_Serif-Web-Regular.ttf");
			}catch(Exception e){
				fonts[TYPE_ENGLISH_BODY_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			try{
				fonts[TYPE_TELUGU_BODY_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/Mandali_Regular.ttf");
			}catch(Exception e){
				fonts[TYPE_TELUGU_BODY_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			// The Eenadu and Telugu title indexes load the same asset as the Telugu body slot,
			// each as its own Typeface. A failure on either resets both to DEFAULT.
			try{
				fonts[TYPE_EENADU_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/Mandali_Regular.ttf");
				fonts[TYPE_TELUGU_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/Mandali_Regular.ttf");
			}catch(Exception e){
				fonts[TYPE_TELUGU_TEXT] = Typeface.DEFAULT;
				fonts[TYPE_EENADU_TEXT] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			try{
				fonts[TYPE_TELUGU_BODY_TEXT_MICROMAX] = Typeface.createFromAsset(context.getAssets(), "fonts/eenadu.ttf");  
			}catch(Exception e){
				fonts[TYPE_TELUGU_BODY_TEXT_MICROMAX] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			
			try{
				fonts[TYPE_ENGLISH_ROBOTO] = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");  
				fonts[TYPE_ENGLISH_ROBOTO_BODY_TEXT] = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");  
			}catch(Exception e){
				fonts[TYPE_ENGLISH_ROBOTO] = Typeface.DEFAULT;
				e.printStackTrace();
			}
			
			
			
			
		}
	}

	/**
	 * Loads fonts from the button's own context, so callers need no earlier loadFonts call. ORing
	 * in SUBPIXEL_TEXT_FLAG keeps any paint flags already set.
	 */
	public static void applyTypeface(Button btn, int type){
		loadFonts(btn.getContext());
		btn.setTypeface(getTypeface(type));

		btn.setPaintFlags(btn.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	public static void applyTypeface(TextView txtView, int type){
		loadFonts(txtView.getContext());
		txtView.setTypeface(getTypeface(type));

		txtView.setPaintFlags(txtView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	// Below API 21 the bundled body font is applied instead of the system one
	public static void applyLegacyFont(TextView txtView) {
		// At API 21 and later the method returns without loading fonts or changing the view.
		if(Build.VERSION.SDK_INT < 21) {
			loadFonts(txtView.getContext());
			txtView.setTypeface(getTypeface(TYPE_TELUGU_BODY_TEXT_MICROMAX));
			txtView.setPaintFlags(txtView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	/**
	 * Applies the TYPE_EENADU_TEXT slot whatever the content source, loading fonts from the view's
	 * context first.
	 */
	public static void applyTeluguFont(TextView txtView) {
		loadFonts(txtView.getContext());
		txtView.setTypeface(getTypeface(TYPE_EENADU_TEXT));
		txtView.setPaintFlags(txtView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
