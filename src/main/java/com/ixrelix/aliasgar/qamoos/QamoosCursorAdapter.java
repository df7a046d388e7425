/*
 * Binds word-list rows from a cursor and gives the list a fast-scroll section index. The
 * constructor reads the stored language and builds section labels and starting rows from a
 * per-letter count query. getView then fills four text views per row, showing either the Arabic
 * definition or the English or French one, and underlines searchTerm wherever it occurs. The
 * section data are built once, so they reflect the counts at construction time.
 */
package com.ixrelix.aliasgar.qamoos;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Implements SectionIndexer so the list's fast scroller can jump to the first row of each letter.
 */
class QamoosCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	private Context myContext;
	/**
	 * sectionCounts holds the row count of each kept section, and sectionPositions the row index
	 * where that section begins.
	 */
	private int[] sectionCounts;
	private int[] sectionPositions;
    private String[] mSections;
    private String languagePref;
    private String searchTerm = "";
    /**
     * When true, rows show the Arabic definition and underline matches in the Arabic text instead
     * of the English text.
     */
    private boolean usingLisaan;
	
	public QamoosCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c,from,to);
        myContext = context;
        // Every word is listed, with no search term, in the stored language.
        languagePref = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        // The section index is built only here, so later cursor changes do not rebuild it.
        fillSectionCounts();
	}
	
    public View getView(int pos, View inView, ViewGroup parent) {
        View v = super.getView(pos, inView, parent);

        Cursor cursor = this.getCursor();

        Typeface font = Typeface.createFromAsset(myContext.getAssets(), myContext.getString(R.string.font_name));

        TextView wordEn_tv = v.findViewById(R.id.wl_word);
        TextView wordLd_tv = v.findViewById(R.id.wl_word_ld);
        TextView definition_tv = v.findViewById(R.id.wl_defintion);
        TextView definitionLd_tv = v.findViewById(R.id.wl_defintion_ld);

        String wordEn = cursor.getString(cursor.getColumnIndex(QamoosDatabase.KEY_WORD));

        // Underlining needs a non-empty term, and replace marks every occurrence: "book" with the
        // term "o" becomes b<u>o</u><u>o</u>k, which Html.fromHtml turns into underlined spans.
        if (searchTerm.length() > 0 && !usingLisaan && wordEn.contains(searchTerm)) {
            String word = wordEn.replace(searchTerm, "<u>" + searchTerm + "</u>");
            wordEn_tv.setText(Html.fromHtml(word));
        } else {
            wordEn_tv.setText(wordEn);
        }

        // Arabic text is reshaped before display, and carriage returns and newlines are stripped.
        String wordLd = ArabicUtilities.reshape(cursor.getString(cursor.getColumnIndex(QamoosDatabase.KEY_WORD_LD))).replaceAll("\r", "").replaceAll("\n", "");

        wordLd_tv.setTypeface(font);

        if (usingLisaan && wordLd.contains(searchTerm)) {
            String word = wordLd.replace(searchTerm, "<u>" + searchTerm + "</u>");

            wordLd_tv.setText(Html.fromHtml(word));

        } else {
            wordLd_tv.setText(wordLd);
        }

        // "fr" in any case selects the French definition column; any other value, including the
        // default "", selects English.
        String definitionColumn = languagePref.equalsIgnoreCase("fr") ? QamoosDatabase.KEY_DEFINITION_FR : QamoosDatabase.KEY_DEFINITION;

        if (usingLisaan) {
            String definitionLd = ArabicUtilities.reshape(cursor.getString(cursor.getColumnIndex(QamoosDatabase.KEY_DEFINITION_LD))).replaceAll("\r", "").replaceAll("\n", "");

            definitionLd_tv.setTypeface(font);
            definitionLd_tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);


            if (definitionLd.contains(searchTerm)) {
                String definition = definitionLd.replace(searchTerm, "<u>" + searchTerm + "</u>");
                definitionLd_tv.setText(Html.fromHtml(definition));
            } else {
                definitionLd_tv.setText(definitionLd);
            }
            // Only one definition view keeps text, so the other is cleared in each branch.
            definition_tv.setText("");

        } else {
            definitionLd_tv.setText("");
            String definition = cursor.getString(cursor.getColumnIndex(definitionColumn));
            definition_tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 12);

            if (searchTerm.length() > 0 && definition.contains(searchTerm)) {
                definition = definition.replace(searchTerm, "<u>" + searchTerm + "</u>");
                definition_tv.setText(Html.fromHtml(definition));
            } else {
                definition_tv.setText(definition);
            }
        }

        return v;
    }

    public int getPositionForSection(int section) {
        // A section index past the end maps to row 0.
        if (section < sectionPositions.length) {
            return sectionPositions[section];
        }
        return 0;
    }

    public Object[] getSections() {
        return mSections;
    }

    /**
     * Column 0 of the sections query is the label and column 1 its row count; rows with a count of
     * zero or less are skipped.
     */
    private void fillSectionCounts()
	{
		int numberOfSections = 0;
        Cursor c = myContext.getContentResolver().query(QamoosProvider.SECTIONS_URI, null, null, null, null);
        // The first pass counts the kept rows so that all three arrays can be sized exactly.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getInt(1) > 0) {
                numberOfSections++;
            }
            c.moveToNext();
        }

		sectionCounts = new int[numberOfSections];
		sectionPositions = new int[numberOfSections];
		mSections = new String[numberOfSections];
		c.moveToFirst();
		for (int i=0; !c.isAfterLast() && i < numberOfSections; ){
			if (c.getInt(1) > 0) {
                mSections[i] = c.getString(0);
                // Two-character labels are reshaped with a trailing space, and the spaces are then
                // removed.
                if (mSections[i].length() == 2) {
                    mSections[i] = ArabicUtilities.reshape(c.getString(0) + " ").replaceAll(" ", "");
                }
				sectionCounts[i] = c.getInt(1);
				i++;
			}
			c.moveToNext();
		}
        c.close();
		
		{
			// A running total gives each section's first row: counts 3, 5 and 2 give positions 0,
			// 3 and 8.
			int itemCnt = 0;
			for (int i=0;i<numberOfSections;i++) {
				sectionPositions[i] = itemCnt;
				if (sectionCounts[i] > 0){
					itemCnt +=sectionCounts[i];
				}
			}
		}
	}

    /**
     * Reports section 0 for every position.
     */
    public int getSectionForPosition(int position) {
        return 0;
    }
}
