/*
 * Shows the dictionary's word list from QamoosProvider and reruns the query each time the search
 * box changes, with a timed splash dialog, a once-per-version "what's new" dialog and an options
 * menu. onCreate settles the language preference, shows the dialogs, loads the full list through
 * showResults(null) and only then attaches the text and scroll listeners. showResults swaps the
 * managed cursor and builds a QamoosCursorAdapter, whose getView reads the fields searchTerm,
 * usingLisaan and languagePref to choose columns and underline matches. showResults must therefore
 * set those fields before the list redraws. onResume reloads the list when the language setting
 * has changed elsewhere.
 */
package com.ixrelix.aliasgar.qamoos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Locale;

public class WordListActivity extends Activity 
{
	private ListView wordListView;
	private TextView searchStatusTextView;  
	private Dialog mSplashDialog;
	private EditText searchTextBox;
	private ProgressDialog progressDialog;
	private Cursor cursor;
	/**
	 * Picks the definition column: "definition_fr" when it equals "fr" ignoring case, otherwise
	 * "definition_en"; getView makes the same choice for each row.
	 */
	private String languagePref;
	/**
	 * Text that getView underlines in each row: empty when the whole list is shown, and reshaped
	 * with ArabicUtilities when the query is not Basic Latin, so it matches the reshaped word_ld
	 * and definition_ld text.
	 */
	private String searchTerm;
	/**
	 * True when the query's first character lies outside the Basic Latin block; getView then
	 * highlights and shows the word_ld and definition_ld columns instead of the English or French
	 * ones.
	 */
	private boolean usingLisaan = false;
	SharedPreferences mPrefs;
	/**
	 * Preference key holding the versionName for which the "what's new" dialog was last shown.
	 */
	final String welcomeScreenShownPref = "helpScreenShown";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list);
        
        // Get View objects
        wordListView = findViewById(R.id.WordListView);
        searchTextBox = findViewById(R.id.WordListSearch);
        searchStatusTextView = findViewById(R.id.WordListText);
        
        Typeface tf = Typeface.createFromAsset(getAssets(),
        		getString(R.string.font_name));
        searchTextBox.setTypeface(tf);
        searchStatusTextView.setTypeface(tf);
        
        // Try to find preferred language otherwise set it to device language
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default means the key was never written. For example, a device locale of "de"
        // stores "en", while "fr" is stored as is; later launches find the key and skip this
        // block.
        languagePref = sp.getString("language", "");
        if (languagePref.length() == 0)
        {
        	languagePref = Locale.getDefault().getLanguage();
        	if (languagePref.equalsIgnoreCase("fr") == false &&
        			languagePref.equalsIgnoreCase("en") == false)
        		languagePref = "en";
        	SharedPreferences.Editor editor = sp.edit();       
    		editor.putString("language", languagePref);
    		editor.commit();
        }

        // Show splashscreen if orientation changed
        final MyStateSaver data = (MyStateSaver) getLastNonConfigurationInstance();
        if (data != null) {
            if(data.showSplashScreen){
                showSplashScreen();
            }
        }
        else {  // First time launching the activity
            showSplashScreen();     
        }
        
        // Launch help screen if application is launched first time or upgraded
        showWelcomeScreen();
     
        // Fill the data structure required for the word list
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Synchronizing, please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // showResults runs synchronously on this thread, so the dialog is shown and dismissed
        // within this one onCreate call.
        progressDialog.show();
    	showResults(null);
    	progressDialog.dismiss();
    	
    	// Add watch for search textbox
    	searchTextBox.addTextChangedListener(new TextWatcher() {
   		 
			public void afterTextChanged(Editable s) 
			{
			}
	
			public void beforeTextChanged(CharSequence s, int start,
				int count, int after) 
			{
			}
	
			public void onTextChanged(CharSequence s, int start,
				int before, int count) { 
				// Fires on every edit, so each keystroke runs a new provider query and rebuilds
				// the adapter.
				showResults(searchTextBox.getText().toString());
			}
		});
    	
    	wordListView.setOnScrollListener(new ListView.OnScrollListener() {

    		// Hide soft keyboard when scroll starts.
    		public void onScrollStateChanged(AbsListView view, int scrollState) 
    		{
    			// Any non-idle state (touch scroll or fling) hides the keyboard.
    			if (scrollState != SCROLL_STATE_IDLE) {
    				hideSoftKeyBoard();
    			}
    		}
    		
    		public void onScroll(AbsListView v, 
    				int firstVisibleItem,
	        	    int visibleItemCount,
	        	    int totalItemCount)
    		{
    		}
        	  
    	});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.word_list, menu);
        return true;
    }

    /* Handles options menu item (based on ids defined in options menu xml) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
           // Starts a fresh instance of this same activity on top of the current one.
           case R.id.word_list:
              Intent word = new Intent(getApplicationContext(), WordListActivity.class);
              startActivity(word);
              return true;
           case R.id.help:
              Intent help = new Intent(getApplicationContext(), HelpActivity.class);
              startActivity(help);
              return true;
           case R.id.search:
              onSearchRequested();
              return true;
           case R.id.settings:
        	   Intent settings = new Intent(getApplicationContext(), SettingsActivity.class);
        	   startActivity(settings);
        	   return true;
           default:
              return false;
        }
    }
    
    /**
     * Queries the provider and rebinds the list; orderBy and selection stay null, so the provider
     * receives only the query text as its single selection argument, or no arguments when showing
     * everything.
     */
    private void showResults(String query) {

    	String orderBy = null;
        String selection = null;
	    String[] selectionArgs;
 
	    // A null or empty query lists every word with the language's definitions, and query becomes
	    // "" so the status strings still get an argument.
	    if (query == null || query.length() == 0)
	    {
	    	selectionArgs = null;
	    	searchTerm = "";
    		query = "";
    		usingLisaan = false;
	    }
	    else
	    {
	    	selectionArgs = new String[] { query };
	        searchTerm = query;
	        // Only the first character decides the mode. For example, "book" starts in Basic Latin
	        // and keeps usingLisaan false, while "école" starts with a Latin-1 Supplement letter
	        // and so takes the reshaped path.
	        if (Character.UnicodeBlock.of(query.charAt(0)) != Character.UnicodeBlock.BASIC_LATIN)
	        {
	    		usingLisaan = true;
	    		searchTerm = ArabicUtilities.reshape(searchTerm);
	        }
	        else
	        	usingLisaan = false;
	    	
	    }
	        
	    // The cursor of the list shown so far is released before its rows are replaced.
	    if (cursor != null)
	    {
	    	stopManagingCursor(cursor);
	    	cursor.close();
	    }
        // managedQuery ties the new cursor to the activity lifecycle, which is why the old one is
        // unmanaged before it is closed above.
        cursor = managedQuery(QamoosProvider.CONTENT_URI, null,
                selection, selectionArgs, orderBy);

        if (cursor == null) 
        {
        	// query is never null here, because empty and null input were turned into "" above.
        	searchStatusTextView.setText(getString(R.string.no_results, query));
        } 
        else 
        {
        	int numResults = cursor.getCount();
        	// The plural form is chosen from numResults, and numResults and query fill the format
        	// arguments. For example, 1 selects the "one" quantity.
        	String results = getResources().getQuantityString(R.plurals.search_results, numResults,
                  numResults, query);
        	searchStatusTextView.setText(results);
        	
        	// Column names in the same order as the four view ids below; this is the adapter's
        	// from-to binding.
        	String[] projection = new String[] {
        			"word_en",
        			"word_ld",
		        	languagePref.equalsIgnoreCase("fr") ? "definition_fr" : "definition_en",
		        	"definition_ld"};
		        	
	    	// Set up and attach the cursor adapter
        	SimpleCursorAdapter sca = new QamoosCursorAdapter(this,
        		R.layout.word_list_item, cursor, projection,
        		new int[] {R.id.wl_word, R.id.wl_word_ld, R.id.wl_defintion, R.id.wl_defintion_ld});
        	// A new adapter is built on every call, so its constructor queries the section data
        	// again for each keystroke.
        	wordListView.setAdapter(sca);
        	
        	// Fast scroll only for the whole list: the sections count every word.
        	if (searchTerm.length() == 0)
        	{
        		wordListView.setFastScrollEnabled(true);
        		// The list takes focus before the keyboard is hidden, because hideSoftKeyBoard
        		// uses the window token of the currently focused view.
        		wordListView.requestFocus();
        		hideSoftKeyBoard();
             	
        	}
        	else
        		wordListView.setFastScrollEnabled(false);
        	
        	// Set up action listener for items in the returned list. 
        	// This would display word activity for selected word.
        	wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        	{
	        		Intent viewWord = new Intent(getApplicationContext(), WordActivity.class);
	        		// id is the row id the cursor adapter reports for the tapped row; it is
	        		// appended to CONTENT_URI so WordActivity gets that single word.
	        		viewWord.setData(Uri.withAppendedPath(QamoosProvider.CONTENT_URI, String.valueOf(id)));
	        		startActivity(viewWord);
	        	}
	        });
        }
    }
    
    // Used by WordListActivity to display Word + Definition on a single row
    class QamoosCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
    {
    	/**
    	 * Used for assets (typeface) and the content resolver (section query).
    	 */
    	private Context mycontext;
		private String[] mSections; // Section names
		private int[] sectionPositions; // Section start index
		private int[] sectionCounts; // Number of items in a given section.
    	
    	public QamoosCursorAdapter(Context context, int layout, Cursor c, String[] from,
    			int[] to) {
    		super(context, layout, c, from, to);
    		mycontext = context; 
    		
    		// Since we use fast scroller without index, create the dataset 
    		// required for fast scroller.
    		fillSectionCounts();
        }

    	/**
    	 * super.getView binds the four projected columns; this method then overwrites each
    	 * TextView with reshaped or underlined text read from the cursor at the current row.
    	 */
    	public View getView(int pos, View inView, ViewGroup parent) {
            
    		View v = super.getView(pos, inView, parent);
    		
   			Cursor cursor = getCursor();
   			// A typeface is created from assets for every row drawn.
   			Typeface tf = Typeface.createFromAsset(mycontext.getAssets(),
	    				getString(R.string.font_name));
    		
            TextView wordEn_tv = v.findViewById(R.id.wl_word);
            TextView wordLd_tv = v.findViewById(R.id.wl_word_ld);
            TextView definition_tv = v.findViewById(R.id.wl_defintion);
            TextView definitionLd_tv = v.findViewById(R.id.wl_defintion_ld);
            
            // read rows
            String word_en = cursor.getString(cursor.getColumnIndex("word_en")); 
            
            // English-column highlighting applies only to a non-empty Basic Latin search;
            // otherwise the plain word is shown.
            if (searchTerm.length() == 0 || usingLisaan)
            	wordEn_tv.setText(word_en); 
            else 
            {
	            if (word_en.contains(searchTerm))
	            {
	            	// For example, word_en "bookcase" with searchTerm "book" becomes
	            	// "<u>book</u>case" and renders underlined via Html.fromHtml; contains and
	            	// replace are case-sensitive, and every occurrence is wrapped.
	            	String foundWord = word_en.replace(searchTerm, "<u>" + searchTerm + "</u>");
	            	wordEn_tv.setText(Html.fromHtml(foundWord));
	            }
	            else
	            {
	        		wordEn_tv.setText(word_en);
	       		}
            }
            
			// Reshaped like searchTerm so both sides compare in the same form; carriage returns
			// and newlines are removed so the text stays on one line.
			String word_ld = ArabicUtilities.reshape(cursor.getString(cursor.getColumnIndex("word_ld")));
			word_ld = word_ld.replaceAll("\r","");
			word_ld = word_ld.replaceAll("\n","");
            
			wordLd_tv.setTypeface(tf);
        	// usingLisaan is true only for a non-empty query, so searchTerm is never empty in this
        	// comparison.
        	if (usingLisaan && word_ld.contains(searchTerm))
           	{
        		String foundWord = word_ld.replace(searchTerm, "<u>" + searchTerm + "</u>");
        		wordLd_tv.setText(Html.fromHtml(foundWord));
        	}
        	else
        	{
        		wordLd_tv.setText(word_ld);
        	}

            String sdefinition = languagePref.equalsIgnoreCase("fr") ? "definition_fr" : "definition_en";
            	// Exactly one definition view gets text: definition_ld at 18sp in lisaan mode, or
            	// the English/French definition at 12sp otherwise; the other view is set to "".
            	if (usingLisaan)
            	{
	            	String definition_ld = ArabicUtilities.reshape(
	            			cursor.getString(cursor.getColumnIndex("definition_ld")));
	        		definition_ld = definition_ld.replaceAll("\r","");
	        		definition_ld = definition_ld.replaceAll("\n","");
            		
					definitionLd_tv.setTypeface(tf);
		        	definitionLd_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		        	// searchTerm is non-empty here for the same reason as for word_ld above.
		        	if (definition_ld.contains(searchTerm))
	            	{
		        		String foundWord = definition_ld.replace(searchTerm, "<u>" + searchTerm + "</u>");
	            		definitionLd_tv.setText(Html.fromHtml(foundWord));
	            	}
	            	else
	            	{
	            		definitionLd_tv.setText(definition_ld);
	            	}
	            	
		        	definition_tv.setText("");
            	}
            	else
            	{
            		definitionLd_tv.setText("");
            	
            		String definition = cursor.getString(cursor.getColumnIndex(sdefinition));
               		definition_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            		// The length check matters because every string contains "", and replacing ""
            		// would insert tags between every character.
            		if (searchTerm.length() > 0 && definition.contains(searchTerm))
                	{
                		String foundWord = definition.replace(searchTerm, "<u>" + searchTerm + "</u>");
                		definition_tv.setText(Html.fromHtml(foundWord));
                	}
                	else
                	{
                		definition_tv.setText(definition);
                	}
             	}
    		return v;
    	}

		// The following three functions overrides used to implement fast scroller
		public int getPositionForSection(int section) {
	    	// An index past the last section falls back to the list's top.
	    	if (section < sectionPositions.length)
	    	  return this.sectionPositions[section];
	    	return 0;
	    }

		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

	    public Object[] getSections() {
           return this.mSections;
        }
	    
	    // Function that creates dataset for fast scroller
	    private void fillSectionCounts() {
   	    // Each SECTIONS_URI row gives a label in column 0 and a word count in column 1. A first
   	    // pass counts rows with a positive count to size the arrays, and a second pass fills them,
   	    // skipping zero-count rows.
   	    Cursor cursor = mycontext.getContentResolver().query(QamoosProvider.SECTIONS_URI, null, null, null, null);
   	    
   	    cursor.moveToFirst();
	    int count = 0;
	    int sectionCount = 0;
	    while(!cursor.isAfterLast())
	    {
	    	if (cursor.getInt(1) > 0)
	    	{
	    		sectionCount++;
	    	}
	    	cursor.moveToNext();
	    }
	    sectionCounts = new int[sectionCount];
	    sectionPositions = new int[sectionCount];
	    mSections = new String[sectionCount];
	    
	    cursor.moveToFirst();
	    int j = 0;
	    while(!cursor.isAfterLast() && j < sectionCount)
	    {
	    	if (cursor.getInt(1) > 0)
	    	{
	    		mSections[j] = cursor.getString(0);
	    		// A two-character label is reshaped with a space appended, and all spaces are then
	    		// removed from the result.
	    		if (mSections[j].length() == 2)
	    		{
	    			mSections[j] = ArabicUtilities.reshape(cursor.getString(0) + " ").replaceAll(" ", "");
	    		}
	    		sectionCounts[j] = cursor.getInt(1);
	    		j++;
	    	}
	    	cursor.moveToNext();
	    }
	    cursor.close();
	    
	    // Start positions are running totals of the counts. For example, counts 3, 5, 2 give
	    // positions 0, 3, 8. Only positive counts were stored, so the test always adds.
	    for (int i = 0; i < sectionCount; i++)
	    {
	    	sectionPositions[i] = count;
	    	if (sectionCounts[i] >0)
	    		count = count + sectionCounts[i];
	    }
   }

    // END: SectionIndexer
    }
    
    // Gets called from onCreate to display welcome screen on first time install and upgrade
    // Shows brief detail of what is new in the application.
    private void showWelcomeScreen()
    {
    	// Kept when the package lookup fails, so the comparison below still has a value.
    	String versionName = "1";
		try {
	    		versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String curVersion = mPrefs.getString(welcomeScreenShownPref, "");
        // On a first install the stored value is "", so the dialog shows. After an upgrade the
        // versionName differs, so it shows once more for that version.
        if(!curVersion.equalsIgnoreCase(versionName)) 
        {
  	      String title = getResources().getString(R.string.whatsNewTitle);
  	      String message = getResources().getString(R.string.whatsNewText);

	      new AlertDialog.Builder(this)
	      .setIcon(android.R.drawable.ic_dialog_alert)
	      .setTitle(title)
	      .setMessage(message)
	      .setPositiveButton(R.string.ok,
	                         new Dialog.OnClickListener() {

	       public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();
	          }
	      })
	      .setNegativeButton(R.string.help,
	    	new Dialog.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			dialog.dismiss();
	    			Intent help = new Intent(getApplicationContext(), HelpActivity.class);
	    			startActivity(help);
	    	        }
	      })
	      .show();
	      // Written right after show(), not in the button handlers, so the dialog is marked as
	      // seen even if it is dismissed another way.
	      SharedPreferences.Editor editor = mPrefs.edit();       
	      editor.putString(welcomeScreenShownPref, versionName);
	      editor.commit();
        }
    }

    /* Handles onClick event of Help button on Splash screen*/
    public void helpImageClick(View view)
    {
    	Intent help = new Intent(getApplicationContext(), HelpActivity.class);
    	startActivity(help);
    }
    
    /* Saves the state of application before rotating the screen */
	@Override
	public Object onRetainNonConfigurationInstance() {
	    // The splash dialog is dismissed here, before the old instance is destroyed on rotation;
	    // the flag tells the new instance to show it again.
	    final MyStateSaver data = new MyStateSaver();
	    if (mSplashDialog != null) {
	        data.showSplashScreen = true;
	        removeSplashScreen();
	    }
	    return data;
	}
	
	/* Removes the Dialog that displays the splash screen */
	protected void removeSplashScreen() {
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }
	
	/* Shows splash screen to the user */
	protected void showSplashScreen() {
		// Not cancelable, so only the delayed Runnable below or a rotation removes it.
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		mSplashDialog.setContentView(R.layout.splash_screen);
        mSplashDialog.setCancelable(false);

        mSplashDialog.show();

        // Set Runnable to remove splash screen after 3 seconds.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            // If rotation already removed the dialog, mSplashDialog is null and this call does
            // nothing.
            removeSplashScreen();
          }
        }, 3000L);
	}

	/* Class used to hold information which needs to be retained */
    private class MyStateSaver {
        /**
         * Set only when a splash dialog was up at rotation time.
         */
        public boolean showSplashScreen = false;
    } 
    
    /* Hides soft keyboard programmatically */
    private void hideSoftKeyBoard()
    {
    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    
    protected void onResume(){
    	super.onResume();
    	
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String languagePref_tmp = sp.getString("language", "");
        // On the first resume after onCreate the values match, so no reload happens. After
        // SettingsActivity changes the language, the full list reloads with the new definition
        // column, and searchTerm and usingLisaan are reset even though the search box keeps its
        // text.
        if (!languagePref_tmp.equalsIgnoreCase(languagePref))
        {
        	languagePref = languagePref_tmp;
        	showResults(null);
        }
    }
    
    protected void onPause(){
    	super.onPause();
    }
    
    protected void onRestart()
    {
    	// Adds nothing beyond the superclass call before the requery below.
    	super.onRestart();
    	// The managed cursor is requeried so data changed while stopped shows up. After a search
    	// with no match there is none.
    	if (cursor != null)
    		cursor.requery();
    }
}
