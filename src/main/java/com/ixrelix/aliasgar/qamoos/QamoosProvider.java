package com.ixrelix.aliasgar.qamoos;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

public class QamoosProvider extends ContentProvider {
	String TAG = "QamoosProvider";

	// UriMatcher stuff
	private static final int SEARCH_WORDS = 0;
	private static final int GET_WORD = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	private static final int GET_COUNTS = 4;

	public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.example.android.searchabledict";
	public static final String WORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.example.android.searchabledict";

	// Database
	private QamoosDatabase mDictionary;

	// Shared Pref
	String languagePref;

	// UriMatcher
	public static String AUTHORITY = "com.ixrelix.aliasgar.qamoos.QamoosProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/dictionary");
	public static final Uri SECTIONS_URI = Uri.parse("content://" + AUTHORITY
			+ "/sections");

	/**
	 * Built once when the class loads. query and getType both switch on the codes it returns.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh
	 * queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get suggestions...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
		// The bare path and the one with a trailing segment both map to SEARCH_SUGGEST, so
		// suggestions resolve whether or not the query text is appended to the URI.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST);

		// to get a word...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT,
				REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
				REFRESH_SHORTCUT);

		// to search words...
		matcher.addURI(AUTHORITY, "dictionary", SEARCH_WORDS);

		// to get word details...
		matcher.addURI(AUTHORITY, "dictionary/#", GET_WORD);
		
		// to retrieve word counts
		matcher.addURI(AUTHORITY, "sections", GET_COUNTS);
		return matcher;
	}

	@Override
	public boolean onCreate() {
		mDictionary = new QamoosDatabase(getContext());
		return true;
	}

	/**
	 * Handles all the dictionary searches and suggestion queries from the
	 * Search Manager. When requesting a specific word, the uri alone is required.
	 * When searching all of the dictionary for matches, the selectionArgs
	 * argument must carry the search query as the first element. All other
	 * arguments are ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Use the UriMatcher to see what kind of query we have and format the db
		// query accordingly
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			// Suggestions need the search text in selectionArgs[0]. Unlike SEARCH_WORDS, there is
			// no null fallback here.
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			return getSuggestions(selectionArgs[0]);
		case REFRESH_SHORTCUT:
			return refreshShortcut(uri);
		// Return results from the search
		case SEARCH_WORDS:
			// A missing selectionArgs is passed on as a null query instead of being rejected.
			if (selectionArgs == null) {
				return search(null);
			}
			return search(selectionArgs[0]);
		// Return detailed information about a particular word
		case GET_WORD:
			return getWord(uri);
		// Return word counts
		case GET_COUNTS:
			return getCounts(uri);

		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	/**
	 * Returns the suggestions matching the query, using the English or the
	 * lisan_dawat columns depending on the script of its first character.
	 * 
	 * @param query
	 * @return
	 */
	private Cursor getSuggestions(String query) {
		// The language preference is read for each query, so a change in Settings applies at once.
		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		languagePref = mSharedPreference.getString("language", "");
		// Lowercasing runs before the script test and the lookup, so Latin input matches
		// regardless of case.
		query = query.toLowerCase();
		// Empty search text, as when the box opens before anything is typed, has no suggestions.
		if (query.length() == 0)
			return null;
		String word = "word_en";
		String def = "definition_en";
		// Only the first character picks the columns. A Basic Latin character searches English
		// words, with French definitions when the stored language is "fr". Any other script
		// switches both columns to lisan_dawat.
		if (Character.UnicodeBlock.of(query.charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) {
			// latin alphabets
			if (languagePref.equalsIgnoreCase("fr"))
				def = "definition_fr";
			else
				def = "definition_en";
		} else {
			word = "word_ld";
			def = "definition_ld";
		}

		// The SearchManager columns are requested alongside the word columns so each suggestion
		// row carries the text to show, a shortcut id and an intent data id.
		String[] columns = new String[] { "_id", word, def,
				word + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
				def + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
		return mDictionary.getWordMatches(query, columns);
	}

	/**
	 * Performs a database query.
	 * 
	 * @param query
	 *            The search query, or null
	 * @return A Cursor over all rows matching the query
	 */
	private Cursor search(String query) {
		String[] columns = new String[] { "_id",
				"word_en", "definition_en",
				"word_ld", "definition_ld",
				"definition_fr" };
		if (query != null)
			query = query.toLowerCase();
		return mDictionary.getWordMatches(query, columns);
	}

	/**
	 * Retrieves a particular word and its definitions by the row id in the uri.
	 * 
	 * @param uri
	 * @return
	 */
	private Cursor getWord(Uri uri) {
		// "dictionary/#" matches only digits, so the last segment is a numeric row id.
		String rowId = uri.getLastPathSegment();
		String[] columns = new String[] { "word_en",
				"definition_en", "word_ld",
				"definition_ld", "definition_fr" };
		return mDictionary.getWord(rowId, columns);
	}
	
	/**
	 * Retrieves counts of words
	 * 
	 * @param uri
	 * @return
	 */
	private Cursor getCounts(Uri uri) {
		String rowId = uri.getLastPathSegment();
		return mDictionary.getWordCounts(rowId);
	}

	/**
	 * Return a Cursor positioned at the word specified by rowId
	 * 
	 * @param uri
	 *            The original uri passed in
	 * @return Cursor Cursor containing one word
	 */
	private Cursor refreshShortcut(Uri uri) {
		// This returns the same row as getWord, plus the suggestion columns, so the search
		// framework can rebuild a stored shortcut.
		String rowId = uri.getLastPathSegment();
		String[] columns = new String[] { "_id",
				"word_en", "definition_en",
				"word_ld", "definition_ld",
				"definition_fr",
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
		return mDictionary.getWord(rowId, columns);
	}

	/**
	 * This method is required in order to query the supported types.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case SEARCH_WORDS:
			return WORDS_MIME_TYPE;
		case GET_WORD:
			return DEFINITION_MIME_TYPE;
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case REFRESH_SHORTCUT:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only. Every write operation throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
