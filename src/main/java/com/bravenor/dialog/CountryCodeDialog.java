/*
 * Shows a single-choice list of countries with their dialling codes and reports the chosen code to
 * a listener. Two static lists, filled once in the static block, hold codes and names at matching
 * indices. onCreateDialog walks both lists together to build the row labels and to find the row
 * whose code equals selectedCode. The caller sets the current code and the listener through
 * setSelection before the dialog is shown, and only the code is kept across recreation through
 * onSaveInstanceState. When no row matches, the dialog is made non-cancelable, so the user has to
 * pick one.
 */
package com.bravenor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bravenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row order in the list equals index order in both static lists, so an adapter position from a
 * click can index mISDCodes directly.
 */
@SuppressLint("InlinedApi") public class CountryCodeDialog extends DialogFragment
{
	/**
	 * Dialling codes with a leading plus sign; entry i belongs to the country at index i of
	 * mCountryNames. Several codes repeat, such as +1 and +44, so a code does not identify a
	 * single row.
	 */
	public static List<String> mISDCodes = new ArrayList<String>();
	/**
	 * Display names, kept in step with mISDCodes; adding to one list without the other would shift
	 * every later pairing and make clicks return another country's code.
	 */
	public static List<String> mCountryNames = new ArrayList<String>();

	/**
	 * Callback implemented by the caller to receive the code of the tapped row.
	 */
	public static interface CountryCodeListener
	{
		/**
		 * Receives the string from mISDCodes with the plus sign included, for example "+91" when
		 * India is tapped.
		 */
		public void onCodeSelected(String code);
	}

	/**
	 * Set only through setSelection and not written to the bundle, so after the fragment is
	 * recreated it stays null until setSelection runs again, and taps are then skipped by the null
	 * check in the click handler.
	 */
	CountryCodeListener listener;
	/**
	 * Code to preselect; may be null, in which case no row matches and the dialog cannot be
	 * cancelled.
	 */
	String selectedCode;

	/**
	 * Call before showing the dialog, since onCreateDialog reads both values when it builds the
	 * list. A null code is accepted and leaves nothing preselected.
	 */
	public void setSelection(String code, CountryCodeListener listener)
	{
		this.listener = listener;
		selectedCode = code;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the code is saved; onCreateDialog reads it back under the same key when the
		// fragment is rebuilt from state.
		outState.putString("selectedCode", selectedCode);
	}

