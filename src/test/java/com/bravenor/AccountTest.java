package com.bravenor;

import android.Manifest;
import android.app.Dialog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.bravenor.activity.MainActivity;
import com.bravenor.auth.AccountFragment;
import com.bravenor.auth.BookmarksFolderFragment;
import com.bravenor.auth.BookmarksFragment;
import com.bravenor.auth.HistoryFragment;
import com.bravenor.auth.ManualVerifyFragment;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.auth.UserRegisterFragment;
import com.bravenor.auth.UserSignInFragment;
import com.bravenor.common.models.Entity;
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

import android.telephony.SmsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	BackendServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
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
		String code = signInUntilSmsSent();
		// an SMS from someone else with another code is not taken
		receiveSms("Your code is #0000.");
		assertTrue(activity.getCurrentFragment() instanceof com.bravenor.auth.AutoVerifyFragment);
		receiveSms("News Info Code: #" + code + ". Sent from News.");
		await(UserRegisterFragment.class);
		assertEquals("+447700900123", prefs().getString("verifiedPhone", ""));
		// the verification timeout no longer fires once the code has arrived
		TestHost.idle(16000);
		assertTrue(activity.getCurrentFragment() instanceof UserRegisterFragment);
	}

	@Test
	public void afterTheTimeoutTheTypedCodeVerifies() throws Exception {
		String code = signInUntilSmsSent();
		TestHost.idle(15500);
		await(ManualVerifyFragment.class);
		EditText input = (EditText) activity.findViewById(R.id.dialog_user_register_code);
		typeAndEnter(input, code.equals("1234") ? "4321" : "1234");
		assertNotNull(TestHost.findText(root(), "Incorrect code, please try again!"));
		typeAndEnter(input, code);
		await(UserRegisterFragment.class);
		assertEquals("+447700900123", prefs().getString("verifiedPhone", ""));
	}

	@Test
	public void registerSendsTheProfileWhichTheDrawerShowsAndEditingSendsTheChanges() throws Exception {
		verified("+447700900123");
		((EditText) activity.findViewById(R.id.dialog_user_register_name)).setText("Asha Rao");
		((EditText) activity.findViewById(R.id.dialog_user_register_email)).setText("asha@example.com");
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
		TestHost.idle(200);
		activity.findViewById(R.id.button_text).performClick();
		await(MainOptionsFragment.class);
		Map<String, Object> user = server.getUser("+447700900123");
		assertEquals("Asha Rao", user.get("name"));
		assertEquals("asha@example.com", user.get("email"));
		assertEquals("2", user.get("age"));
		assertEquals("1", user.get("gender"));

		View header = openDrawer("Asha Rao");
		// editing later: the header leads to the account, whose edit button opens the filled-in form
		header.performClick();
		await(AccountFragment.class);
		activity.findViewById(R.id.my_user_edit_profile).performClick();
		await(UserRegisterFragment.class);
		EditText name = (EditText) activity.findViewById(R.id.dialog_user_register_name);
		assertEquals("Asha Rao", name.getText().toString());
		assertEquals("Save", ((TextView) activity.findViewById(R.id.button_text)).getText().toString());
		name.setText("Asha R. Rao");
		activity.findViewById(R.id.button_text).performClick();
		await(AccountFragment.class);
		assertEquals("Asha R. Rao", server.getUser("+447700900123").get("name"));
		assertEquals("asha@example.com", server.getUser("+447700900123").get("email"));
	}

	@Test
	public void aChosenPhotoIsUploadedAndItsUrlBecomesTheProfilePhoto() throws Exception {
		verified("+447700900124");
		((EditText) activity.findViewById(R.id.dialog_user_register_name)).setText("Ravi");
		activity.findViewById(R.id.dialog_user_profile_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap chosen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		chosen.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		chosen.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		final View submit = activity.findViewById(R.id.button_text);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getUploads().size() == 1 && submit.isEnabled();
			}
		});
		submit.performClick();
		await(MainOptionsFragment.class);
		String file = server.getUploads().keySet().iterator().next();
		assertEquals(server.baseUrl() + "images/" + file, server.getUser("+447700900124").get("profile_url"));
		openDrawer("Ravi");
		ImageView drawerPhoto = (ImageView) activity.findViewById(R.id.left_drawer).findViewById(R.id.dialog_user_profile_photo);
		Bitmap shown = ((BitmapDrawable) drawerPhoto.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(5, 5));
	}

	@Test
	public void theAccountShowsTheUserAndTheEditionsAndAnotherEditionReloadsTheMainScreen() throws Exception {
		register("+447700900125", "Mina");
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
		await(AccountFragment.class);
		assertEquals("Mina", ((TextView) activity.findViewById(R.id.my_bookmarks_name)).getText().toString());
		ListView editions = (ListView) activity.findViewById(R.id.my_source_subscriptions);
		assertEquals(NewsSourceManager.sources.length, editions.getAdapter().getCount());
		assertEquals(0, editions.getCheckedItemPosition());
		final int sectionLoads = server.getRequestCount("/newsSectionList");
		editions.performItemClick(null, 1, 1);
		await(MainOptionsFragment.class);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequestCount("/newsSectionList") > sectionLoads
						&& TestHost.findText(root(), "State") != null;
			}
		});
		assertEquals(NewsSourceManager.sources[1], prefs().getString("primaryNewsSource", ""));
	}

	@Test
	public void bookmarkFoldersAreCreatedRenamedDeletedAndOpened() throws Exception {
		String title = "Heavy rain closes the river bridge for the night";
		openArticle(title);
		// what the article's bookmark button does
		((NewsInfoFragment) activity.getCurrentFragment()).toggleBookmark();
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BOOKMARKS);
		await(BookmarksFolderFragment.class);
		assertNotNull(TestHost.findText(root(), "You have 1 folder"));

		clickCell("Create New");
		answerNameDialog("Trips");
		assertNotNull(TestHost.findText(root(), "Trips"));
		assertNotNull(TestHost.findText(root(), "You have 2 folders"));

		activity.findViewById(R.id.my_bookmarks_edit_button).performClick();
		TestHost.idle(200);
		clickCell("Trips");
		activity.findViewById(R.id.my_bookmarks_rename_button).performClick();
		answerNameDialog("Travel");
		assertNotNull(TestHost.findText(root(), "Travel"));
		assertNull(TestHost.findText(root(), "Trips"));

		cell("Travel").findViewById(R.id.image_view_item_folder_remove).performClick();
		TestHost.idle(300);
		assertNull(TestHost.findText(root(), "Travel"));
		assertNotNull(TestHost.findText(root(), "You have 1 folder"));
		assertEquals("[\"News\"]", new JSONObject(prefs().getString("bookmarks", "{}")).names().toString());

		activity.findViewById(R.id.my_bookmarks_cancel_button).performClick();
		TestHost.idle(200);
		clickCell("News");
		await(BookmarksFragment.class);
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(TestHost.findText(list, title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		awaitArticle(title);
	}

	@Test
	public void openedArticlesAreListedUnderRecentNewestFirstAndOpenAgain() throws Exception {
		String first = "Heavy rain closes the river bridge for the night";
		String second = "City council approves six new bus routes";
		openArticle(first);
		activity.onBackPressed();
		await(MainOptionsFragment.class);
		openArticle(second);
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_RECENT);
		await(HistoryFragment.class);
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 1;
			}
		});
		assertEquals(second, ((Entity) list.getAdapter().getItem(0)).title);
		assertEquals(first, ((Entity) list.getAdapter().getItem(1)).title);
		assertNotNull(TestHost.findText(list.getChildAt(1), first));
		list.performItemClick(list.getChildAt(1), 1, 1);
		awaitArticle(first);
	}

	/** Opens the article from the main screen by its title. */
	private void openArticle(final String title) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return findClickable(root(), title) != null;
			}
		});
		findClickable(root(), title).performClick();
		awaitArticle(title);
	}

	/** The clickable view that holds a shown text, or null. */
	private static View findClickable(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
				if (up.hasOnClickListeners()) {
					return up;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findClickable(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void awaitArticle(final String title) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof NewsInfoFragment
						&& activity.getCurrentFragment().getView() != null
						&& TestHost.findText(activity.getCurrentFragment().getView(), title) != null;
			}
		});
	}

	/** The folder grid's cell that shows the name. */
	private View cell(String name) {
		View v = TestHost.findText(root(), name);
		assertNotNull(name, v);
		while (!(v.getParent() instanceof GridView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void clickCell(String name) throws Exception {
		cell(name).performClick();
		TestHost.idle(300);
	}

	/** Types the name into the open name dialog and confirms it. */
	private void answerNameDialog(String name) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) findEditText(dialog.getWindow().getDecorView());
		input.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(300);
	}

	private static View findEditText(View v) {
		if (v instanceof EditText) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findEditText(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Registers through the profile form right after the phone was verified; the main screen follows. */
	private void register(String phone, String name) throws Exception {
		verified(phone);
		((EditText) activity.findViewById(R.id.dialog_user_register_name)).setText(name);
		activity.findViewById(R.id.button_text).performClick();
		await(MainOptionsFragment.class);
	}

	/** The state right after the phone was verified: the profile form is open. */
	private void verified(String phone) throws Exception {
		prefs().edit().putString("toVerifyPhone", phone).commit();
		activity.onCodeVerified();
		await(UserRegisterFragment.class);
	}

	/** Opens the drawer and returns the row that shows the given text. */
	private View openDrawer(String text) throws Exception {
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.left_drawer));
		TestHost.idle(1000);
		TextView row = TestHost.findText(activity.findViewById(R.id.left_drawer), text);
		assertNotNull(text, row);
		View v = row;
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Opens sign-in from the drawer, picks +44, is refused a short number, and sends a valid one. */
	private String signInUntilSmsSent() throws Exception {
		activity.onItemClicked(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
		await(UserSignInFragment.class);
		TextView isd = (TextView) activity.findViewById(R.id.dialog_user_register_isd);
		isd.performClick();
		TestHost.idle(100);
		ListView codes = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		int uk = -1;
		for (int i = 0; i < codes.getAdapter().getCount(); i++) {
			if (codes.getAdapter().getItem(i).equals("United Kingdom (+44)")) {
				uk = i;
			}
		}
		codes.performItemClick(null, uk, uk);
		TestHost.idle(100);
		assertEquals("+44", isd.getText().toString());

		EditText phone = (EditText) activity.findViewById(R.id.dialog_user_register_phone);
		phone.setText("77009");
		activity.findViewById(R.id.dialog_user_register_button).performClick();
		assertNotNull(TestHost.findText(root(), "Please enter a valid mobile number."));
		assertTrue(activity.getCurrentFragment() instanceof UserSignInFragment);

		phone.setText("7700 900123");
		activity.findViewById(R.id.dialog_user_register_button).performClick();
		TestHost.idle(200);
		// the local SMS needs the user's consent
		Dialog consent = ShadowDialog.getLatestDialog();
		TestHost.findText(consent.getWindow().getDecorView(), "Yes").performClick();
		TestHost.idle(100);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+447700900123", sms.getDestinationAddress());
		return sms.getText().replaceAll(".*#([0-9]+).*", "$1");
	}

	/** Delivers an incoming SMS the way the phone broadcasts it. */
	private void receiveSms(String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0x00, 0x04, 0x04, (byte) 0x91, 0x21, 0x43, 0x00, 0x00,
				0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
		pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
		Bundle extras = new Bundle();
		extras.putSerializable("pdus", new Object[] {pdu.toByteArray()});
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
		TestHost.idle(200);
	}

	private void typeAndEnter(EditText input, String text) throws Exception {
		input.setText(text);
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		TestHost.idle(100);
	}

	private android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.shared_pref_name), 0);
	}

	private View root() {
		return activity.getWindow().getDecorView();
	}

	private void await(final Class<? extends Fragment> screen) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(activity.getCurrentFragment())
						&& activity.getCurrentFragment().getView() != null;
			}
		});
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
