package com.ixrelix.aliasgar.qamoos;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * This creates/opens the database.
 */
public class QamoosDatabase {
    private static final String TAG = "QamoosDatabase";
    //The columns we'll include in the dictionary table
    public static final String KEY_WORD_LD = "word_ld";
    public static final String KEY_DEFINITION_LD= "definition_ld";
    private static final String QAMOOS_TABLE = "qamoos";

    public static final String KEY_DEFINITION_FR = "definition_fr";
    public static final String KEY_DEFINITION = "definition_en";
    public static final String KEY_WORD = "word_en";

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade, which drops the table and
     * reloads every word from the raw resource.
     */
    private static final String DATABASE_NAME = "qamoos_v.5.3.sqlite3";
    private static final int DATABASE_VERSION = 38;

    private final DictionaryOpenHelper mDatabaseOpenHelper;
    /**
     * Built once when the class loads and shared by all instances.
     */
    private static final HashMap<String,String> mColumnMap = buildColumnMap();

    String languagePref;
    private final SharedPreferences mPref;

    /*
     * Constructor uses the DB helper class
     * to open and create a new database.
     *
     */
    public QamoosDatabase(Context context) {
        mDatabaseOpenHelper = new DictionaryOpenHelper(context);
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(QamoosDatabase.KEY_WORD_LD, QamoosDatabase.KEY_WORD_LD);
        map.put(QamoosDatabase.KEY_DEFINITION_LD, QamoosDatabase.KEY_DEFINITION_LD);
        map.put(QamoosDatabase.KEY_DEFINITION_FR, QamoosDatabase.KEY_DEFINITION_FR);
        map.put(KEY_DEFINITION, KEY_DEFINITION);
        map.put(KEY_WORD, KEY_WORD);

        // rowid is exposed as _id because CursorAdapter requires an _id column. The suggestion
        // columns alias rowid too, so a clicked suggestion carries the row id.
        map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        return map;
    }

    /*
     * Returns a Cursor positioned at the word specified by rowId
     *
     * @param rowId id of word to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching word, or null if not found.
     */
    public Cursor getWord(String rowId, String[] columns) {
        // rowId is bound as an argument rather than spliced into the SQL.
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};

        return query(selection, selectionArgs, columns, null);