	/**
	 * Runs once when the class is loaded, after the two field initializers above, so both lists
	 * already exist. Each add to mISDCodes is directly followed by the matching add to
	 * mCountryNames, which keeps the two lists the same length and aligned.
	 */
	static
	{
		mISDCodes.add("+93");
		mCountryNames.add("Afghanistan");
		mISDCodes.add("+355");
		mCountryNames.add("Albania");
		mISDCodes.add("+213");
		mCountryNames.add("Algeria");
		mISDCodes.add("+376");
		mCountryNames.add("Andorra");
		mISDCodes.add("+244");
		mCountryNames.add("Angola");
		mISDCodes.add("+672");
		mCountryNames.add("Antarctica");
		mISDCodes.add("+54");
		mCountryNames.add("Argentina");
		mISDCodes.add("+374");
		mCountryNames.add("Armenia");
		mISDCodes.add("+297");
		mCountryNames.add("Aruba");
		mISDCodes.add("+61");
		mCountryNames.add("Australia");
		mISDCodes.add("+43");
		mCountryNames.add("Austria");
		mISDCodes.add("+994");
		mCountryNames.add("Azerbaijan");
		mISDCodes.add("+973");
		mCountryNames.add("Bahrain");
		mISDCodes.add("+880");
		mCountryNames.add("Bangladesh");
		mISDCodes.add("+375");
		mCountryNames.add("Belarus");
		mISDCodes.add("+32");
		mCountryNames.add("Belgium");
		mISDCodes.add("+501");
		mCountryNames.add("Belize");
		mISDCodes.add("+229");
		mCountryNames.add("Benin");
		mISDCodes.add("+975");
		mCountryNames.add("Bhutan");
		mISDCodes.add("+591");
		mCountryNames.add("Bolivia, Plurinational State Of");
		mISDCodes.add("+387");
		mCountryNames.add("Bosnia And Herzegovina");
		mISDCodes.add("+267");
		mCountryNames.add("Botswana");
		mISDCodes.add("+55");
		mCountryNames.add("Brazil");
		mISDCodes.add("+673");
		mCountryNames.add("Brunei Darussalam");
		mISDCodes.add("+359");
		mCountryNames.add("Bulgaria");
		mISDCodes.add("+226");
		mCountryNames.add("Burkina Faso");
		mISDCodes.add("+95");
		mCountryNames.add("Myanmar");
		mISDCodes.add("+257");
		mCountryNames.add("Burundi");
		mISDCodes.add("+855");
		mCountryNames.add("Cambodia");
		mISDCodes.add("+237");
		mCountryNames.add("Cameroon");
		// +1 is also added for Puerto Rico and United States further down; since the lookup keeps
		// the last match, a selected code of +1 preselects United States rather than Canada.
		mISDCodes.add("+1");
		mCountryNames.add("Canada");
		mISDCodes.add("+238");
		mCountryNames.add("Cape Verde");
		mISDCodes.add("+236");
		mCountryNames.add("Central African Republic");
		mISDCodes.add("+235");
		mCountryNames.add("Chad");
		mISDCodes.add("+56");
		mCountryNames.add("Chile");
		mISDCodes.add("+86");
		mCountryNames.add("China");
		// Shares +61 with Australia above and Cocos (keeling) Islands below, so a selected +61
		// preselects Cocos (keeling) Islands, the last of the three.
		mISDCodes.add("+61");
		mCountryNames.add("Christmas Island");
		mISDCodes.add("+61");
		mCountryNames.add("Cocos (keeling) Islands");
		mISDCodes.add("+57");
		mCountryNames.add("Colombia");
		mISDCodes.add("+269");
		mCountryNames.add("Comoros");
		mISDCodes.add("+242");
		mCountryNames.add("Congo");
		mISDCodes.add("+243");
		mCountryNames.add("Congo, The Democratic Republic Of The");
		mISDCodes.add("+682");
		mCountryNames.add("Cook Islands");
		mISDCodes.add("+506");
		mCountryNames.add("Costa Rica");
		mISDCodes.add("+385");
		mCountryNames.add("Croatia");
		mISDCodes.add("+53");
		mCountryNames.add("Cuba");
		mISDCodes.add("+357");
		mCountryNames.add("Cyprus");
		mISDCodes.add("+420");
		mCountryNames.add("Czech Republic");
		mISDCodes.add("+45");
		mCountryNames.add("Denmark");
		mISDCodes.add("+253");
		mCountryNames.add("Djibouti");
		mISDCodes.add("+670");
		mCountryNames.add("Timor-leste");
		mISDCodes.add("+593");
		mCountryNames.add("Ecuador");
		mISDCodes.add("+20");
		mCountryNames.add("Egypt");
		mISDCodes.add("+503");
		mCountryNames.add("El Salvador");
		mISDCodes.add("+240");
		mCountryNames.add("Equatorial Guinea");
		mISDCodes.add("+291");
		mCountryNames.add("Eritrea");
		mISDCodes.add("+372");
		mCountryNames.add("Estonia");
		mISDCodes.add("+251");
		mCountryNames.add("Ethiopia");
		mISDCodes.add("+500");
		mCountryNames.add("Falkland Islands (malvinas)");
		mISDCodes.add("+298");
		mCountryNames.add("Faroe Islands");
		mISDCodes.add("+679");
		mCountryNames.add("Fiji");
		mISDCodes.add("+358");
		mCountryNames.add("Finland");
		mISDCodes.add("+33");
		mCountryNames.add("France");
		mISDCodes.add("+689");
		mCountryNames.add("French Polynesia");
		mISDCodes.add("+241");
		mCountryNames.add("Gabon");
		mISDCodes.add("+220");
		mCountryNames.add("Gambia");
		mISDCodes.add("+995");
		mCountryNames.add("Georgia");
		mISDCodes.add("+49");
		mCountryNames.add("Germany");
		mISDCodes.add("+233");
		mCountryNames.add("Ghana");
		mISDCodes.add("+350");
		mCountryNames.add("Gibraltar");
		mISDCodes.add("+30");
		mCountryNames.add("Greece");
		mISDCodes.add("+299");
		mCountryNames.add("Greenland");
		mISDCodes.add("+502");
		mCountryNames.add("Guatemala");
		mISDCodes.add("+224");
		mCountryNames.add("Guinea");
		mISDCodes.add("+245");
		mCountryNames.add("Guinea-bissau");
		mISDCodes.add("+592");
		mCountryNames.add("Guyana");
		mISDCodes.add("+509");
		mCountryNames.add("Haiti");
		mISDCodes.add("+504");
		mCountryNames.add("Honduras");
		mISDCodes.add("+852");
		mCountryNames.add("Hong Kong");
		mISDCodes.add("+36");
		mCountryNames.add("Hungary");
		mISDCodes.add("+91");
		mCountryNames.add("India");
		mISDCodes.add("+62");
		mCountryNames.add("Indonesia");
		mISDCodes.add("+98");
		mCountryNames.add("Iran, Islamic Republic Of");
		mISDCodes.add("+964");
		mCountryNames.add("Iraq");
		mISDCodes.add("+353");
		mCountryNames.add("Ireland");
		// United Kingdom later also uses +44 and wins the preselection for that code.
		mISDCodes.add("+44");
		mCountryNames.add("Isle Of Man");
		mISDCodes.add("+972");
		mCountryNames.add("Israel");
		// Holy See further down shares +39 and is the row preselected for that code.
		mISDCodes.add("+39");
		mCountryNames.add("Italy");
		mISDCodes.add("+225");
		// The escape keeps the source in ASCII; the stored name contains the accented letter ô.
		mCountryNames.add("C\u00f4te D'ivoire");
		mISDCodes.add("+81");
		mCountryNames.add("Japan");
		mISDCodes.add("+962");
		mCountryNames.add("Jordan");
		// Russian Federation later also uses +7 and is preselected for that code.
		mISDCodes.add("+7");
		mCountryNames.add("Kazakhstan");
		mISDCodes.add("+254");
		mCountryNames.add("Kenya");
		mISDCodes.add("+686");
		mCountryNames.add("Kiribati");
		mISDCodes.add("+965");
		mCountryNames.add("Kuwait");
		mISDCodes.add("+996");
		mCountryNames.add("Kyrgyzstan");
		mISDCodes.add("+856");
		mCountryNames.add("Lao People's Democratic Republic");
		mISDCodes.add("+371");
		mCountryNames.add("Latvia");
		mISDCodes.add("+961");
		mCountryNames.add("Lebanon");
		mISDCodes.add("+266");
		mCountryNames.add("Lesotho");
		mISDCodes.add("+231");
		mCountryNames.add("Liberia");
		mISDCodes.add("+218");
		mCountryNames.add("Libya");
		mISDCodes.add("+423");
		mCountryNames.add("Liechtenstein");
		mISDCodes.add("+370");
		mCountryNames.add("Lithuania");
		mISDCodes.add("+352");
		mCountryNames.add("Luxembourg");
		mISDCodes.add("+853");
		mCountryNames.add("Macao");
		mISDCodes.add("+389");
		mCountryNames.add("Macedonia, The Former Yugoslav Republic Of");
		mISDCodes.add("+261");
		mCountryNames.add("Madagascar");
		mISDCodes.add("+265");
		mCountryNames.add("Malawi");
		mISDCodes.add("+60");
		mCountryNames.add("Malaysia");
		mISDCodes.add("+960");
		mCountryNames.add("Maldives");
		mISDCodes.add("+223");
		mCountryNames.add("Mali");
		mISDCodes.add("+356");
		mCountryNames.add("Malta");
		mISDCodes.add("+692");
		mCountryNames.add("Marshall Islands");
		mISDCodes.add("+222");
		mCountryNames.add("Mauritania");
		mISDCodes.add("+230");
		mCountryNames.add("Mauritius");
		mISDCodes.add("+262");
		mCountryNames.add("Mayotte");
		mISDCodes.add("+52");
		mCountryNames.add("Mexico");
		mISDCodes.add("+691");
		mCountryNames.add("Micronesia, Federated States Of");
		mISDCodes.add("+373");
		mCountryNames.add("Moldova, Republic Of");
		mISDCodes.add("+377");
		mCountryNames.add("Monaco");
		mISDCodes.add("+976");
		mCountryNames.add("Mongolia");
		mISDCodes.add("+382");
		mCountryNames.add("Montenegro");
		mISDCodes.add("+212");
		mCountryNames.add("Morocco");
		mISDCodes.add("+258");
		mCountryNames.add("Mozambique");
		mISDCodes.add("+264");
		mCountryNames.add("Namibia");
		mISDCodes.add("+674");
		mCountryNames.add("Nauru");
		mISDCodes.add("+977");
		mCountryNames.add("Nepal");
		mISDCodes.add("+31");
		mCountryNames.add("Netherlands");
		mISDCodes.add("+687");
		mCountryNames.add("New Caledonia");
		mISDCodes.add("+64");
		mCountryNames.add("New Zealand");
		mISDCodes.add("+505");
		mCountryNames.add("Nicaragua");
		mISDCodes.add("+227");
		mCountryNames.add("Niger");
		mISDCodes.add("+234");
		mCountryNames.add("Nigeria");
		mISDCodes.add("+683");
		mCountryNames.add("Niue");
		mISDCodes.add("+850");
		mCountryNames.add("Korea, Democratic People's Republic Of");
		mISDCodes.add("+47");
		mCountryNames.add("Norway");
		mISDCodes.add("+968");
		mCountryNames.add("Oman");
		mISDCodes.add("+92");
		mCountryNames.add("Pakistan");
		mISDCodes.add("+680");
		mCountryNames.add("Palau");
		mISDCodes.add("+507");
		mCountryNames.add("Panama");
		mISDCodes.add("+675");
		mCountryNames.add("Papua New Guinea");
		mISDCodes.add("+595");
		mCountryNames.add("Paraguay");
		mISDCodes.add("+51");
		mCountryNames.add("Peru");
		mISDCodes.add("+63");
		mCountryNames.add("Philippines");
		mISDCodes.add("+870");
		mCountryNames.add("Pitcairn");
		mISDCodes.add("+48");
		mCountryNames.add("Poland");
		mISDCodes.add("+351");
		mCountryNames.add("Portugal");
		mISDCodes.add("+1");
		mCountryNames.add("Puerto Rico");
		mISDCodes.add("+974");
		mCountryNames.add("Qatar");
		mISDCodes.add("+40");
		mCountryNames.add("Romania");
		mISDCodes.add("+7");
		mCountryNames.add("Russian Federation");
		mISDCodes.add("+250");
		mCountryNames.add("Rwanda");
		mISDCodes.add("+590");
		mCountryNames.add("Saint Barth\u00e9lemy");
		mISDCodes.add("+685");
		mCountryNames.add("Samoa");
		mISDCodes.add("+378");
		mCountryNames.add("San Marino");
		mISDCodes.add("+239");
		mCountryNames.add("Sao Tome And Principe");
		mISDCodes.add("+966");
		mCountryNames.add("Saudi Arabia");
		mISDCodes.add("+221");
		mCountryNames.add("Senegal");
		mISDCodes.add("+381");
		mCountryNames.add("Serbia");
		mISDCodes.add("+248");
		mCountryNames.add("Seychelles");
		mISDCodes.add("+232");
		mCountryNames.add("Sierra Leone");
		mISDCodes.add("+65");
		mCountryNames.add("Singapore");
		mISDCodes.add("+421");
		mCountryNames.add("Slovakia");
		mISDCodes.add("+386");
		mCountryNames.add("Slovenia");
		mISDCodes.add("+677");
		mCountryNames.add("Solomon Islands");
		mISDCodes.add("+252");
		mCountryNames.add("Somalia");
		mISDCodes.add("+27");
		mCountryNames.add("South Africa");
		mISDCodes.add("+82");
		mCountryNames.add("Korea, Republic Of");
		mISDCodes.add("+34");
		mCountryNames.add("Spain");
		mISDCodes.add("+94");
		mCountryNames.add("Sri Lanka");
		mISDCodes.add("+290");
		mCountryNames.add("Saint Helena, Ascension And Tristan Da Cunha");
		mISDCodes.add("+508");
		mCountryNames.add("Saint Pierre And Miquelon");
		mISDCodes.add("+249");
		mCountryNames.add("Sudan");
		mISDCodes.add("+597");
		mCountryNames.add("Suriname");
		mISDCodes.add("+268");
		mCountryNames.add("Swaziland");
		mISDCodes.add("+46");
		mCountryNames.add("Sweden");
		mISDCodes.add("+41");
		mCountryNames.add("Switzerland");
		mISDCodes.add("+963");
		mCountryNames.add("Syrian Arab Republic");
		mISDCodes.add("+886");
		mCountryNames.add("Taiwan, Province Of China");
		mISDCodes.add("+992");
		mCountryNames.add("Tajikistan");
		mISDCodes.add("+255");
		mCountryNames.add("Tanzania, United Republic Of");
		mISDCodes.add("+66");
		mCountryNames.add("Thailand");
		mISDCodes.add("+228");
		mCountryNames.add("Togo");
		mISDCodes.add("+690");
		mCountryNames.add("Tokelau");
		mISDCodes.add("+676");
		mCountryNames.add("Tonga");
		mISDCodes.add("+216");
		mCountryNames.add("Tunisia");
		mISDCodes.add("+90");
		mCountryNames.add("Turkey");
		mISDCodes.add("+993");
		mCountryNames.add("Turkmenistan");
		mISDCodes.add("+688");
		mCountryNames.add("Tuvalu");
		mISDCodes.add("+971");
		mCountryNames.add("United Arab Emirates");
		mISDCodes.add("+256");
		mCountryNames.add("Uganda");
		mISDCodes.add("+44");
		mCountryNames.add("United Kingdom");
		mISDCodes.add("+380");
		mCountryNames.add("Ukraine");
		mISDCodes.add("+598");
		mCountryNames.add("Uruguay");
		mISDCodes.add("+1");
		mCountryNames.add("United States");
		mISDCodes.add("+998");
		mCountryNames.add("Uzbekistan");
		mISDCodes.add("+678");
		mCountryNames.add("Vanuatu");
		mISDCodes.add("+39");
		mCountryNames.add("Holy See (Vatican City State)");
		mISDCodes.add("+58");
		mCountryNames.add("Venezuela, Bolivarian Republic Of");
		mISDCodes.add("+84");
		mCountryNames.add("Viet Nam");
		mISDCodes.add("+681");
		mCountryNames.add("Wallis And Futuna");
		mISDCodes.add("+967");
		mCountryNames.add("Yemen");
		mISDCodes.add("+260");
		mCountryNames.add("Zambia");
		mISDCodes.add("+263");
		mCountryNames.add("Zimbabwe");
	}

