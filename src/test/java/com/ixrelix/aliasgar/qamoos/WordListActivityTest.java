/*
 * Robolectric tests that launch the word list on the shipped dictionary and check its dialogs,
 * filter, sections, language preference, word screen, help and menus. The static helpers here
 * (launch, prefs, text, column, underlined) are shared with SearchTest, so changing them changes
 * both classes. Started activities are never run by Robolectric: each test takes the next started
 * intent from a shadow and builds the target by hand. Every test begins with a fresh application,
 * so the first launch finds no stored language.
 */
package com.ixrelix.aliasgar.qamoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The word list, its filter, settings, the word screen, help and the menus, on the shipped dictionary. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchableShadow.class)
public class WordListActivityTest {

    /** The shipped words, ordered by their Lisan ud-Dawat word. */
    static final List<String> WORDS_BY_LISAN = Arrays.asList("mango", "teacher", "night", "sun", "winter",
            "book", "library", "boat", "cucumber", "mosque", "water", "monsoon");
    /**
     * Lisan ud-Dawat query used by both test classes; it matches the book and library rows.
     */
    static final String KITAB = "\u0643\u062a\u0627\u0628";

    /** Starts the launcher activity; on a device the list has the focus that hideSoftKeyBoard reads. */
    static ActivityController<WordListActivity> launch() {
        // Focus is set before setup() runs create, start and resume, so any read during those
        // callbacks finds it.
        ActivityController<WordListActivity> controller = Robolectric.buildActivity(WordListActivity.class);
        shadowOf(controller.get()).setCurrentFocus(new View(controller.get()));
        controller.setup();
        // Runs whatever the activity posted to the main looper while starting, so callers see its
        // settled state.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view at every position, so all rows are read, not only
     * those laid out on screen.
     */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * True only for a Spanned text with at least one UnderlineSpan anywhere in it; a plain String
     * gives false.
     */
    static boolean underlined(ListView list, int position, int id) {
        CharSequence text = ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length > 0;
    }

    /**
     * Consumes the next started intent, so consecutive calls check consecutive starts in the order
     * they happened.
     */
    static void assertStarted(Activity from, Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startShowsSplashWhatsNewAndEveryWordInLisanOrder() {
        WordListActivity activity = launch().get();
        // Shown dialogs are recorded in order: the splash first, then the what's-new alert.
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        AlertDialog whatsNew = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertTrue(splash.findViewById(R.id.helpImageView).isShown());
        assertEquals(activity.getString(R.string.whatsNewTitle), shadowOf(whatsNew).getTitle());
        // The positive button closes what's new once the looper runs; the splash has closed itself
        // after three seconds of main-looper time.
        whatsNew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(whatsNew.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());

        // A first launch on an English device stores en, and the empty-filter header counts all
        // twelve words of WORDS_BY_LISAN.
        assertEquals("en", prefs().getString("language", ""));
        assertEquals("12 words found: ", text(activity, R.id.WordListText));
        ListView list = activity.findViewById(R.id.WordListView);
        assertEquals(WORDS_BY_LISAN, column(list, R.id.wl_word));
        assertEquals("a sweet yellow fruit", column(list, R.id.wl_defintion).get(0));
        assertTrue(list.isFastScrollEnabled());
        // The adapter doubles as the SectionIndexer with nine sections; section 4 begins at
        // position 5, book's index, since mango, teacher, night, sun and winter sort before it.
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        assertEquals(Arrays.asList("\u0622", "\u0627", "\u0631", "\u0633", "\u0643", "\ufedb\ufeda", "\u0645", "\u067e", "\u0686"),
                Arrays.asList(sections.getSections()));
        assertEquals(WORDS_BY_LISAN.indexOf("book"), sections.getPositionForSection(4));
    }

    @Test
    public void whatsNewShowsOncePerVersion() {
        // Both launches share one preference store and one record of shown dialogs, so a single
        // alert titled whatsNewTitle proves the second launch skipped it.
        launch();
        launch();
        int whatsNew = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && RuntimeEnvironment.getApplication().getString(R.string.whatsNewTitle).equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                whatsNew++;
            }
        }
        assertEquals(1, whatsNew);
    }

    @Test
    public void storedLanguageIsTheDeviceLanguageIfFrenchElseEnglish() {
        // A French device stores fr on first launch, and the list shows French definitions.
        RuntimeEnvironment.setQualifiers("fr");
        ListView list = launch().get().findViewById(R.id.WordListView);
        assertEquals("fr", prefs().getString("language", ""));
        assertEquals("un fruit jaune et sucré", column(list, R.id.wl_defintion).get(0));

        // Clearing the stored value makes the next launch derive it again; German falls back to
        // en.
        prefs().edit().clear().commit();
        RuntimeEnvironment.setQualifiers("de");
        launch();
        assertEquals("en", prefs().getString("language", ""));
    }

