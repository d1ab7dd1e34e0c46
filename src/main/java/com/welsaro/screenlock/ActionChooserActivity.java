/*
 * Lets the user pick boom menu actions from tabbed category lists, then either returns one item or
 * collects several when multi-select mode is on. The launch helpers write extras that onCreate
 * reads back; emptyItems decides the mode, and an ActionLoadTask is started for the action and
 * source type. Each CategoryFragment page wraps one of the activity's five category lists in a
 * ChooserAdapter and listens on local broadcasts for filter and selection changes.
 * handleItemSelected routes each tapped item. Plain items finish the activity or join
 * selectedItems. Shortcut-providing, hide-button, account and link items first open a picker,
 * dialog or editor, whose outcome returns through onActivityResult or the tagged listener objects.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import app.dialogs.OptionDialogs;

import callbacks.TaggedListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;
import java.util.Locale;

import app.backup.LocalBroadcastHelper;
import app.boommenu.Analytics;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.dialogs.AccountChooserFragment;
import app.dialogs.EditMenuItemFragment;
import app.dialogs.OptionDialogFragment;
import app.listeners.ActionLoadTask;
import app.listeners.ActionChooserDismissListener;
import app.listeners.ActionChooserItemListener;
import app.listeners.ActionChooserListener;
import app.listeners.ChooserAdapter;
import app.receivers.AppBroadcastReceiver;
import display.ScreenUtils;

/**
 * Lets the user choose boom menu actions from category pages, one or several at a time.
 */

