/*
 * Installed through @Config, this shadow answers every getSearchableInfo call with one
 * SearchableInfo built from manifest meta-data. SearchTest also calls searchable() directly to
 * drive SearchManager.getSuggestions.
 */
package com.ixrelix.aliasgar.qamoos;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Robolectric's SearchManager finds no searchable for any activity, so no search dialog opens. This
 * one resolves it as the system does: the application's android.app.default_searchable names the
 * searchable activity, whose android.app.searchable meta-data describes the search.
 */
@Implements(SearchManager.class)
public class SearchableShadow extends ShadowSearchManager {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName launchActivity) {
        // launchActivity is ignored, so the word list and the results screen both get the app-wide
        // default searchable.
        return searchable();
    }

    static SearchableInfo searchable() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = app.metaData.getString("android.app.default_searchable");
            // The class name is the package name concatenated with the meta-data value, so that
            // value must be a dot-prefixed short name.
            ActivityInfo activity = pm.getActivityInfo(
                    new ComponentName(context.getPackageName(), context.getPackageName() + name),
                    PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(context, activity, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or activity means the manifest is not what the tests need, so
            // setup fails loudly instead of returning null.
            throw new AssertionError(e);
        }
    }
}
