/*
 * Drives the Main activity through Robolectric as a user would, by launching, typing, tapping
 * rows, menus and dialogs, and restarting to check what it keeps. Lookups run as AsyncTasks on a
 * paused executor, so every step that starts one must call finishLookups before the list is read.
 * restart destroys the activity and launches a new one, so anything still shown afterwards was
 * saved by Main rather than held by the old instance.
 */
package com.mitaria.dict.enit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitaria.dict.db.DBAdapter;
import com.mitaria.dict.db.DBConstants;
import com.mitaria.utils.ExtendedCheckBox;
import com.mitaria.utils.FavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Holds the background work of every AsyncTask until runAll, so a test can see the screen
	 * while a lookup is still pending.
	 */
	private PausedExecutorService background = new PausedExecutorService();

	@Before
	public void runLookupsOnDemand() {
		// Installed before each test, so lookups started during launch are queued as well.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void finishLookups() {
		// runAll does the background halves of the queued tasks, and idling the main looper then
		// delivers their results to the activity.
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	private ActivityController<Main> launch(Intent intent) {
		// setup takes the activity through create, start and resume, which may start a lookup, so
		// finishLookups follows right after.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
		finishLookups();
		return controller;
	}

	private ActivityController<Main> launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	private ActivityController<Main> restart(ActivityController<Main> controller) {
		// The old instance is fully torn down before a fresh ACTION_MAIN launch, as when the user
		// leaves the app and opens it again.
		controller.pause().stop().destroy();
		return launch();
	}

	private AutoCompleteTextView box(Main main) {
		return (AutoCompleteTextView) main.findViewById(R.id.edit_text_search);
	}

	private void search(Main main, String text) {
		box(main).setText(text);
		main.findViewById(R.id.btn_search).performClick();
		finishLookups();
	}

	private List<String> rows(Main main) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = main.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ExtendedCheckBox item = (ExtendedCheckBox) adapter.getItem(i);
			// A ticked row gets a trailing " *", so the expectations show the favorites at a
			// glance.
			rows.add(item.getText() + " / " + item.getText2() + (item.isChecked() ? " *" : ""));
		}
		return rows;
	}

	private View row(Main main, int position) {
		ListView list = main.getListView();
		// Builds a fresh view with no recycled one. Its checkbox listener still updates the shared
		// item and FavoritesManager.
		return list.getAdapter().getView(position, null, list);
	}

	private void tick(Main main, int position) {
		((CheckBox) row(main, position).findViewById(R.id.checkbox)).performClick();
	}

	private int flagFrom(Main main) {
		// Returns the drawable resource the left flag was made from: flag1 in the starting
		// direction and flag2 after switching to Italian searches.
		return shadowOf(((ImageView) main.findViewById(R.id.flag_from)).getDrawable()).getCreatedFromResId();
	}

	private Intent sentIntent(Main main) {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// Main shares through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void chooseFavoritesMenu(Main main, int option) {
		shadowOf(main).clickMenuItem(R.id.favorites);
		// Option positions in the favorites dialog, as these tests use them, are 0 export, 1
		// clear, 2 backup and 3 restore.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	private void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the button's handler run before the next check.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void launchWelcomesOnceAndOpensTheDictionary() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals(main.getString(R.string.welcome), shadowOf(welcome).getMessage());
		assertEquals(R.drawable.flag1, flagFrom(main));
		assertEquals(0, main.getListView().getAdapter().getCount());
		// On first launch the database file exists and is not empty, and a direct DBAdapter query
		// finds "house".
		assertTrue(main.getDatabasePath(DBConstants.DB_NAME).length() > 0);
		DBAdapter db = new DBAdapter(main).open();
		assertTrue(db.query("house", DBConstants.QUERY_TYPE_EXACT_MATCH, true).getCount() > 0);
		db.close();

		restart(controller);
		// The second launch shows no new alert dialog, so the welcome is still the latest one.
		assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void lookupShowsProgressThenRows() {
		Main main = launch().get();
		box(main).setText("hous");
		main.findViewById(R.id.btn_search).performClick();
		// Before finishLookups the background work hasn't run, so the progress dialog is caught
		// while it shows.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		finishLookups();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Word start is the default search type, so "hous" gives every entry beginning with it.
		assertEquals(Arrays.asList("house / casa", "household / famiglia", "housewife / casalinga",
				"housework / faccende domestiche"), rows(main));

		box(main).setText("dog");
		// Pressing Enter in the box starts a lookup, as the search button does.
		box(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		finishLookups();
		assertEquals(Arrays.asList("dog / cane"), rows(main));
	}

	@Test
	public void emptyBoxAndClearButtonShowFavorites() {
		Main main = launch().get();
		search(main, "dog");
		tick(main, 0);
		search(main, "cat");

		box(main).setText("");
		// Enter on an empty box leaves the cat results showing, while the search button on an
		// empty box lists the favorites.
		box(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		finishLookups();
		assertEquals(Arrays.asList("cat / gatto"), rows(main));

		search(main, "");
		assertEquals(Arrays.asList("dog / cane *"), rows(main));

		search(main, "cat");
		// Clear empties the box and shows the favorites at once, with no lookup to finish.
		main.findViewById(R.id.btn_clear).performClick();
		assertEquals("", box(main).getText().toString());
		assertEquals(Arrays.asList("dog / cane *"), rows(main));
	}

	@Test
	public void flagsSwitchToItalianSearchWithoutAccentsAndAreKept() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		// Tapping the flags switches to searching from Italian.
		main.findViewById(R.id.flags_layout).performClick();
		assertEquals(R.drawable.flag2, flagFrom(main));
		search(main, "citta");
		assertEquals(Arrays.asList("città / city"), rows(main));
		// The capitalised, accented term finds the same row.
		search(main, "Città");
		assertEquals(Arrays.asList("città / city"), rows(main));

		main = restart(controller).get();
		// The direction survives a restart.
		assertEquals(R.drawable.flag2, flagFrom(main));
	}

	@Test
	public void rotationRunsTheSearchAgain() {
		ActivityController<Main> controller = launch();
		search(controller.get(), "dog");
		// recreate mimics a rotation: the new instance restores the text and runs the lookup
		// again.
		controller.recreate();
		finishLookups();
		assertEquals("dog", box(controller.get()).getText().toString());
		assertEquals(Arrays.asList("dog / cane"), rows(controller.get()));
	}

	@Test
	public void tickedRowIsAFavoriteInBothDirectionsAndIsKept() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		search(main, "house");
		tick(main, 0);
		// The check uses the English-first key, the order in which the row was ticked.
		assertTrue(FavoritesManager.isFavorite(FavoritesManager.getFavoriteKey("house", "casa")));
		main.findViewById(R.id.flags_layout).performClick();
		search(main, "casa");
		// The Italian-first row shows ticked through the reversed key.
		assertEquals("casa / house *", rows(main).get(0));
		search(main, "caffe");
		tick(main, 0);
		main.findViewById(R.id.flags_layout).performClick();
		search(main, "coffee");
		// caffè was ticked from the Italian side, so it is stored Italian first and still shows
		// ticked in the English direction.
		assertEquals(Arrays.asList("coffee / caffè *"), rows(main));

		main = restart(controller).get();
		// A fresh launch lists the favorites in collated key order, each in the order it was
		// ticked.
		assertEquals(Arrays.asList("caffè / coffee *", "house / casa *"), rows(main));
		tick(main, 1);
		// Unticking "house / casa" removes the stored entry, so the key no longer counts as a
		// favorite.
		assertFalse(FavoritesManager.isFavorite(FavoritesManager.getFavoriteKey("house", "casa")));
	}

	@Test
	public void favoritesMenuExportsClearsBacksUpAndRestores() {
		// Mounted external storage is set up so the backup file can be written and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = launch().get();
		search(main, "hello");
		tick(main, 0);
		search(main, "thank you");
		tick(main, 0);

		chooseFavoritesMenu(main, 0);
		// Export shares the favorites one a line in key order, with " - " between the two texts.
		assertEquals("hello - ciao, salve\nthank you - grazie\n", sentIntent(main).getStringExtra(Intent.EXTRA_TEXT));

		chooseFavoritesMenu(main, 2);
		answerYes();
		assertEquals(main.getString(R.string.backup_favorites_success), ShadowToast.getTextOfLatestToast());

		chooseFavoritesMenu(main, 1);
		answerYes();
		// After clearing, the list is empty rather than left with the last search's row.
		assertEquals(0, rows(main).size());

		chooseFavoritesMenu(main, 3);
		answerYes();
		assertEquals(main.getString(R.string.restore_favorites_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("hello / ciao, salve *", "thank you / grazie *"), rows(main));

		// Deleting the backup file makes the next restore fail.
		new File(Environment.getExternalStorageDirectory() + Constants.SD_BACKUP_DIR, Constants.BACKUP_FILE_NAME).delete();
		chooseFavoritesMenu(main, 3);
		answerYes();
		assertEquals(main.getString(R.string.restore_favorites_error), ShadowToast.getTextOfLatestToast());
		// A failed restore keeps the two favorites already there.
		assertEquals(2, rows(main).size());
	}

	@Test
	public void historyIsOfferedKeptAndCleared() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		search(main, "house");
		search(main, "cane");
		search(main, "house");
		main = restart(controller).get();
		ListAdapter suggestions = box(main).getAdapter();
		// The repeated "house" is stored once, and after the restart the suggestions keep
		// first-search order.
		assertEquals(2, suggestions.getCount());
		assertEquals("house", suggestions.getItem(0));
		assertEquals("cane", suggestions.getItem(1));

		shadowOf(main).clickMenuItem(R.id.clear_history);
		// The menu item clears the suggestions at once.
		assertEquals(0, box(main).getAdapter().getCount());
	}

	@Test
	public void tappedRowIsSpokenInTheSpeechLanguage() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		// The check that Main starts at launch is answered as passed, so speech is available.
		speechCheckAnswers(main, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		search(main, "house");
		ListView list = main.getListView();
		list.performItemClick(row(main, 0), 0, 0);
		// By default the tapped row's second text, the translation, is spoken.
		assertEquals("casa", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// With tts_locale set to en-US, the row's first text is spoken. The restart gives a fresh
		// Main, which starts a new check that is answered again.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("tts_locale", "en-US").commit();
		main = restart(controller).get();
		speechCheckAnswers(main, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		search(main, "house");
		main.getListView().performItemClick(row(main, 0), 0, 0);
		assertEquals("house", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	private void speechCheckAnswers(Main main, int result) {
		// The check must be the next activity started for a result, so this is called before
		// anything else starts one.
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(main).receiveResult(check, result, new Intent());
	}

	@Test
	public void failedSpeechCheckOffersInstallAndNoTurnsSpeechOff() {
		Main main = launch().get();
		speechCheckAnswers(main, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.tts_prompt), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Answering no to the install prompt stores enable_tts as false. The default of true in
		// this read shows that the value was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("enable_tts", true));
	}

	@Test
	public void longPressSharesTheEntry() {
		Main main = launch().get();
		search(main, "good morning");
		ListView list = main.getListView();
		// Calls the list's long-click listener directly with the first row.
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
		// The shared text is both texts joined by " - ".
		assertEquals("good morning - buongiorno", sentIntent(main).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareMenuSendsTheStoreLink() {
		Main main = launch().get();
		shadowOf(main).clickMenuItem(R.id.share);
		// The share menu sends the text of the store-link string resource.
		assertEquals(main.getString(R.string.android_market_share_link), sentIntent(main).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void searchTypeChosenInSettingsChangesTheNextLookup() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		shadowOf(main).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		// Main is paused before the settings screen is built, so its resume later rereads the
		// settings, as when the user returns from them.
		controller.pause();

		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		ListPreference searchType = (ListPreference) preferences.findPreference("pref_search_type");
		// Word start is the default value.
		assertEquals("Word start", searchType.getValue());
		searchType.setValue("Exact match");
		controller.resume();
		search(main, "house");
		// With exact match only the whole entry is found, where word start gave four rows.
		assertEquals(Arrays.asList("house / casa"), rows(main));
	}

	@Test
	public void systemSearchAndOtherAppsReachMain() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		main.findViewById(R.id.flags_layout).performClick();
		// A system search intent reaches the running instance and searches in the current
		// direction, which is Italian here.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "casa"));
		finishLookups();
		assertEquals("casa", box(main).getText().toString());
		assertEquals("casa / house", rows(main).get(0));

		// The language extra "en" switches the direction back, so "dog" is looked up from English.
		controller.newIntent(otherAppSearch("dog", "en"));
		finishLookups();
		assertEquals(Arrays.asList("dog / cane"), rows(main));

		main = launch(otherAppSearch("cane", "it")).get();
		// Launching with the same kind of intent makes a new instance, and its "it" extra makes it
		// search from Italian.
		assertNotSame(controller.get(), main);
		assertEquals("cane", box(main).getText().toString());
		assertEquals(Arrays.asList("cane / dog"), rows(main));
	}

	private Intent otherAppSearch(String query, String language) {
		// Main reads the action, the type and the query and language extras from another app's
		// request.
		return new Intent(Constants.INTENT_ACTION_SEARCH).setType("text/plain")
				.putExtra(Constants.INTENT_EXTRA_QUERY, query).putExtra(Constants.INTENT_EXTRA_LANGUAGE, language);
	}
}