    @Test
    public void typingFiltersTheListAndUnderlinesMatches() {
        ActivityController<WordListActivity> controller = launch();
        WordListActivity activity = controller.get();
        EditText box = activity.findViewById(R.id.WordListSearch);
        ListView list = activity.findViewById(R.id.WordListView);

        // bo matches boat and book in their words but library only through its definition, so row
        // 2 underlines its definition and not its word.
        box.setText("bo");
        assertEquals("3 words found: bo", text(activity, R.id.WordListText));
        assertEquals(Arrays.asList("boat", "book", "library"), column(list, R.id.wl_word));
        assertTrue(underlined(list, 0, R.id.wl_word));
        assertFalse(underlined(list, 2, R.id.wl_word));
        assertTrue(underlined(list, 2, R.id.wl_defintion));

        box.setText("zzz");
        assertEquals("No words found for: zzz", text(activity, R.id.WordListText));
        assertEquals(0, list.getAdapter().getCount());
        // A full stop and restart after a no-match query; filtering must keep working afterwards.
        controller.pause().stop().restart().start().resume();

        // A Lisan-script query matches in the Lisan columns and leaves book's English definition
        // field empty.
        box.setText(KITAB);
        assertEquals("2 words found: " + KITAB, text(activity, R.id.WordListText));
        assertEquals(Arrays.asList("book", "library"), column(list, R.id.wl_word));
        assertTrue(underlined(list, 0, R.id.wl_word_ld));
        assertTrue(underlined(list, 1, R.id.wl_defintion_ld));
        assertEquals("", column(list, R.id.wl_defintion).get(0));

        // Clearing the box restores the full list; after all these queries and the restart exactly
        // one cursor is still managed, so each filter replaces the previous cursor.
        box.setText("");
        assertEquals("12 words found: ", text(activity, R.id.WordListText));
        assertEquals(WORDS_BY_LISAN, column(list, R.id.wl_word));
        assertEquals("a sweet yellow fruit", column(list, R.id.wl_defintion).get(0));
        assertEquals(1, shadowOf(activity).getManagedCursors().size());
    }

    @Test
    public void tappingARowOpensTheWordScreen() {
        WordListActivity activity = launch().get();
        ListView list = activity.findViewById(R.id.WordListView);
        // Row 5 is book in Lisan order; tapping it starts WordActivity.
        int book = WORDS_BY_LISAN.indexOf("book");
        list.performItemClick(null, book, list.getItemIdAtPosition(book));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), intent.getComponent().getClassName());

        WordActivity word = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        assertEquals("book", text(word, R.id.word));
        assertEquals("a written work of printed pages", text(word, R.id.definition));
        // Kaf initial, teh medial, alef final, beh isolated: the shaped كتاب.
        assertEquals("\ufedb\ufe98\ufe8e\ufe8f", text(word, R.id.word_ld));
        // definition_other is empty under English; a second WordActivity built from the same
        // intent after switching to fr shows the French definition there.
        assertEquals("", text(word, R.id.definition_other));

        prefs().edit().putString("language", "fr").commit();
        word = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        assertEquals("un livre, ouvrage de pages reliées", text(word, R.id.definition_other));
    }

    @Test
    public void settingsSwitchesTheListToFrench() {
        ActivityController<WordListActivity> wordList = launch();
        // The list is stopped as if the user went to settings; clicking preference 0 opens its
        // choice dialog, and entry 1 stores fr.
        wordList.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView preferences = settings.getListView();
        preferences.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("fr", prefs().getString("language", ""));

        // Restarting the list must reload it with French definitions.
        wordList.restart().start().resume();
        ListView list = wordList.get().findViewById(R.id.WordListView);
        assertEquals("un fruit jaune et sucré", column(list, R.id.wl_defintion).get(0));
    }

    @Test
    public void helpOpensFromTheMenuTheWhatsNewDialogAndTheSplash() {
        WordListActivity activity = launch().get();
        ((AlertDialog) ShadowDialog.getShownDialogs().get(1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The what's-new negative button, the splash image and the menu's help item each start
        // HelpActivity, checked in that order.
        ShadowLooper.idleMainLooper();
        assertStarted(activity, HelpActivity.class);
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.helpImageView).performClick();
        assertStarted(activity, HelpActivity.class);
        shadowOf(activity).clickMenuItem(R.id.help);
        assertStarted(activity, HelpActivity.class);

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.help_page_intro), text(help, R.id.help_page_intro));
    }

    @Test
    public void bothOptionsMenusOpenWhatTheirItemsName() {
        // The word list and the Qamoos results screen share one menu: word list, help and settings
        // each start their activity, and search opens a SearchDialog.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "book");
        for (Activity activity : new Activity[] {launch().get(),
                Robolectric.buildActivity(Qamoos.class, search).setup().get()}) {
            Menu menu = new RoboMenu(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.word_list)));
            assertStarted(activity, WordListActivity.class);
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.help)));
            assertStarted(activity, HelpActivity.class);
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.settings)));
            assertStarted(activity, SettingsActivity.class);
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.search)));
            assertTrue(ShadowDialog.getLatestDialog() instanceof SearchDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Dismissed so the next activity's check finds its own dialog showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
