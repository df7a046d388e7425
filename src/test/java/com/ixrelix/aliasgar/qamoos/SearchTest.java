/*
 * Robolectric tests that follow search end to end: the search dialog opened from the word list,
 * the ACTION_SEARCH results shown by Qamoos, suggestions fetched from QamoosProvider through
 * SearchManager, and the provider's URIs, MIME types and refusal of writes. SearchableShadow must
 * be installed, or no dialog or suggestion query can resolve the app's searchable. Robolectric
 * only records started intents, so each step pops the next one with nextStarted and builds the
 * target activity from it, in the order the activities were started.
 */
package com.ixrelix.aliasgar.qamoos;

import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.KITAB;
import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.column;
import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.launch;
import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.prefs;
import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.text;
import static com.ixrelix.aliasgar.qamoos.WordListActivityTest.underlined;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The search dialog, the results screen, suggestions and the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchableShadow.class)
public class SearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the search dialog from the word list's menu and returns its search box. */
    private SearchView openSearchDialog() {
        // onSearchRequested on the launched word list shows a SearchDialog; its private
        // mSearchView field is read by reflection, so this depends on the framework keeping that
        // field name.
        launch().get().onSearchRequested();
        return ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mSearchView");
    }

    private static Intent nextStarted() {
        // Pops one intent from the application-wide queue of started activities; each call
        // consumes it, and null comes back when nothing further was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Suggestions as the search dialog asks the provider for them. */
    private Cursor suggestions(String typed) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Runs the suggest query the dialog would run, with the searchable info from
        // SearchableShadow supplying the provider authority; a null result means no cursor came
        // back.
        return searchManager.getSuggestions(SearchableShadow.searchable(), typed);
    }

    private static List<String> rows(Cursor cursor, String column) {
        List<String> values = new ArrayList<>();
        // Rewinding to before the first row lets a cursor that was already moved be listed from
        // its start; an unknown column throws.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        return values;
    }

    @Test
    public void submittedQueryShowsItsResultsAndATappedRowOpensTheWord() {
        // Passing true submits the query, so the dialog starts an ACTION_SEARCH intent instead of
        // only filling the box.
        openSearchDialog().setQuery("book", true);
        Intent search = nextStarted();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        Qamoos results = Robolectric.buildActivity(Qamoos.class, search).setup().get();
        assertEquals("2 words found: book", text(results, R.id.text));
        ListView list = results.findViewById(R.id.list);
        // book matches on its word; library matches only because its English definition contains
        // book, as row 1 shows.
        assertEquals(Arrays.asList("book", "library"), column(list, R.id.word));
        assertEquals("a room where each book is kept", column(list, R.id.definition).get(1));

        // Tapping row 0 starts WordActivity; under the default English setting its other-language
        // definition is empty.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        WordActivity word = Robolectric.buildActivity(WordActivity.class, nextStarted()).setup().get();
        assertEquals("book", text(word, R.id.word));
        assertEquals("", text(word, R.id.definition_other));

        // A fresh dialog takes the next query; a query matching nothing gives the no-results
        // header.
        openSearchDialog().setQuery("zzz", true);
        results = Robolectric.buildActivity(Qamoos.class, nextStarted()).setup().get();
        assertEquals("No words found for: zzz", text(results, R.id.text));
    }

    @Test
    public void resultsTakeTheFrenchColumnOnAFrenchDevice() {
        // Only the device locale changes here, and the Lisan query goes straight to Qamoos; the
        // rows stay the same while definitions come from the French column.
        RuntimeEnvironment.setQualifiers("fr");
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, KITAB);
        ListView list = Robolectric.buildActivity(Qamoos.class, search).setup().get().findViewById(R.id.list);
        assertEquals(Arrays.asList("book", "library"), column(list, R.id.word));
        assertEquals("un livre, ouvrage de pages reliées", column(list, R.id.definition).get(0));
    }

    @Test
    public void chosenSuggestionOpensItsWord() {
        SearchView searchView = openSearchDialog();
        Cursor cursor = suggestions("bo");
        // Suggestions for bo list the same three words as the word-list filter; row 1 is book,
        // whose second line is its English definition.
        assertEquals(Arrays.asList("boat", "book", "library"), rows(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
        cursor.moveToPosition(1);
        assertEquals("a written work of printed pages",
                cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));

        // Robolectric never runs the dialog's own suggestion query, so the cursor is handed to its
        // adapter directly; onItemClicked is then called by reflection with position 1, no key
        // code and no action key, as a tap on the book row would.
        searchView.getSuggestionsAdapter().changeCursor(cursor);
        ReflectionHelpers.callInstanceMethod(searchView, "onItemClicked", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, KeyEvent.KEYCODE_UNKNOWN), ClassParameter.from(String.class, null));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data is the provider's content URI with the row's intent data id
        // appended.
        String id = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        assertEquals(Uri.withAppendedPath(QamoosProvider.CONTENT_URI, id), view.getData());

        // Given that ACTION_VIEW intent, Qamoos starts WordActivity, which is built next and shows
        // book.
        Robolectric.buildActivity(Qamoos.class, view).setup();
        WordActivity word = Robolectric.buildActivity(WordActivity.class, nextStarted()).setup().get();
        assertEquals("book", text(word, R.id.word));
    }

    @Test
    public void suggestionsMatchLisanWordsForArabicScript() {
        // A Lisan-script query matches Lisan words, KITAB and one more; for these the second
        // suggestion line is the row's Lisan definition.
        Cursor cursor = suggestions(KITAB);
        assertEquals(Arrays.asList(KITAB, "\u0643\u062a\u0628 \u062e\u0627\u0646\u0647"),
                rows(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
        cursor.moveToFirst();
        assertEquals(cursor.getString(cursor.getColumnIndexOrThrow(QamoosDatabase.KEY_DEFINITION_LD)),
                cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
    }

    @Test
    public void frenchSettingAppliesToFilteringAndSuggestionsAtOnce() {
        // Under the default English setting an empty query and a French word both give a null
        // cursor.
        assertNull(suggestions(""));
        assertNull(suggestions("livre"));
        // commit() writes synchronously, so the very next suggestion query already searches French
        // definitions, with nothing restarted.
        prefs().edit().putString("language", "fr").commit();
        assertEquals(Arrays.asList("un livre, ouvrage de pages reliées", "une salle où chaque livre est rangé"),
                rows(suggestions("livre"), SearchManager.SUGGEST_COLUMN_TEXT_2));

        // A word list launched after the change filters on French as well, underlining the match
        // in library's definition.
        WordListActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.WordListSearch)).setText("livre");
        ListView list = activity.findViewById(R.id.WordListView);
        assertEquals(Arrays.asList("book", "library"), column(list, R.id.wl_word));
        assertTrue(underlined(list, 1, R.id.wl_defintion));
    }

    @Test
    public void providerServesItsUrisAndRefusesWrites() {
        ContentResolver resolver = context.getContentResolver();
        String authority = "content://" + QamoosProvider.AUTHORITY + "/";
        // Twelve rows come back both without selection arguments and with one empty argument, so
        // an empty term lists the whole dictionary.
        assertEquals(12, resolver.query(QamoosProvider.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(12, resolver.query(QamoosProvider.CONTENT_URI, null, null, new String[] {""}, null).getCount());
        // Row id 1 is book; getString is read with no moveToFirst, so the provider must return
        // single-row cursors already on their row.
        Cursor word = resolver.query(Uri.parse(authority + "dictionary/1"), null, null, null, null);
        assertEquals("book", word.getString(word.getColumnIndexOrThrow(QamoosDatabase.KEY_WORD)));
        Cursor shortcut = resolver.query(Uri.parse(authority + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/1"),
                null, null, null, null);
        assertEquals("book", shortcut.getString(shortcut.getColumnIndexOrThrow(QamoosDatabase.KEY_WORD)));
        // The shortcut path returns the same row and also fills the shortcut id column from the
        // URI's id.
        assertEquals("1", shortcut.getString(shortcut.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)));
        Cursor sections = resolver.query(QamoosProvider.SECTIONS_URI, null, null, null, null);
        // Nine rows, as many as the word list's fast-scroll sections; row 4 carries the same
        // letter as the indexer's section 4.
        assertEquals(9, sections.getCount());
        assertEquals(Arrays.asList("\u0643", "4"), Arrays.asList(moveTo(sections, 4).getString(0), sections.getString(1)));

        // Each URI kind maps to its own MIME type: the word list, one definition, suggestions and
        // shortcuts.
        assertEquals(QamoosProvider.WORDS_MIME_TYPE, resolver.getType(QamoosProvider.CONTENT_URI));
        assertEquals(QamoosProvider.DEFINITION_MIME_TYPE, resolver.getType(Uri.parse(authority + "dictionary/1")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE,
                resolver.getType(Uri.parse(authority + SearchManager.SUGGEST_URI_PATH_QUERY)));
        assertEquals(SearchManager.SHORTCUT_MIME_TYPE,
                resolver.getType(Uri.parse(authority + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/1")));

        // Each write must throw UnsupportedOperationException; a write that returns reaches fail,
        // and any other exception escapes and fails the test.
        for (Runnable write : new Runnable[] {
                () -> resolver.insert(QamoosProvider.CONTENT_URI, new ContentValues()),
                () -> resolver.update(QamoosProvider.CONTENT_URI, new ContentValues(), null, null),
                () -> resolver.delete(QamoosProvider.CONTENT_URI, null, null)}) {
            try {
                write.run();
                fail("a write was accepted");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    /**
     * Returns the same cursor so positioning and reading fit in one expression; the boolean from
     * moveToPosition is discarded.
     */
    private static Cursor moveTo(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return cursor;
    }
}
