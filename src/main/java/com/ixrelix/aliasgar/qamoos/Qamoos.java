package com.ixrelix.aliasgar.qamoos;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Main activity for the Qamoos application. Displays the home screen ("You searched
 * for" etc) and takes care of choosing which activity to display, depending on whether
 * the application has been called from the search button, launched from a search
 * suggestion or started otherwise
 */

public class Qamoos extends Activity {
    private TextView mTextView;
    private ListView mListView;
    private String deviceLanguage;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);

        // The font is loaded from the asset named by the font_name string and applies only to the
        // header text; list rows set their own typefaces in the adapter.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        mTextView = findViewById(R.id.text);
        mListView = findViewById(R.id.list);

        mTextView.setTypeface(font);

        Intent intent = getIntent();

        // The device's language, such as "fr", picks the definition column of the results.
        deviceLanguage = Locale.getDefault().getLanguage();

        // if the Qamoos activity has been started using a VIEW intent, ie. when a search
        // suggestion was clicked, then start the WordActivity for the URL we've been given
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The suggestion's data URI is passed on unchanged. finish() takes this activity off
            // the back stack, so Back from WordActivity skips the home screen.
            Intent wordIntent = new Intent(this, WordActivity.class);
            wordIntent.setData(intent.getData());
            startActivity(wordIntent);
            finish();

            // otherwise, if the the Qamoos activity was launched as a result of a SEARCH
            // intent then get the query and show the results
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showResults(intent.getStringExtra(SearchManager.QUERY));
            // and if it wasn't launched using a search intent, just open the search dialog
        } else {
            // Any other launch, for example from the launcher, opens the search dialog straight
            // away.
            onSearchRequested();
        }
    }

    /**
     * Searches the dictionary and displays results for the given query.
     *
     * @param query The search query
     */
    private void showResults(String query) {

        // The query goes in as the single selection argument. managedQuery ties the cursor to this
        // activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(QamoosProvider.CONTENT_URI, null, null, new String[]{query}, null);

        // A null cursor stands for no matching rows, not for an error.
        if (cursor == null) {
            // There are no results
            mTextView.setText(getString(R.string.no_results, query));
        } else {

            //Register number of words found to be displays in the message  e.g
            //Found n words for query 'xyz'
            // Display the number of results
            int count = cursor.getCount();
            // The plural form is chosen by count. The format receives count as its first argument
            // and query as its second, so the resource must use them in that order.
            String searchWord = getResources().getQuantityString(R.plurals.search_results, count, count, query);
            mTextView.setText(searchWord);

            // Specify the columns we want to display in the result
            String[] from = new String[]{QamoosDatabase.KEY_WORD, "fr".equals(deviceLanguage) ? QamoosDatabase.KEY_DEFINITION_FR : QamoosDatabase.KEY_DEFINITION, QamoosDatabase.KEY_WORD_LD, QamoosDatabase.KEY_DEFINITION_LD};

            // Specify the corresponding layout elements where we want the columns to go
            int[] to = new int[]{R.id.word, R.id.definition, R.id.word_ld, R.id.definition_ld};

            // Create a simple cursor adapter for the definitions and apply them to the ListView
            SimpleCursorAdapter words = new QamoosCursorAdapter(this, R.layout.result, cursor, from, to);

            // from and to are matched by index: word_en goes to R.id.word, the chosen definition
            // column to R.id.definition, and so on. The adapter then overwrites the two _ld views.
            mListView.setAdapter(words);

            // Define the on-click listener for the list items
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Build the Intent used to open WordActivity with a specific word Uri
                    Intent wordIntent = new Intent(getApplicationContext(), WordActivity.class);
                    // id is the row's _id, which the database aliases from rowid, so this URI
                    // names the same row that WordActivity looks up.
                    Uri data = Uri.withAppendedPath(QamoosProvider.CONTENT_URI, String.valueOf(id));
                    wordIntent.setData(data);
                    startActivity(wordIntent);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                onSearchRequested();
                return true;
            case R.id.help:
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                return true;
            case R.id.settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            case R.id.word_list:
                startActivity(new Intent(getApplicationContext(), WordListActivity.class));
                return true;

            default:
                return false;
        }
    }

    /**
     * Each row shows the "title" entry in word_ld and the "date" entry in word, both in Arial from
     * the assets.
     */
    class QamoosListAdapter extends SimpleExpandableListAdapter {
        private ArrayList<HashMap<String, String>> results;

        public QamoosListAdapter(Context context, ArrayList<HashMap<String, String>> groups, int groupLayout, String[] groupFrom, int[] groupTo) {

            super(context, groups, groupLayout, groupLayout, groupFrom, groupTo, null, groupLayout, groupLayout, groupFrom, groupTo);

            results = groups;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            View rowView;
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

            // When the list hands back a recycled row, it is reused instead of inflating a new
            // one.
            if (convertView == null) {
                // Initiate layout inflater
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.main, null);

            } else {
                rowView = convertView;
            }

            TextView text1 = rowView.findViewById(R.id.word_ld);
            text1.setText(results.get(position).get("title"));
            text1.setTypeface(font);

            TextView text2 = rowView.findViewById(R.id.word);
            text2.setText(results.get(position).get("date"));
            text2.setTypeface(font);

            return rowView;
        }
    }

    /**
     * Inside Qamoos this member class hides the top-level QamoosCursorAdapter of the same name, so
     * the construction in showResults creates this one.
     */
    class QamoosCursorAdapter extends SimpleCursorAdapter {
        private Context mycontext;

        public QamoosCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            this.mycontext = context;
        }

        @Override
        public View getView(int pos, View inView, ViewGroup parent) {
            // super binds all four from columns first. The two _ld views are overwritten below, so
            // the reshaped text is what appears.
            View v = super.getView(pos, inView, parent);

            // super.getView has already moved this cursor to pos, so the reads below belong to the
            // same row.
            Cursor cursor = this.getCursor();
            TextView wordLd_tv = v.findViewById(R.id.word_ld);
            TextView definitionLd_tv = v.findViewById(R.id.definition_ld);

            //Reshape the arabic word and replace carriage return characters
            String wordLd = ArabicUtilities.reshape(cursor.getString(cursor.getColumnIndex(QamoosDatabase.KEY_WORD_LD))).replaceAll("\r", "").replaceAll("\n", "");
            String definitionLd = ArabicUtilities.reshape(cursor.getString(cursor.getColumnIndex(QamoosDatabase.KEY_DEFINITION_LD))).replaceAll("\r", "").replaceAll("\n", "");

            wordLd_tv.setText(wordLd);
            definitionLd_tv.setText(definitionLd);

            // getString resolves to the enclosing Qamoos activity, because this class is not
            // static.
            Typeface font = Typeface.createFromAsset(mycontext.getAssets(), getString(R.string.font_name));
            wordLd_tv.setTypeface(font);
            definitionLd_tv.setTypeface(font);

            return v;
        }
    }
}
