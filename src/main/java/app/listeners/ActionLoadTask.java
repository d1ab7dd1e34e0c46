/*
 * Loads the entries of an action chooser off the main thread and then builds its tabbed pager.
 * doInBackground fills five lists owned by the activity: general, system and media entries from
 * fixed item ids, then launcher apps and shortcut-creating activities queried from PackageManager.
 * onPostExecute turns each non-empty list into a tab key in allItems, creates the pager adapter
 * and links the tab strip to it. The activity is held only weakly, and both phases do nothing once
 * it has been collected. The lists are written on the background thread and read back on the main
 * thread in onPostExecute.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;
import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.ActionChooserPagerAdapter;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.boommenu.AppSettings;
import config.AppContextHolder;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionLoadTask extends AsyncTask<Void, Void, Void> {
   /**
    * Read only in mode 2010, where any value other than 16 adds a hand-built link entry.
    */
   public final int extra;
   /**
    * Chooser mode: 2010 and the range 2000 to 2006 change which entries are added.
    */
   public final int mode;
   /**
    * Weak so a pending task does not keep a finished activity alive; each phase re-reads it and
    * stops on null.
    */
   public final WeakReference<ActionChooserActivity> activityRef;

   public ActionLoadTask(ActionChooserActivity activity, int mode, int extra) {
      this.activityRef = new WeakReference<>(activity);
      this.mode = mode;
      this.extra = extra;
   }

   @Override
   public final Void doInBackground(Void... params) {
      ActionChooserActivity activity = this.activityRef.get();
      if (activity == null) {
         return null;
      }
      int mode = this.mode;
      boolean ignoreShortcuts;
      // Modes 2000 through 2006 set the flag. When it is set, each non-empty list gets an extra
      // entry created with id 17, inserted after the list is filled.
      if (mode == 2000 || mode == 2001 || mode == 2002 || mode == 2003 || mode == 2004 || mode == 2006 || mode == 2005) {
         ignoreShortcuts = true;
      } else {
         ignoreShortcuts = false;
      }
      BoomMenuItem menuItem;
      {
         // Every entry is inserted at index 0, so each list ends up in the reverse of the add
         // order, ahead of anything it already held. For example, adding 44, then 43, then 42
         // leaves [42, 43, 44], so a new id must be added at the point that gives its intended
         // display position.
         menuItem = BoomMenuItem.createCustomItem(-1, 44);
         ArrayList<BoomMenuItem> items = activity.generalItems;
         items.add(0, menuItem);
         items.add(0, BoomMenuItem.createCustomItem(-1, 43));
         items.add(0, BoomMenuItem.createCustomItem(-1, 42));
         // Added only on API 23 and up; the other SDK_INT checks below gate single entries the
         // same way, at 23 or 24.
         if (Build.VERSION.SDK_INT >= 23) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 48));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 34));
         items.add(0, BoomMenuItem.createCustomItem(-1, 46));
         items.add(0, BoomMenuItem.createCustomItem(-1, 38));
         items.add(0, BoomMenuItem.createCustomItem(-1, 45));
         items.add(0, BoomMenuItem.createCustomItem(-1, 7));
         items.add(0, BoomMenuItem.createCustomItem(-1, 50));
         items.add(0, BoomMenuItem.createCustomItem(-1, 9));
         items.add(0, BoomMenuItem.createCustomItem(-1, 22));
         items.add(0, BoomMenuItem.createCustomItem(-1, 20));
         items.add(0, BoomMenuItem.createCustomItem(-1, 49));
         // Mode 2010 leaves out the entry created with id 16.
         if (mode != 2010) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 16));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 14));
         // In mode 2010, unless extra is 16, a type-4 entry is built field by field. Its
         // packageName holds the next increment key from AppSettings as a string, and its time is
         // the current clock minus one millisecond. It is inserted after id 14, so it comes before
         // it in the list.
         if (mode == 2010 && this.extra != 16) {
            long itemId = System.currentTimeMillis() + (long)-1;
            String key = String.valueOf(AppSettings.getInstance().nextBoomMenuIncrementKey());
            BoomMenuItem linkItem = new BoomMenuItem();
            linkItem.time = itemId;
            linkItem.customId = -1;
            linkItem.type = 4;
            linkItem.position = -1;
            linkItem.iconColor = -1;
            linkItem.contentUri = false;
            linkItem.name = null;
            linkItem.customName = null;
            linkItem.iconUri = null;
            linkItem.customIcon = null;
            linkItem.icon = null;
            linkItem.packageName = key;
            linkItem.activityName = null;
            linkItem.argInteger = 0L;
            linkItem.iconColorEnabled = false;
            items.add(0, linkItem);
         }

         // Inserted after the list is filled so it lands at index 0; the same step closes each of
         // the other lists.
         if (items.size() > 0 && ignoreShortcuts) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 17));
         }

         // items is reused for each activity list in turn; from here on, inserts go into
         // systemItems.
         items = activity.systemItems;
         if (Build.VERSION.SDK_INT >= 24) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 39));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 33));
         items.add(0, BoomMenuItem.createCustomItem(-1, 32));
         items.add(0, BoomMenuItem.createCustomItem(-1, 41));
         items.add(0, BoomMenuItem.createCustomItem(-1, 51));
         items.add(0, BoomMenuItem.createCustomItem(-1, 15));
         items.add(0, BoomMenuItem.createCustomItem(-1, 5));
         items.add(0, BoomMenuItem.createCustomItem(-1, 6));
         items.add(0, BoomMenuItem.createCustomItem(-1, 3));
         items.add(0, BoomMenuItem.createCustomItem(-1, 21));
         items.add(0, BoomMenuItem.createCustomItem(-1, 8));
         items.add(0, BoomMenuItem.createCustomItem(-1, 4));
         items.add(0, BoomMenuItem.createCustomItem(-1, 2));
         items.add(0, BoomMenuItem.createCustomItem(-1, 1));
         if (Build.VERSION.SDK_INT >= 23) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 29));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 31));
         items.add(0, BoomMenuItem.createCustomItem(-1, 30));
         items.add(0, BoomMenuItem.createCustomItem(-1, 47));
         items.add(0, BoomMenuItem.createCustomItem(-1, 18));
         items.add(0, BoomMenuItem.createCustomItem(-1, 19));
         items.add(0, BoomMenuItem.createCustomItem(-1, 13));
         items.add(0, BoomMenuItem.createCustomItem(-1, 12));
         items.add(0, BoomMenuItem.createCustomItem(-1, 11));
         items.add(0, BoomMenuItem.createCustomItem(-1, 10));
         if (items.size() > 0 && ignoreShortcuts) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 17));
         }

         // Media entries use the same prepend pattern: 27 is added first, so it ends up last.
         menuItem = BoomMenuItem.createCustomItem(-1, 27);
         items = activity.mediaItems;
         items.add(0, menuItem);
         items.add(0, BoomMenuItem.createCustomItem(-1, 26));
         items.add(0, BoomMenuItem.createCustomItem(-1, 25));
         items.add(0, BoomMenuItem.createCustomItem(-1, 24));
         if (Build.VERSION.SDK_INT >= 23) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 28));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 23));
         if (Build.VERSION.SDK_INT >= 23) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 35));
         }

         items.add(0, BoomMenuItem.createCustomItem(-1, 37));
         items.add(0, BoomMenuItem.createCustomItem(-1, 36));
         if (items.size() > 0 && ignoreShortcuts) {
            items.add(0, BoomMenuItem.createCustomItem(-1, 17));
         }

         // Uses the default locale and is handed to SortComparator for the two sorts below.
         Collator collator = Collator.getInstance();
         // Matches every activity a launcher would show (MAIN plus LAUNCHER). There is one
         // ResolveInfo per activity, so a package with two launcher activities yields two entries.
         Intent i = new Intent("android.intent.action.MAIN");
         i.addCategory("android.intent.category.LAUNCHER");
         PackageManager pm = activity.getPackageManager();

         for(ResolveInfo ri : pm.queryIntentActivities(i, 0)) {
            ActivityInfo ai = ri.activityInfo;
            String packageName = ai.packageName;
            String activityName = ai.name;
            if (!TextUtils.isEmpty(packageName)) {
               // Skips the package stored under this setting key (with a built-in default),
               // comparing without case. It also skips any activity whose class name contains
               // LauncherLockScreenActivity.
               String flashlightId = AppContextHolder.getInstance().getString("v1_pkg_flashlight", "com.welsaro.flashlight");
               if (!flashlightId.equalsIgnoreCase(packageName)) {
                  if (!TextUtils.isEmpty(activityName) && activityName.contains("LauncherLockScreenActivity")) {
                     continue;
                  }

                  try {
                     // createPackageContext throws if the package cannot be opened.
                     // getResourceTypeName and getResourceEntryName throw if the id can't be
                     // resolved in that package's resources. In either case the catch builds the
                     // entry from the loaded drawable instead.
                     int resourceId = ri.activityInfo.getIconResource();
                     Context packageContext = activity.createPackageContext(packageName, 0);
                     Resources resources = packageContext.getResources();
                     Uri iconUri = new Uri.Builder()
                        .scheme("android.resource")
                        .authority(packageName)
                        .path(resources.getResourceTypeName(resourceId))
                        .path(resources.getResourceEntryName(resourceId))
                        .path(String.valueOf(resourceId))
                        .build();
                     items = activity.applicationItems;
                     String name = ri.activityInfo.loadLabel(pm).toString();
                     menuItem = BoomMenuItem.createAppItem(iconUri, packageName, activityName, name);
                     items.add(menuItem);
                  } catch (Exception e) {
                     // Fall back to the loaded icon when the icon resource can't be addressed
                     String name = ri.activityInfo.loadLabel(pm).toString();
                     Drawable icon = ri.activityInfo.loadIcon(pm);
                     // Built by hand as type 1, holding the Drawable directly with no icon URI;
                     // time is the current clock minus one millisecond.
                     long itemId = System.currentTimeMillis() + (long)-1;
                     menuItem = new BoomMenuItem();
                     menuItem.time = itemId;
                     menuItem.customId = -1;
                     menuItem.type = 1;
                     menuItem.position = -1;
                     menuItem.iconColor = -1;
                     menuItem.contentUri = false;
                     menuItem.name = name;
                     menuItem.customName = name;
                     menuItem.iconUri = null;
                     menuItem.customIcon = null;
                     menuItem.icon = icon;
                     menuItem.packageName = packageName;
                     menuItem.activityName = activityName;
                     menuItem.argInteger = 0L;
                     menuItem.iconColorEnabled = false;
                     activity.applicationItems.add(menuItem);
                  }
               }
            }
         }

         // Sorted only after all apps are collected and before the leading entry is inserted, so
         // that entry stays first.
         Collections.sort(activity.applicationItems, new SortComparator(0, collator));
         if (activity.applicationItems.size() > 0 && ignoreShortcuts) {
            activity.applicationItems.add(0, BoomMenuItem.createCustomItem(-1, 17));
         }

         // Activities that can create a shortcut, queried with the CREATE_SHORTCUT action and no
         // data.
         List<ResolveInfo> shortcutItems = pm.queryIntentActivities(new Intent("android.intent.action.CREATE_SHORTCUT", null), 0);

         for(ResolveInfo ri : shortcutItems) {
            ActivityInfo ai = ri.activityInfo;
            String packageName = ai.packageName;
            String activityName = ai.name;
            // Entries from this package are left out, compared without case.
            if (!"com.welsaro.screenlock".equalsIgnoreCase(packageName)) {
               // Unlike the launcher loop, there is no fallback here: an entry whose package
               // context or icon resource can't be resolved is dropped.
               try {
                  int resourceId = ri.activityInfo.getIconResource();
                  Context packageContext = activity.createPackageContext(packageName, 0);
                  Resources resources = packageContext.getResources();
                  Uri iconUri = new Uri.Builder()
                     .scheme("android.resource")
                     .authority(packageName)
                     .path(resources.getResourceTypeName(resourceId))
                     .path(resources.getResourceEntryName(resourceId))
                     .path(String.valueOf(resourceId))
                     .build();
                  items = activity.appShortcutItems;
                  String name = ri.activityInfo.loadLabel(pm).toString();
                  menuItem = BoomMenuItem.createShortcutItem(iconUri, packageName, activityName, name);
                  items.add(menuItem);
               } catch (Exception e) {
               }
            }
         }

         // Sorted with a different SortComparator argument, again before the leading entry is
         // inserted.
         Collections.sort(activity.appShortcutItems, new SortComparator(1, collator));
         if (activity.appShortcutItems.size() > 0 && ignoreShortcuts) {
            activity.appShortcutItems.add(0, BoomMenuItem.createCustomItem(-1, 17));
         }

         return null;
      }
   }

   @Override
   public final void onPostExecute(Void unused) {
      // Runs on the main thread and does nothing if the activity is gone.
      ActionChooserActivity activity = this.activityRef.get();
      if (activity != null) {
         activity.showNoNetworkDialog(null, false);
         // allItems is rebuilt from scratch in this fixed order, with one key per non-empty list.
         // The pager's page count and the tab positions therefore depend on which lists have
         // entries.
         activity.allItems.clear();
         if (activity.generalItems.size() > 0) {
            activity.allItems.add("GENERAL");
         }

         if (activity.systemItems.size() > 0) {
            activity.allItems.add("SYSTEM");
         }

         if (activity.mediaItems.size() > 0) {
            activity.allItems.add("MEDIA");
         }

         if (activity.applicationItems.size() > 0) {
            activity.allItems.add("APPLICATIONS");
         }

         if (activity.appShortcutItems.size() > 0) {
            activity.allItems.add("APP_SHORTCUTS");
         }

         activity.viewPager = activity.findViewById(R.id.view_pager);
         // Turns off the pager's own state saving and keeps up to five pages built offscreen, one
         // for each possible tab.
         activity.viewPager.setSaveEnabled(false);
         activity.viewPager.setOffscreenPageLimit(5);
         ActionChooserPagerAdapter adapter = new ActionChooserPagerAdapter(
            activity,
            activity.allItems,
            activity.getLifecycle(),
            activity.multiSelectMode
         );
         activity.viewPager.setAdapter(adapter);
         activity.tabLayout = activity.findViewById(R.id.tab_layout);
         // 0 is TabLayout.MODE_SCROLLABLE, so the tabs scroll instead of sharing the width.
         activity.tabLayout.setTabMode(0);
         // attach must come after setAdapter because the mediator reads the adapter when attaching
         // and creates one tab per page. The getTabAt calls follow it for that reason.
         new com.google.android.material.tabs.TabLayoutMediator(activity.tabLayout, activity.viewPager, new ActionChooserListener(activity, 3)).attach();
         // Badges go on the first two tabs, whichever categories those turn out to be; getTabAt
         // returns null when there are fewer tabs.
         com.google.android.material.tabs.TabLayout.Tab generalTab = activity.tabLayout.getTabAt(0);
         if (generalTab != null) {
            com.google.android.material.badge.BadgeDrawable tab = generalTab.getOrCreateBadge();
            int tintColor = androidx.core.content.ContextCompat.getColor(activity, R.color.text_color_highlighted);
            // Sets the badge fill colour (the library redraws the badge when it changes).
            tab.setBackgroundColor(tintColor);
         }

         com.google.android.material.tabs.TabLayout.Tab systemTab = activity.tabLayout.getTabAt(1);
         if (systemTab != null) {
            com.google.android.material.badge.BadgeDrawable icon = systemTab.getOrCreateBadge();
            int color = androidx.core.content.ContextCompat.getColor(activity, R.color.text_color_highlighted);
            // Sets the badge fill colour (the library redraws the badge when it changes).
            icon.setBackgroundColor(color);
         }

         // The save button gets a click handler only in multi-select mode.
         if (activity.multiSelectMode) {
            activity.findViewById(R.id.btn_save).setOnClickListener(new ViewClickDispatcher(3, activity));
         }
      }
   }

   @Override
   public final void onPreExecute() {
      super.onPreExecute();
      System.currentTimeMillis();
   }
}