@SuppressLint({"Registered"})
public class ActionChooserActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    // One tab page. It reads "category" and "isMultipleSelectMode" from its arguments and shows
    // the activity list that matches that category.
    public static class CategoryFragment extends Fragment {
        public boolean multipleSelectMode = false;
        public ChooserAdapter adapter = null;
        public RecyclerView recyclerView;

        /**
         * Created with the fragment so that the same instance is registered in onCreateView and
         * unregistered in onDestroyView.
         */
        public final ActionChooserReceiver updateReceiver = new ActionChooserReceiver(this);

        @Override // androidx.fragment.app.Fragment
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentActivity fragmentActivity = this.getActivity();
            // The page reads the host's category lists and filterQuery, so it only builds a list
            // inside ActionChooserActivity. Any other host gets the container back and nothing is
            // inflated or registered.
            if (!(fragmentActivity instanceof ActionChooserActivity)) {
                return container;
            }
            ActionChooserActivity activity = (ActionChooserActivity) fragmentActivity;
            // With no arguments the type stays empty, no branch below matches and adapter stays
            // null. With arguments but no "category" key, GENERAL is used.
            String type = "";
            Bundle args = this.getArguments();
            if (args != null) {
                type = args.getString("category", "GENERAL");
                multipleSelectMode = args.getBoolean("isMultipleSelectMode", false);
            }
            View rootView = activity.getLayoutInflater().inflate(R.layout.fragment_action_list, null, false);
            this.recyclerView = rootView.findViewById(R.id.list);
            // Matching ignores case, so "media" and "MEDIA" both pick mediaItems.
            if ("GENERAL".equalsIgnoreCase(type)) {
                adapter = new ChooserAdapter(activity, type, activity.generalItems, multipleSelectMode);
            } else if ("APPLICATIONS".equalsIgnoreCase(type)) {
                adapter = new ChooserAdapter(activity, type, activity.applicationItems, multipleSelectMode);
            } else if ("SYSTEM".equalsIgnoreCase(type)) {
                adapter = new ChooserAdapter(activity, type, activity.systemItems, multipleSelectMode);
            } else if ("MEDIA".equalsIgnoreCase(type)) {
                adapter = new ChooserAdapter(activity, type, activity.mediaItems, multipleSelectMode);
            } else if ("APP_SHORTCUTS".equalsIgnoreCase(type)) {
                adapter = new ChooserAdapter(activity, type, activity.appShortcutItems, multipleSelectMode);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // Every page listens for filter changes sent by refreshCountAndBroadcast. Only
            // multi-select pages also listen for selection-state updates.
            IntentFilter intentFilter = new IntentFilter();
            if (multipleSelectMode) {
                intentFilter.addAction(ACTION_UPDATE_MULTIPLE_SELECT_STATE);
            }
            intentFilter.addAction("com.welsaro.screenlock.ActionChooserActivity.action.CHANGE_FILTER");
            LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).registerReceiver(this.updateReceiver, intentFilter);
            // Reapplies a search that is already active, so a page created after the query was
            // typed shows filtered rows straight away.
            if (!TextUtils.isEmpty(activity.filterQuery)) {
                adapter.filter.filter(activity.filterQuery);
            }
            return rootView;
        }

        @Override // androidx.fragment.app.Fragment
        public final void onViewCreated(View view, Bundle savedInstanceState) {
        }

        @Override // androidx.fragment.app.Fragment
        public final void onDestroyView() {
            super.onDestroyView();
            // Any exception from unregistering is swallowed so the rest of the teardown still
            // runs.
            try {
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).unregisterReceiver(this.updateReceiver);
            } catch (Exception ignored) {
            }
            // Detaching the adapter drops the page's references to the activity's lists together
            // with the destroyed view.
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                adapter = null;
                recyclerView = null;
            }
        }
    }

    /**
     * Request source type
     */
    public int fromType = 2;

    // Local broadcast actions. CHANGE_FILTER must stay equal to the literal that CategoryFragment
    // registers for.
    private static final String ACTION_UPDATE_MULTIPLE_SELECT_STATE = "com.welsaro.screenlock.ActionChooserActivity.action.UPDATE_MULTIPLE_SELECT_STATE";
    private static final String ACTION_CHANGE_FILTER = "com.welsaro.screenlock.ActionChooserActivity.action.CHANGE_FILTER";
    private static final String ACTION_CREATE_APP_SHORTCUT = "com.welsaro.screenlock.boom_menu.action.ADD_APP_SHORTCUT";
    // Extra keys shared by the launch helpers, onCreate and the result built in finishWithItem.
    private static final String EXTRA_BOOM_MENU_ITEM = "boomMenuItem";
    private static final String EXTRA_ACTION_TYPE = "action_type";
    private static final String EXTRA_FROM_TYPE = "from_type";
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_DEFAULT_ACTION = "default_boom_menu_item";
    private static final String EXTRA_FROM_SERVICE = "from_service";
    private static final String EXTRA_EMPTY_ITEMS = "empty_items";

    private static final String CATEGORY_GENERAL = "GENERAL";
    private static final String CATEGORY_APPLICATIONS = "APPLICATIONS";
    private static final String CATEGORY_SYSTEM = "SYSTEM";
    private static final String CATEGORY_MEDIA = "MEDIA";
    private static final String CATEGORY_APP_SHORTCUTS = "APP_SHORTCUTS";

    // Read from EXTRA_ACTION_TYPE, with -1 if absent. It chooses the title and is sent back with
    // the chosen item.
    public int actionType;
    // True when the launcher was a Service. finishWithItem then broadcasts the item instead of
    // calling setResult, because no activity is waiting for a result.
    public boolean fromService;
    public int page;
    public int position;

    public BoomMenuItem defaultItem;
    public View countContainer;

    public final ArrayList<String> allItems = new ArrayList<>();
    public final ArrayList<BoomMenuItem> generalItems = new ArrayList<>();
    public final ArrayList<BoomMenuItem> applicationItems = new ArrayList<>();
    public final ArrayList<BoomMenuItem> systemItems = new ArrayList<>();
    public final ArrayList<BoomMenuItem> mediaItems = new ArrayList<>();
    public final ArrayList<BoomMenuItem> appShortcutItems = new ArrayList<>();

    // multiSelectMode is set in onCreate from emptyItems > 1. emptyItems is also the denominator
    // of the count text, and selectedCount mirrors selectedItems.size() after each add.
    public boolean multiSelectMode = false;
    public int emptyItems = -1;
    public int selectedCount = 0;
    public final ArrayList<BoomMenuItem> selectedItems = new ArrayList<>();
    // Package and launch target of the component whose shortcut picker was last opened in multi
    // mode. onActivityResult uses them to place a new account item after the matching general
    // entry.
    public String pendingPackage = "";
    public String pendingClassName = "";

    // Current search text; an empty string means no filter. It is broadcast to the pages by
    // refreshCountAndBroadcast.
    public String filterQuery = "";
    public SearchView searchView;
    public boolean searchExpanded;
    // Registered for the add-shortcut action only when a shortcut picker is launched; onDestroy
    // unregisters it.
    public final AppBroadcastReceiver filterReceiver = new AppBroadcastReceiver(7, this);

    // Opens the variant chooser in slot-filling form, with action type 2010 and request code 4000.
    // page, position and emptyItems are passed through and come back with the result.
    public static void startVariantForResult(Context context, int fromType, int page, int position, int emptyItems) {
        Intent intent = new Intent(context, ActionChooserVariantActivity.class);
        // A Service has no task and cannot receive onActivityResult. It therefore needs
        // FLAG_ACTIVITY_NEW_TASK, and the fromService extra makes the chooser answer by broadcast.
        boolean fromService = context instanceof Service;
        intent.putExtra(EXTRA_FROM_SERVICE, fromService);
        intent.putExtra(EXTRA_ACTION_TYPE, 2010);
        intent.putExtra(EXTRA_REQUEST_CODE, 4000);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_EMPTY_ITEMS, emptyItems);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        if (fromService) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // If the context is neither a Service nor an Activity, such as an application context,
        // nothing is launched.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 4000);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    // Opens the variant chooser for one action type. boomMenuItem travels as the default item,
    // which prefills the editor for customId 34 items.
    public static void startVariantWithItem(Context context, int fromType, int actionType, int requestCode, BoomMenuItem boomMenuItem) {
        Intent intent = new Intent(context, ActionChooserVariantActivity.class);
        intent.putExtra(EXTRA_ACTION_TYPE, actionType);
        boolean fromService = context instanceof Service;
        intent.putExtra(EXTRA_FROM_SERVICE, fromService);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_DEFAULT_ACTION, boomMenuItem);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        if (fromService) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public PermissionRequester permissionHelper;
    // Together these hold an account item that was tapped while READ_CONTACTS was missing, so
    // onResume can retry it after the permission screen.
    public boolean pendingContactsPermission = false;
    public BoomMenuItem pendingItem = null;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public TextView countText;
    private static final int REQUEST_CONTACTS_PERMISSION = 10001;

    // Maps the action type to a title resource: for example 2003 gives the swipe-up title, while
    // 2008 and 2009 reuse the single-tap title. Codes with no branch, such as 2010 or -1, keep the
    // generic choose-action title.
    public final void updateTitle() {
        String title = getString(R.string.chooser_title_choose_action);
        if (actionType == 2007) {
            title = getString(R.string.action_title_assistant);
        } else if (actionType == 2000) {
            title = getString(R.string.action_title_single_tap);
        } else if (actionType == 2001) {
            title = getString(R.string.action_title_double_tap);
        } else if (actionType == 2002) {
            title = getString(R.string.action_title_long_press);
        } else if (actionType == 2003) {
            title = getString(R.string.action_title_swipe_up);
        } else if (actionType == 2004) {
            title = getString(R.string.action_title_swipe_down);
        } else if (actionType == 2005) {
            title = getString(R.string.action_title_swipe_right);
        } else if (actionType == 2006) {
            title = getString(R.string.action_title_swipe_left);
        } else if (actionType == 2008) {
            title = getString(R.string.action_title_single_tap);
        } else if (actionType == 2009) {
            title = getString(R.string.action_title_single_tap);
        } else if (actionType == 2011) {
            title = getString(R.string.action_title_shake);
        } else if (actionType == 2012) {
            title = getString(R.string.accessibility_button_action);
        }
        this.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent every field keeps its initializer. emptyItems then stays -1, which
        // means single-select mode.
        if (intent != null) {
            this.fromService = intent.getBooleanExtra(EXTRA_FROM_SERVICE, false);
            this.actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, -1);
            intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
            this.defaultItem = intent.getParcelableExtra(EXTRA_DEFAULT_ACTION);
            this.page = intent.getIntExtra(EXTRA_PAGE, -1);
            this.position = intent.getIntExtra(EXTRA_POSITION, -1);
            // Defaults to 1, so a launch without this extra is single-select. Only values above 1
            // turn on multi-select.
            this.emptyItems = intent.getIntExtra(EXTRA_EMPTY_ITEMS, 1);
            this.fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 2);
        }
        multiSelectMode = emptyItems > 1;

        updateTitle();
        this.setContentView(R.layout.activity_action_chooser);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Color.RED is used only when the theme does not resolve colorSurface.
            int primaryColor = MaterialColors.getColor(this, R.attr.colorSurface, Color.RED);
            ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        countContainer = findViewById(R.id.countContainer);
        countText = findViewById(R.id.countText);

        // Result code 0 is RESULT_CANCELED. It stands until finishWithItem sets RESULT_OK, so
        // backing out reports a cancel.
        setResult(0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


        ActionLoadTask task = new ActionLoadTask(this, actionType, fromType);
        task.execute();
        permissionHelper = new PermissionRequester(this);
        showNoNetworkDialog(null, true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_action_chooser, menu);
        MenuItem actionItem = menu.findItem(R.id.menu_item_search);
        if (actionItem != null) {
            // Tints the search icon to the theme's on-surface color. The query text, focus and
            // close events of the SearchView go to tagged listener objects that hold this
            // activity.
            int iconColor = MaterialColors.getColor(this, R.attr.colorOnSurface, Color.RED);
            actionItem.getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            // The cast requires the menu's search item to declare the appcompat SearchView as its
            // action view.
            searchView = (SearchView) actionItem.getActionView();
            searchView.setOnQueryTextListener(new ActionChooserDismissListener(this, 0));
            searchView.setOnQueryTextFocusChangeListener(new
                    TaggedListener(3, this));
            searchView.setOnCloseListener(new ActionChooserListener(this, 2));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the pager adapter lets the category pages be released with the activity.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        // filterReceiver is only registered once a shortcut picker has been opened, so a failed
        // unregister is ignored.
        try {
            LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).unregisterReceiver(filterReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingContactsPermission && pendingItem != null) {
            // The flag is cleared before the check, so a denied permission is not retried on every
            // later resume; pendingItem is kept while the permission is still missing.
            pendingContactsPermission = false;
            String[] missingPermissions = ScreenUtils.concat(new String[][]{
                    {Manifest.permission.READ_CONTACTS}});
            if (!PermissionRequester.hasMissingPermission(missingPermissions)) {
                // Now that the permission is present, repeating the selection passes the
                // permission check and reaches the account chooser.
                handleItemSelected(pendingItem);
                pendingItem = null;
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "BoomMenuChooser";
    }

    // Re-renders the title and count, then broadcasts filterQuery to every registered page. For
    // example, selectedCount 2 and emptyItems 5 give "<action_add> (2/5)". The count bar is hidden
    // while nothing is selected.
    public final void refreshCountAndBroadcast() {
        updateTitle();
        countText.setText(String.format(Locale.getDefault(), "%s (%d/%d)",
                getString(R.string.action_add), selectedCount, emptyItems));
        countContainer.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);

        Intent intent = new Intent(ACTION_CHANGE_FILTER);
        intent.putExtra("filterQuery", filterQuery);
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
    }

    // A count of 0 or more is appended, for example "<media tab name> (12)"; a negative count
    // shows the bare tab name. A category with no branch leaves the tab text unchanged.
    public final void updateTabTitle(com.google.android.material.tabs.TabLayout.Tab tab, String category, int count) {
        if (CATEGORY_GENERAL.equalsIgnoreCase(category)) {
            if (count >= 0) {
                tab.setText(String.format(Locale.getDefault(), "%1$s (%2$d)", getString(R.string.chooser_tab_general), count));
            } else {
                tab.setText(R.string.chooser_tab_general);
            }
        } else if (CATEGORY_APPLICATIONS.equalsIgnoreCase(category)) {
            if (count >= 0) {
                tab.setText(String.format(Locale.getDefault(), "%1$s (%2$d)", getString(R.string.chooser_tab_applications), count));
            } else {
                tab.setText(R.string.chooser_tab_applications);
            }
        } else if (CATEGORY_SYSTEM.equalsIgnoreCase(category)) {
            if (count >= 0) {
                tab.setText(String.format(Locale.getDefault(), "%1$s (%2$d)", getString(R.string.chooser_tab_system), count));
            } else {
                tab.setText(R.string.chooser_tab_system);
            }
        } else if (CATEGORY_MEDIA.equalsIgnoreCase(category)) {
            if (count >= 0) {
                tab.setText(String.format(Locale.getDefault(), "%1$s (%2$d)", getString(R.string.chooser_tab_media), count));
            } else {
                tab.setText(R.string.chooser_tab_media);
            }
        } else if (CATEGORY_APP_SHORTCUTS.equalsIgnoreCase(category)) {
            if (count >= 0) {
                tab.setText(String.format(Locale.getDefault(), "%1$s (%2$d)", getString(R.string.chooser_tab_app_shortcuts), count));
            } else {
                tab.setText(R.string.chooser_tab_app_shortcuts);
            }
        }
    }

    private static final int REQUEST_CREATE_APP_SHORTCUTS = 10000;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shortcut result: it needs RESULT_OK plus EXTRA_SHORTCUT_INTENT. The whole result intent
        // is forwarded as an extra of the add-shortcut local broadcast, which filterReceiver was
        // registered for when the picker opened. Without the shortcut intent the user gets a
        // not-supported toast.
        if (requestCode == REQUEST_CREATE_APP_SHORTCUTS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Intent shortCut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (shortCut == null) {
                    String str = getString(R.string.feature_not_supported);
                    ScreenLockUtils.showToast(str);
                } else {
                    Intent intent = new Intent(ACTION_CREATE_APP_SHORTCUT);
                    intent.putExtra("com.welsaro.screenlock.boom_menu.shortcut.INTENT", data);
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                }
            }
            // Runs for every result under this request code, cancelled ones included, so the count
            // and pages are refreshed.
            refreshCountAndBroadcast();
        }
        // Account results come back under this code. Both the "accountType" and "authAccount"
        // extras must be non-empty for an item to be built.
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String accountType = data.getStringExtra("accountType");
                String accountName = data.getStringExtra("authAccount");
                if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountName)) {
                    // The account type is stored in activityName and the account name in
                    // packageName of a custom item with id 48.
                    BoomMenuItem item = BoomMenuItem.createCustomItem(position, 48);
                    item.activityName = accountType;
                    item.packageName = accountName;
                    if (multiSelectMode) {
                        // Finds the first general entry whose package and launch target equal the
                        // pending ones, and inserts the account item right after it unless the
                        // display names match ignoring case. The loop stops at that entry. Without
                        // a match nothing is inserted, but the item is still selected.
                        for (int i = 0; i < generalItems.size(); i++) {
                            BoomMenuItem bmi = generalItems.get(i);
                            if (!TextUtils.isEmpty(bmi.packageName)
                                    && bmi.packageName.equalsIgnoreCase(pendingPackage)) {
                                if (!TextUtils.isEmpty(bmi.getLaunchTarget())
                                        && bmi.getLaunchTarget().equalsIgnoreCase(pendingClassName)) {
                                    if (!item.getDisplayName().equalsIgnoreCase(bmi.getDisplayName())) {
                                        generalItems.add(i + 1, item);
                                    }
                                    break;
                                }
                            }
                        }
                        selectedItems.add(item);
                        selectedCount = selectedItems.size();
                        refreshCountAndBroadcast();
                    } else {
                        // In single mode the account item is returned at once.
                        finishWithItem(item);
                    }
                }
            }
            // Also runs after the refresh inside the multi-select branch, and for cancelled or
            // empty results.
            refreshCountAndBroadcast();
        }
    }

    /**
     * Closes an open search first; otherwise defers to the base class.
     */
    @Override
    public final void handleBack(boolean fromUser) {
        if (searchExpanded) {
            if (searchView != null) {
                // Collapsing the SearchView can run its listeners. The check below returns if
                // searchExpanded is already false, otherwise it is cleared here; in both cases the
                // activity stays open.
                searchView.setIconified(true);
            }
            if (!searchExpanded) {
                return;
            }

            searchExpanded = false;
        } else {
            super.handleBack(false);
        }
    }

    // Returns the item with its action type, page and position. For a service caller the same
    // intent gets the ADD_NEW_ACTION action and is sent as a local broadcast; otherwise it becomes
    // the RESULT_OK data. The activity always finishes with a fade.
    public final void finishWithItem(BoomMenuItem item) {
        Intent result = new Intent();
        result.putExtra(EXTRA_BOOM_MENU_ITEM, item);
        result.putExtra(EXTRA_ACTION_TYPE, actionType);
        result.putExtra(EXTRA_PAGE, page);
        result.putExtra(EXTRA_POSITION, position);

        if (fromService) {
            result.setAction("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(result);
        } else {
            setResult(Activity.RESULT_OK, result);
        }
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Returns the first selected item that equals input under per-type rules, or null. Null
    // entries are skipped, and items of different types never match.
    public final BoomMenuItem findExistingItem(BoomMenuItem input) {
        for (BoomMenuItem bmi : selectedItems) {
            if (bmi == null) {
                continue;
            }

            boolean isMatch = false;
            // Types 1 and 4 compare packageName ignoring case, and type 3 compares time. Type 2
            // needs the same customId, and ids 48 and 34 also need the same time; for example, two
            // id 48 items with different times do not match.
            if (bmi.type == 1 && input.type == 1) {
                isMatch = bmi.packageName.equalsIgnoreCase(input.packageName);
            } else if (bmi.type == 4 && input.type == 4) {
                isMatch = bmi.packageName.equalsIgnoreCase(input.packageName);
            } else if (bmi.type == 2 && input.type == 2) {
                if (bmi.customId == input.customId) {
                    if (bmi.customId == 48) {
                        isMatch = bmi.time == input.time;
                    } else if (bmi.customId == 34) {
                        isMatch = bmi.time == input.time;
                    } else {
                        isMatch = true;
                    }
                }
            } else if (bmi.type == 3 && input.type == 3) {
                isMatch = bmi.time == input.time;
            }
            if (isMatch) {
                return bmi;
            }
        }
        return null;
    }

    public final void handleItemSelected(BoomMenuItem item) {
        // Multi-select: items go into selectedItems unless they first need input. This branch
        // always returns before the single-select code below.
        if (multiSelectMode) {
            // An app that provides shortcuts (contentUri and customId -1) has its
            // ACTION_CREATE_SHORTCUT activity opened. Its component is remembered for placing a
            // later account item.
            if (item.contentUri && item.customId == -1) {
                try {
                    pendingPackage = item.packageName;
                    pendingClassName = item.getLaunchTarget();
                    Intent pickShortCut = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                    pickShortCut.setComponent(new ComponentName(item.packageName, item.getLaunchTarget()));
                    startActivityForResult(pickShortCut, REQUEST_CREATE_APP_SHORTCUTS);

                    // The receiver is registered after the picker starts so that the broadcast
                    // sent from onActivityResult finds it.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_CREATE_APP_SHORTCUT);
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).registerReceiver(filterReceiver, filter);
                } catch (SecurityException e) {
                    Analytics.logException(e, "create app shortcut");
                    String str = getString(R.string.app_launch_failed);
                    ScreenLockUtils.showToast(str);
                }
            } else if (item.customId == 20) {
                String[] actionItems = new String[]{
                        getString(R.string.hide_button_briefly),
                        getString(R.string.hide_button_always),
                        getString(R.string.hide_button_for_a_while),
                        getString(R.string.hide_button_in_current_app)
                };
                OptionDialogFragment dialog = OptionDialogs.create(true);
                dialog.dismissListener = new ActionChooserListener(this, 4);
                dialog.setItems(actionItems, -1,
                        new ActionChooserItemListener(this, item, 0), true);
                dialog.titleResId = R.string.hide_button_dialog_title;
                dialog.showSafely(getSupportFragmentManager(), "hide fb btn chooser dlg");
            } else if (item.customId == 48) {
                // An unconfigured account item, with no package and no target, needs an account
                // picked. On API 26 and later READ_CONTACTS is checked first, while older releases
                // go straight to the chooser. An item that is already configured is added
                // directly.
                if (TextUtils.isEmpty(item.packageName) && TextUtils.isEmpty(item.getLaunchTarget())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String[] missingPermissions = ScreenUtils.concat(new String[][]{
                                {Manifest.permission.READ_CONTACTS}});
                        if (PermissionRequester.hasMissingPermission(missingPermissions)) {
                            permissionHelper.requestPermissions(missingPermissions, false);
                            // Refreshes before returning so the count and pages stay current while
                            // the permission screen is shown.
                            refreshCountAndBroadcast();
                            pendingContactsPermission = true;
                            pendingItem = item;
                            return;
                        }
                    }
                    AccountChooserFragment chooser = new AccountChooserFragment();
                    chooser.setCancelable(false);
                    chooser.callback = new ActionChooserDismissListener(this, 1);
                    chooser.showSafely(getSupportFragmentManager(), "account chooser");
                } else {
                    selectedItems.add(item);
                    selectedCount = selectedItems.size();
                    refreshCountAndBroadcast();
                }
            } else if (item.customId == 34) {
                // An unconfigured customId 34 item opens the editor on a clone, so edits leave the
                // listed item unchanged. The launch default item, when present, prefills its
                // target and URI-encoded package.
                if (TextUtils.isEmpty(item.packageName) && TextUtils.isEmpty(item.getLaunchTarget())) {
                    BoomMenuItem editItem = item.clone();
                    if (defaultItem != null) {
                        editItem.activityName = defaultItem.getLaunchTarget();
                        editItem.packageName = Uri.encode(defaultItem.packageName);
                    }
                    EditMenuItemFragment editor = EditMenuItemFragment.newInstance(editItem);
                    editor.setCancelable(false);
                    editor.cancelTarget = new ActionChooserListener(this, 5);
                    editor.saveTarget = new ActionChooserListener(this, 6);
                    editor.showSafely(getSupportFragmentManager(), "create website link");
                } else {
                    selectedItems.add(item);
                    selectedCount = selectedItems.size();
                    refreshCountAndBroadcast();
                }
            } else {
                // Any other item is added straight away; this path does not check selectedItems
                // for duplicates.
                selectedItems.add(item);
                selectedCount = selectedItems.size();
                refreshCountAndBroadcast();
            }
            return;
        }

        // Single-select: any contentUri item opens the shortcut picker, whatever its customId. If
        // that fails, the chooser finishes with RESULT_CANCELED.
        if (item.contentUri) {
            try {
                Intent pickShortCut = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                pickShortCut.setComponent(new ComponentName(item.packageName, item.getLaunchTarget()));
                startActivityForResult(pickShortCut, REQUEST_CREATE_APP_SHORTCUTS);

                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_CREATE_APP_SHORTCUT);
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).registerReceiver(filterReceiver, filter);
            } catch (SecurityException e) {
                Analytics.logException(e, "create app shortcut");
                String str = getString(R.string.app_launch_failed);
                ScreenLockUtils.showToast(str);

                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else if (item.customId == 20) {
            String[] actionItems = new String[]{
                    getString(R.string.hide_button_briefly),
                    getString(R.string.hide_button_always),
                    getString(R.string.hide_button_for_a_while),
                    getString(R.string.hide_button_in_current_app)
            };
            OptionDialogFragment dialog = OptionDialogs.create(true);
            dialog.setItems(actionItems, -1,
                    new ActionChooserItemListener(this, item, 1), true);
            dialog.titleResId = R.string.hide_button_dialog_title;
            dialog.showSafely(getSupportFragmentManager(), "hide fb btn chooser dlg");
        } else if (item.customId == 48) {
            // Unlike multi mode, this checks READ_CONTACTS on every API level.
            String[] missingPermissions = ScreenUtils.concat(new String[][]{
                    {Manifest.permission.READ_CONTACTS}});
            if (PermissionRequester.hasMissingPermission(missingPermissions)) {
                permissionHelper.requestPermissions(missingPermissions, false);
                refreshCountAndBroadcast();
                pendingContactsPermission = true;
                pendingItem = item;
                return;
            }
            AccountChooserFragment chooser = new AccountChooserFragment();
            chooser.setCancelable(false);
            chooser.callback = new ActionChooserDismissListener(this, 2);
            chooser.showSafely(getSupportFragmentManager(), "account chooser");
        } else if (item.customId == 34) {
            // The defaults are written onto the tapped item itself, and the editor then receives a
            // clone of it.
            if (defaultItem != null) {
                item.activityName = defaultItem.getLaunchTarget();
                item.packageName = Uri.encode(defaultItem.packageName);
            }
            EditMenuItemFragment editor = EditMenuItemFragment.newInstance(item.clone());
            editor.setCancelable(false);
            editor.cancelTarget = new ActionChooserListener(this, 0);
            editor.saveTarget = new ActionChooserListener(this, 1);
            editor.showSafely(getSupportFragmentManager(), "create website link");
        } else {
            // Any other item is returned immediately through finishWithItem.
            finishWithItem(item);
        }
    }
}