    /* This builds a query that looks like:
     *     SELECT <columns> FROM <table> WHERE rowid = <rowId>
     */
    }

    /**
     * Returns a Cursor over all words that match the given query
     *
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    public Cursor getWordMatches(String query, String[] columns) {


//-- first - fill columns list
        String columnsList = "";
        // columns must not be null, because its length is read directly.
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                columnsList += ", ";
            }
            // _id and the suggestion ids are rowid aliases, as mColumnMap gives them.
            columnsList += mColumnMap.containsKey(columns[i]) ? mColumnMap.get(columns[i]) : columns[i];
        }
//-- end

//-- second - set search column
        String searchColumn = null;
        String defSearch = null;
        String orderby = "";
//-- end

//-- third - decode query
        // The language is read for each query, so a change in Settings applies at once. The
        // default "" takes the English branch.
        this.languagePref = mPref.getString("language","");
        if (query == null || query.length() == 0) {
            // A null or empty query leaves searchColumn and defSearch null, so no where clause is
            // added and every row comes back, ordered by word_ld.
            orderby = QamoosDatabase.KEY_WORD_LD;
        } else if (UnicodeBlock.of(query.charAt(0)) == UnicodeBlock.ARABIC) {
// If arabic
            searchColumn = QamoosDatabase.KEY_WORD_LD;
            // Only the first character decides the script: an Arabic first character searches the
            // Lisaan columns.
            defSearch = QamoosDatabase.KEY_DEFINITION_LD;
            orderby = QamoosDatabase.KEY_WORD_LD;
        } else if (languagePref.equalsIgnoreCase("fr")) {
// If languagePref is French
            searchColumn = QamoosDatabase.KEY_WORD;
            defSearch = QamoosDatabase.KEY_DEFINITION_FR;
            orderby = QamoosDatabase.KEY_WORD;
        } else {
// Else assume english
            searchColumn = QamoosDatabase.KEY_WORD;
            defSearch = QamoosDatabase.KEY_DEFINITION;
            orderby = QamoosDatabase.KEY_WORD;
        }
//-- end

//-- forth - build query
        ArrayList<String> queryArgs = new ArrayList<String>();
        // "ob" tags where a row matched: 1 for the word, 2 for the definition. UNION deduplicates
        // on the whole row, ob included, so a row matching both ways appears twice.
        String query_all = "select "+ columnsList +", 1 as ob from " + QAMOOS_TABLE;
        if (searchColumn != null){
            // This is a prefix match: "cat" becomes "cat%" and finds "catalog". SQLite LIKE
            // ignores ASCII case, and % or _ inside the query act as wildcards.
            query_all += " where " + searchColumn + " like ?";
            queryArgs.add(query + "%");
        }
// If defSearch is defined perform a search on the definition, not just the words
        if (defSearch != null) {
            query_all += " union " + " select "+ columnsList +", 2 as ob from " + QAMOOS_TABLE ;
            query_all += " where " + defSearch + " like ?";
            query_all += " or ";
            query_all += defSearch + " like ? ";
            queryArgs.add(query + "%");
            // The second pattern finds the query at the start of any later word in the definition.
            // For example, "% cat%" matches "a cat".
            queryArgs.add("% " + query + "%");
        }
        // All word matches come before definition matches, and each group is sorted
        // alphabetically.
        query_all += " order by " + "ob asc, " + orderby + " asc";
//-- end

//-- fifth - execute query and return cursor

        final SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor c = db.rawQuery(query_all, queryArgs.toArray(new String[queryArgs.size()]));

        // An empty result is closed and returned as null, never as an empty cursor.
        if (c == null) {
            return null;
        } else if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        return c;
    //-- end
    }

    /**
     * Returns (alphabet, count) rows: one per first letter of word_ld, plus two-letter groups for
     * words whose first two letters are equal and belong to the listed set. Those words are also
     * counted in their single-letter group. A UNION takes its column names from the first select,
     * so the outer order by alphabet covers both parts. Sorting puts each doubled group right
     * after its single letter.
     */
    public Cursor getWordCounts(String searchTerm) {
        String wordcnt_all = "select * from ( select substr(";
        wordcnt_all += QamoosDatabase.KEY_WORD_LD + ", 1, 1) as alphabet,  count(*) as count from " + QAMOOS_TABLE + " group by substr(";
        wordcnt_all += QamoosDatabase.KEY_WORD_LD + ", 1, 1) union  select substr(";
        wordcnt_all += QamoosDatabase.KEY_WORD_LD + ", 1, 2) as alpabet,  count(*) as count from " + QAMOOS_TABLE + " ";
        wordcnt_all += "where substr(" + QamoosDatabase.KEY_WORD_LD + ", 1, 1) = substr(" + QamoosDatabase.KEY_WORD_LD + ", 2, 1) ";
        wordcnt_all += "and substr(" + QamoosDatabase.KEY_WORD_LD + ", 1, 1) in ('\u062b', '\u062d', '\u0643', '\u0633', '\u0638', '\u0637') ";
        wordcnt_all += "group by substr(" + QamoosDatabase.KEY_WORD_LD + ", 1, 2)) order by alphabet;";

        final SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor c = db.rawQuery(wordcnt_all, null);

        if (c == null) {
            return null;
        } else if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        return c;
    }

    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns, String OrderBy) {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(QAMOOS_TABLE);

        // With a projection map, every requested column must be a key of mColumnMap or
        // SQLiteQueryBuilder throws. Null columns select all mapped values.
        builder.setProjectionMap(mColumnMap);

        builder.buildQuery(columns, selection, selectionArgs, null, null, OrderBy, null);
        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, OrderBy);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * This creates/opens the database.
     */
    private static class DictionaryOpenHelper extends SQLiteOpenHelper {

        private final Context mHelperContext;
        private SQLiteDatabase mDatabase;
        private String DB_PATH ;

        /* The database name for assets*/
        private String DB_NAME = "qamoos";

        /*
         * "rowid" is automatically used as a unique identifier, so when making
         * requests, we will use "_id" as an alias for "rowid"
         */
        private static final String QAMOOS_TABLE_CREATE =
                    "CREATE TABLE " + QAMOOS_TABLE +
                    " (" + QamoosDatabase.KEY_WORD        + ", " +
                            QamoosDatabase.KEY_DEFINITION + ", " +
                            QamoosDatabase.KEY_WORD_LD    + ", " +
                            QamoosDatabase.KEY_DEFINITION_LD + ", " +
                            QamoosDatabase.KEY_DEFINITION_FR + ");";

        DictionaryOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mHelperContext = context;

            // DB_PATH names the file "qamoos" in the databases directory. That is a different file
            // from DATABASE_NAME, which SQLiteOpenHelper manages.
            DB_PATH = mHelperContext.getDatabasePath(DB_NAME).getPath();
        }

        @Override
        public synchronized void close() {
            if (mDatabase != null) {
                mDatabase.close();
		}
            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // addWord inserts through mDatabase, so it must be set before loadDictionary runs.
            mDatabase = db;
            // Creates an ordinary table with untyped columns. rowid is implicit and serves as the
            // row id.
            mDatabase.execSQL(QAMOOS_TABLE_CREATE);
            // SQLiteOpenHelper runs onCreate inside a transaction. If loading throws, the inserts
            // roll back, the version is not stored, and the next open tries again.
            loadDictionary();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Upgrades keep no old rows: the table is dropped and rebuilt from the raw file.
            db.execSQL("DROP TABLE IF EXISTS " + QAMOOS_TABLE);
            onCreate(db);
        }

        private void loadDictionary() {
            try {
                loadWords();
            } catch (IOException e) {
                    // The checked IOException is wrapped so it can leave onCreate, which cannot
                    // declare it.
                    throw new RuntimeException(e);
            }

        }

        private void loadWords() throws IOException {
            Log.d(TAG, "Loading words...");
            final Resources resources = mHelperContext.getResources();
            final InputStream inputStream = resources.openRawResource(R.raw.qamoos_v3_clean);
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            try {
                while ((line = bufferedReader.readLine()) != null) {

                    // TextUtils.split takes a regex, so the pipe is escaped. Field order in the
                    // file is definition, definition_ld, word, word_ld, definition_fr, hence the
                    // reordering in the addWord call.
                    String[] strings = TextUtils.split(line, "\\|");
                    // Lines with fewer than five fields are skipped silently. Extra fields are
                    // ignored.
                    if (strings.length < 5) continue;
                    long id = addWord(strings[2].trim(),strings[0].trim(),strings[3].trim(),strings[1].trim(),strings[4].trim());
                    if (id < 0) {
                        Log.e(TAG, "unable to add word: " + strings[1].trim());
                    }
                }
            } finally {
                // Closing the reader also closes the raw resource stream underneath it.
                bufferedReader.close();
            }
            Log.d(TAG, "DONE loading words.");
        }

        /**
         * Add a word to the dictionary.
         * @return rowId or -1 if failed
         */
        public long addWord(String word, String definition, String word_ld, String definition_ld, String definitionFr) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_WORD, word);
            initialValues.put(KEY_DEFINITION, definition);
            initialValues.put(QamoosDatabase.KEY_WORD_LD, word_ld);
            initialValues.put(QamoosDatabase.KEY_DEFINITION_LD, definition_ld);
            initialValues.put(QamoosDatabase.KEY_DEFINITION_FR, definitionFr);

            // insert reports failure by returning -1, not by throwing.
            return mDatabase.insert(QAMOOS_TABLE, null, initialValues);
        }

        /**
         * Creates a empty database on the system and rewrites it with your own database.
         * */
        public void createDataBase() throws IOException {

            boolean dbExist = checkDataBase();

            if(dbExist){
                //do nothing - database already exist
            }else{

                //By calling this method and empty database will be created into the default system path
               //of your application so we are gonna be able to overwrite that database with our database.
                this.getReadableDatabase();

                try {

                    copyDataBase();

                } catch (IOException e) {

                    throw new Error("Error copying database", e);

                }
            }

        }

        /**
         * Check if the database already exist to avoid re-copying the file each time you open the application.
         * @return true if it exists, false if it doesn't
         */
        private boolean checkDataBase(){

            SQLiteDatabase checkDB = null;

            try{
                // Opening read-only throws SQLiteException when the file is absent. That exception
                // is taken to mean the database does not exist.
                checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
            }catch(SQLiteException e){

                //database does't exist yet.

            }

            if(checkDB != null){

                checkDB.close();

            }

            return checkDB != null;
        }

        /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
        private void copyDataBase() throws IOException{

            //Open your local db as the input stream
            InputStream myInput = mHelperContext.getAssets().open("databases/" + DB_NAME);

            //Open the just created empty db as the output stream
            OutputStream myOutput = new FileOutputStream(DB_PATH);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        }

        /**
         * mDatabase is replaced by a read-only handle on DB_PATH, which close() then closes.
         */
        public void openDataBase() throws SQLException {

        //Open the database
            mDatabase= SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);

        }
    }
}
