/*
 * Robolectric tests that drive MainActivity through phone sign-in with SMS verification, profile
 * registration and editing, photo upload, the account screen, bookmark folders and recently opened
 * articles, each against a fresh local BackendServer. Every test starts the server, points
 * TestHost at it, grants SMS permissions and launches to the main screen. Helpers then act as a
 * user would, with clicks, typed text and broadcast SMS, and poll with TestHost.await until the
 * expected fragment is current and has a view. Assertions read the state both sides keep: the
 * app's SharedPreferences through prefs(), and the server's stored users, uploads and request
 * counts. Helpers must run in order: the profile form exists only after verified() or a completed
 * SMS check, so submitProfile() must come later.
 */
package com.bravenor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.bravenor.activity.MainActivity;
import com.bravenor.auth.AccountFragment;
import com.bravenor.auth.AutoVerifyFragment;
import com.bravenor.auth.BookmarksFolderFragment;
import com.bravenor.auth.BookmarksFragment;
import com.bravenor.auth.HistoryFragment;
import com.bravenor.auth.ManualVerifyFragment;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.auth.UserRegisterFragment;
import com.bravenor.auth.UserSignInFragment;
import com.bravenor.common.models.Entity;
import com.bravenor.dialog.CountryCodeDialog;
import com.bravenor.fragments.BaseSlidingMenuFragment;
import com.bravenor.fragments.MainOptionsFragment;
import com.bravenor.fragments.NewsInfoFragment;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Created in setUp and stopped in tearDown, so users, uploads and request counts never carry
	 * from one test to the next.
	 */
	BackendServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
		// Granted before the activity launches, so the sign-in flow can both send its SMS and
		// receive the incoming one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
				Manifest.permission.SEND_SMS);
		activity = TestHost.launchToMain();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signInSendsTheCodeBySmsAndTheArrivingSmsVerifiesIt() throws Exception {
		// Holds the digits the app put after "#" in the SMS it sent; the incoming message must
		// repeat them to verify.
		String code = signInUntilSmsSent();
		// an SMS with another code is not taken
		receiveSms("Your code is #0000.");
		// A message with a different code leaves the auto-verify screen in place.
		assertTrue(activity.getCurrentFragment() instanceof AutoVerifyFragment);
		// The accepted message carries the code in the same "#digits." form as the one the app
		// sent.
		receiveSms("Info Code: #" + code + ".");
		await(UserRegisterFragment.class);
		// The stored phone joins the chosen prefix and the typed digits with the space removed.
		assertEquals("+447700900123", prefs().getString("verifiedPhone", ""));
	}

	@Test
	public void afterTheTimeoutTheTypedCodeVerifies() throws Exception {
		String code = signInUntilSmsSent();
		// 15.5 s of clock pass with no SMS arriving, so the automatic wait runs out and the
		// typed-code screen follows.
		TestHost.idle(15500);
		await(ManualVerifyFragment.class);
		// the same code can be sent again
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		activity.findViewById(R.id.dialog_user_resend_button).performClick();
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("#" + code + "."));
		EditText input = (EditText) activity.findViewById(R.id.dialog_user_register_code);
		// Picks a wrong code that surely differs from the real one: if the sent code is 1234 it
		// types 4321, otherwise 1234.
		typeAndEnter(input, code.equals("1234") ? "4321" : "1234");
		assertNotNull(TestHost.findText(root(), "Incorrect code, please try again!"));
		typeAndEnter(input, code);
		await(UserRegisterFragment.class);
		assertEquals("+447700900123", prefs().getString("verifiedPhone", ""));
	}

	@Test
	public void registerSendsTheProfileWhichTheDrawerShowsAndEditingSendsTheChanges() throws Exception {
		// Skips the SMS steps and starts straight at the filled-in profile form.
		verified("+447700900123");
		((EditText) activity.findViewById(R.id.dialog_user_register_email)).setText("asha@example.com");
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
		submitProfile("Asha Rao", MainOptionsFragment.class);
		Map<String, Object> user = server.getUser("+447700900123");
		assertEquals("Asha Rao", user.get("name"));
		assertEquals("asha@example.com", user.get("email"));
		// The spinner positions chosen above, 2 and 1, reach the server as the strings "2" and
		// "1".
		assertEquals("2", user.get("age"));
		assertEquals("1", user.get("gender"));
		// the account has its own password, not the shared one, and keeps it for later saves
		String password = (String) user.get("passwd");
		assertFalse(password.equals(UserSignInFragment.USER_PASSWORD));
		assertEquals(password, prefs().getString("password", ""));
		// editing later: the drawer's header leads to the account, whose edit button opens the filled-in form
		View header = openDrawer("Asha Rao");
		// Climbs from the name's text view to the drawer list's direct child, the header row,
		// whose click opens the account.
		while (!(header.getParent() instanceof ListView)) {
			header = (View) header.getParent();
		}
		header.performClick();
		await(AccountFragment.class);
		activity.findViewById(R.id.my_user_edit_profile).performClick();
		await(UserRegisterFragment.class);
		assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.dialog_user_register_name)).getText().toString());
		// The same form reached for editing labels its button "Save" and returns to the account
		// screen instead of the main screen.
		assertEquals("Save", ((TextView) activity.findViewById(R.id.button_text)).getText().toString());
		submitProfile("Asha R. Rao", AccountFragment.class);
		assertEquals("Asha R. Rao", server.getUser("+447700900123").get("name"));
		assertEquals("asha@example.com", server.getUser("+447700900123").get("email"));
		// The later save sends the password kept in preferences, so the server's value stays the
		// same.
		assertEquals(password, server.getUser("+447700900123").get("passwd"));
	}

	@Test
	public void aChosenPhotoIsUploadedAndItsUrlBecomesTheProfilePhoto() throws Exception {
		verified("+447700900124");
		activity.findViewById(R.id.dialog_user_profile_photo).performClick();
		// The photo button asks for content through startActivityForResult, which the shadow
		// records for the reply below.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 40×30 red PNG is registered under a content URI, so the app reads these bytes when it
		// opens the picked photo.
		Bitmap chosen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		chosen.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		chosen.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		final View submit = activity.findViewById(R.id.button_text);
		// Waits for both: one stored upload on the server and the submit button enabled again.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getUploads().size() == 1 && submit.isEnabled();
			}
		});
		submitProfile("Ravi", MainOptionsFragment.class);
		// Exactly one upload exists, so its key is the stored file name.
		String file = server.getUploads().keySet().iterator().next();
		// The profile URL is built as the server's base URL plus "images/" plus that file name.
		assertEquals(server.baseUrl() + "images/" + file, server.getUser("+447700900124").get("profile_url"));
		openDrawer("Ravi");
		ImageView drawerPhoto = (ImageView) activity.findViewById(R.id.left_drawer).findViewById(R.id.dialog_user_profile_photo);
		Bitmap shown = ((BitmapDrawable) drawerPhoto.getDrawable()).getBitmap();
		// Width 40 and red at (5,5) show that the drawer displays the picked picture itself.
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(5, 5));
	}

	@Test
	public void theAccountShowsTheUserAndTheEditionsAndAnotherEditionReloadsTheMainScreen() throws Exception {
		verified("+447700900125");
		submitProfile("Mina", MainOptionsFragment.class);
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
		await(AccountFragment.class);
		assertEquals("Mina", ((TextView) activity.findViewById(R.id.my_bookmarks_name)).getText().toString());
		ListView editions = (ListView) activity.findViewById(R.id.my_source_subscriptions);
		// One row per entry of NewsSourceManager.sources, with the first one checked.
		assertEquals(NewsSourceManager.sources.length, editions.getAdapter().getCount());
		assertEquals(0, editions.getCheckedItemPosition());
		// Counted before switching, so the wait below can see a new section-list request.
		final int sectionLoads = server.getRequestCount("/newsSectionList");
		// Picking row 1 makes sources[1] the primary source and reloads the main screen; the wait
		// needs both a new request and the "State" section on screen.
		editions.performItemClick(null, 1, 1);
		await(MainOptionsFragment.class);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequestCount("/newsSectionList") > sectionLoads && TestHost.findText(root(), "State") != null;
			}
		});
		assertEquals(NewsSourceManager.sources[1], prefs().getString("primaryNewsSource", ""));
	}

	@Test
	public void bookmarkFoldersAreCreatedRenamedDeletedAndOpened() throws Exception {
		String title = "Heavy rain closes the river bridge for the night";
		openArticle("n01", title);
		// what the article's bookmark button does
		((NewsInfoFragment) activity.getCurrentFragment()).toggleBookmark();
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BOOKMARKS);
		await(BookmarksFolderFragment.class);
		assertNotNull(TestHost.findText(root(), "You have 1 folder"));
		clickCell("Create New");
		answerNameDialog("Trips");
		assertNotNull(TestHost.findText(root(), "You have 2 folders"));
		// In edit mode a cell click selects the folder for the rename button instead of opening
		// it.
		activity.findViewById(R.id.my_bookmarks_edit_button).performClick();
		clickCell("Trips");
		activity.findViewById(R.id.my_bookmarks_rename_button).performClick();
		answerNameDialog("Travel");
		assertNull(TestHost.findText(root(), "Trips"));
		// The 300 ms idle after removing lets the grid and its count text refresh.
		cell("Travel").findViewById(R.id.image_view_item_folder_remove).performClick();
		TestHost.idle(300);
		assertNull(TestHost.findText(root(), "Travel"));
		assertNotNull(TestHost.findText(root(), "You have 1 folder"));
		// The bookmarks preference is a JSON object keyed by folder name, so only "News" is left
		// after the rename and removal.
		assertEquals("[\"News\"]", new JSONObject(prefs().getString("bookmarks", "{}")).names().toString());
		// Leaving edit mode makes the next cell click open the folder.
		activity.findViewById(R.id.my_bookmarks_cancel_button).performClick();
		clickCell("News");
		await(BookmarksFragment.class);
		ListView list = awaitRows(1);
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(TestHost.findText(list, title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		awaitArticle(title);
	}

	@Test
	public void openedArticlesAreListedUnderRecentNewestFirstAndOpenAgain() throws Exception {
		String first = "Heavy rain closes the river bridge for the night";
		String second = "City council approves six new bus routes";
		openArticle("n01", first);
		// Returning to the main screen first means both articles are opened from the same place.
		activity.onBackPressed();
		await(MainOptionsFragment.class);
		openArticle("n02", second);
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_RECENT);
		await(HistoryFragment.class);
		ListView list = awaitRows(2);
		// Newest first: the second article opened is item 0.
		assertEquals(second, ((Entity) list.getAdapter().getItem(0)).title);
		assertEquals(first, ((Entity) list.getAdapter().getItem(1)).title);
		assertNotNull(TestHost.findText(list.getChildAt(1), first));
		list.performItemClick(list.getChildAt(1), 1, 1);
		awaitArticle(first);
	}

	/** Opens sign-in from the drawer's account row, picks +44, is refused an empty and a short number, and sends a valid one. */
	private String signInUntilSmsSent() throws Exception {
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
		await(UserSignInFragment.class);
		TextView isd = (TextView) activity.findViewById(R.id.dialog_user_register_isd);
		isd.performClick();
		TestHost.idle(100);
		// The dialog lists countries in the order of CountryCodeDialog.mCountryNames, so the
		// name's index is its row position.
		int uk = CountryCodeDialog.mCountryNames.indexOf("United Kingdom");
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, uk, uk);
		TestHost.idle(100);
		assertEquals("+44", isd.getText().toString());
		View send = activity.findViewById(R.id.dialog_user_register_button);
		send.performClick();
		// An empty number is refused with a message and no SMS.
		assertNotNull(TestHost.findText(root(), "Please enter your mobile number."));
		EditText phone = (EditText) activity.findViewById(R.id.dialog_user_register_phone);
		// Five digits are too short: a different message appears and the sign-in screen stays.
		phone.setText("77009");
		send.performClick();
		assertNotNull(TestHost.findText(root(), "Please enter a valid mobile number."));
		assertTrue(activity.getCurrentFragment() instanceof UserSignInFragment);
		phone.setText("7700 900123");
		send.performClick();
		TestHost.idle(200);
		// the SMS from the device needs the user's consent
		TestHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
		TestHost.idle(100);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+447700900123", sms.getDestinationAddress());
		// Keeps only the digits after "#"; for example "... #5678. ..." gives "5678".
		return sms.getText().replaceAll(".*#([0-9]+).*", "$1");
	}

	/** Delivers an incoming SMS the way the phone broadcasts it: one GSM deliver PDU from +1234. */
	private void receiveSms(String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0x00, 0x04, 0x04, (byte) 0x91, 0x21, 0x43, 0x00, 0x00, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
		// The message text follows the fixed header, packed into GSM 7-bit septets.
		pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
		Bundle extras = new Bundle();
		// The "pdus" extra holds an array with one PDU per message part, the form the SMS_RECEIVED
		// broadcast carries.
		extras.putSerializable("pdus", new Object[] {pdu.toByteArray()});
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
		// The idle lets the registered receiver handle the broadcast before the test checks its
		// effect.
		TestHost.idle(200);
	}

	private void typeAndEnter(EditText input, String text) throws Exception {
		input.setText(text);
		// Sends Enter as a down and up pair, which is what the code field submits on.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		TestHost.idle(100);
	}

	/** The state right after the phone was verified: the profile form is open. */
	private void verified(String phone) throws Exception {
		// commit() writes synchronously, so onCodeVerified sees the phone number at once.
		prefs().edit().putString("toVerifyPhone", phone).commit();
		activity.onCodeVerified();
		await(UserRegisterFragment.class);
	}

	/** Types the name into the profile form, submits it and waits for the screen that follows. */
	private void submitProfile(String name, Class<? extends Fragment> next) throws Exception {
		((EditText) activity.findViewById(R.id.dialog_user_register_name)).setText(name);
		// The idle lets the name change settle before the button is clicked.
		TestHost.idle(200);
		activity.findViewById(R.id.button_text).performClick();
		await(next);
	}

	/** Opens the drawer and returns the text view that shows the text there. */
	private View openDrawer(String text) throws Exception {
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.left_drawer));
		// One second lets the drawer slide open and its header fill in before the text is
		// searched.
		TestHost.idle(1000);
		View shown = TestHost.findText(activity.findViewById(R.id.left_drawer), text);
		// The searched text is the failure message, so a failed lookup names what was missing.
		assertNotNull(text, shown);
		return shown;
	}

	/** Opens the article the way a tap on its row in a news list does. */
	private void openArticle(String id, String title) throws Exception {
		Entity entity = new Entity();
		entity.id = id;
		// Only the id and category are set, so the title the wait looks for can only appear once
		// the article has loaded by that id.
		entity.category = Entity.CATEGORY_NEWS;
		activity.onItemSelected(entity);
		awaitArticle(title);
	}

	private void awaitArticle(final String title) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment current = activity.getCurrentFragment();
				// An earlier article screen does not match: the title must be shown inside the
				// current fragment's view.
				return current instanceof NewsInfoFragment && current.getView() != null
						&& TestHost.findText(current.getView(), title) != null;
			}
		});
	}

	/** The current screen's list once it shows the rows. */
	private ListView awaitRows(final int rows) throws Exception {
		// Looked up once; the view already exists but fills with rows later.
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// getChildCount counts rows laid out on screen, not adapter items.
				return list.getChildCount() >= rows;
			}
		});
		return list;
	}

	/** The folder grid's cell that shows the name. */
	private View cell(String name) {
		View v = TestHost.findText(root(), name);
		assertNotNull(name, v);
		// Climbs to the grid's direct child, which is the clickable cell.
		while (!(v.getParent() instanceof GridView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void clickCell(String name) throws Exception {
		// The idles before and after let the grid refresh and the click's result settle.
		TestHost.idle(200);
		cell(name).performClick();
		TestHost.idle(300);
	}

	/** Types the name into the open name dialog and confirms it. */
	private void answerNameDialog(String name) throws Exception {
		// The latest dialog must be an AlertDialog that holds an EditText for the name.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(300);
		assertNotNull(TestHost.findText(root(), name));
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.shared_pref_name), 0);
	}

	private View root() {
		return activity.getWindow().getDecorView();
	}

	private void await(final Class<? extends Fragment> screen) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed, because a fragment whose view is not yet created has
				// nothing for findViewById to find.
				return screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null;
			}
		});
	}

	/** The first view of the type under v, or null. */
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first with v itself checked first, so the earliest match in layout order wins.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