	/**
	 * Builds the list each time the dialog is created, including after recreation, from the static
	 * lists and the current selectedCode.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		FragmentActivity activity = getActivity();
		// A value given through setSelection takes priority; the saved value is used only when the
		// field is still null, as it is on a fragment rebuilt by the system.
		if (savedInstanceState != null && selectedCode == null)
		{
			selectedCode = savedInstanceState.getString("selectedCode");
		}

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle("Select your country code");

		// Starts empty; labels are added in list order below so that adapter position i matches
		// index i of mISDCodes.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.ui_dialog_select_item);
		// -1 means no row matches selectedCode; it stays -1 when selectedCode is null because
		// equals(null) returns false.
		int selectedItem = -1;
		for (int i = 0; i < mCountryNames.size(); i++)
		{
			// The loop does not stop at the first match, so with duplicate codes the last matching
			// index is kept: for "+7" both Kazakhstan and Russian Federation match, and
			// selectedItem ends as the index of Russian Federation.
			if (mISDCodes.get(i).equals(selectedCode))
			{
				selectedItem = i;
			}
			// Label format is the name, a space, then the code in parentheses, for example "India
			// (+91)".
			adapter.add(mCountryNames.get(i) + " (" + mISDCodes.get(i) + ")");
		}

		// The found index, possibly -1, is passed with the adapter; item in the callback is the
		// tapped row's position.
		builder.addList(adapter, selectedItem, new DialogInterface.OnClickListener()
		{
			@SuppressLint("InlinedApi") @Override public void onClick(DialogInterface dialog, int item)
			{
				if (listener != null)
				{
					// item indexes mISDCodes directly because the adapter rows were added in the
					// same order.
					listener.onCodeSelected(mISDCodes.get(item));
				}
			}
		});

		// Without a known code there is nothing to fall back to, so back press and outside touch
		// are disabled and the user must choose a row.
		if (selectedItem < 0)
		{
			setCancelable(false);
		}

		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// onCreateView runs after onCreateDialog, so getDialog() returns the dialog built above;
		// its window background is made transparent before the content view is created.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
