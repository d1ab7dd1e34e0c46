/*
 * Lets the user keep an ordered set of icons in a single horizontal row, reorder them by
 * long-press dragging, and choose how often the icon changes and whether in random order. onCreate
 * loads the saved icons, drops user icons whose file is gone, wraps the adapter in a drag-drop
 * manager, reads the stored interval and random flag, and registers a local broadcast receiver for
 * user-icon removal. onActivityResult adds an icon picked under request 1000 and refreshes the add
 * button through updateEnabledState. onDestroy unregisters the receiver and releases the drag
 * manager, the list view and the wrapper adapter that onCreate set up.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ui.IconsActionClickListener;
import ui.IconsPanelClickListener;
import app.listeners.MultipleIconsAdapter;
import app.listeners.TaskDispatcher;

import app.boommenu.ScreenLockUtils;
import app.boommenu.AppSettings2;

import app.dialogs.OptionDialogFragment;

import app.backup.LocalBroadcastHelper;
import app.receivers.AppBroadcastReceiver;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import compat.DrawableLoader;

public class MultipleIconsSettingActivity extends BaseActivity {

    public static final int NO_FLAGS = 0;

    /**
     * The drag-and-drop manager wraps iconAdapter, attaches to iconList and is released in
     * onDestroy.
     */
    public RecyclerViewDragDropManager reorderHelper;
    /**
     * This adapter is the one actually set on iconList; iconAdapter is reached through it and
     * holds the item list.
     */
    public RecyclerView.Adapter wrapperAdapter;

    public RecyclerView iconList;
    public GridLayoutManager layoutManager;
    public MultipleIconsAdapter iconAdapter;
    public ViewGroup durationPanel;
    public ViewGroup randomPanel;

    /**
     * Labels are in the same order as the durations matched in updateDurationLabel: 5, 10, 15 and
     * 30 seconds, then one minute, hour, day and week.
     */
    public final ArrayList<String> durationLabels = new ArrayList<>();
    /**
     * Icon change interval in milliseconds, loaded in onCreate; updateDurationLabel resets it to
     * 60000 when it matches none of the offered values.
     */
    public long iconChangeDuration;
    public boolean randomChange;
    public OptionDialogFragment dialogBuilder;


    @Override
    public final String getScreenName() {
        return "MultipleIconsSettings";
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen icon arrives under the extra "com.welsaro.screenlockSelectedIcon".
        if (requestCode == 1000) {
            // Only a successful pick with a non-null icon changes the list; a cancelled pick
            // leaves it as it is.
            if (resultCode == Activity.RESULT_OK) {
                IconInfo iconInfo = data.getParcelableExtra("com.welsaro.screenlockSelectedIcon");
                if (iconInfo != null && iconAdapter != null) {
                    ArrayList<IconInfo> iconList = iconAdapter.items;
                    int positionToAdd = iconList.size() - 1; // insert before the last item
                    // With three items, positionToAdd is 2: the new icon lands at index 2, the old
                    // last item moves to index 3, and the change is reported as one insertion.
                    iconList.add(positionToAdd, iconInfo);
                    iconAdapter.notifyItemInserted(positionToAdd);

                    // scrollRequired is set before the task is posted 200 ms later, after the
                    // insertion has already been reported to the adapter.
                    scrollRequired = true;
                    Handler handler = new Handler();
                    final TaskDispatcher tagSetterTask = new TaskDispatcher(2, this);
                    handler.postDelayed(tagSetterTask, 200);

                    // The list grew, so the add button may now become enabled.
                    updateEnabledState();
                }
            }
        }
    }

    @Override // from BaseActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_icons_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The toolbar colour comes from the colorToolbar theme attribute, with red used when
            // the attribute cannot be resolved.
            int toolbarColor = MaterialColors.getColor(this, R.attr.colorToolbar, Color.RED);
            Drawable colorDrawable = new ColorDrawable(toolbarColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        TextView tipsDoubleClick = (TextView) findViewById(R.id.tips_duration);
        Locale.getDefault();
        String strTipsDoubleClick = "* " + getString(R.string.title_change_interval);
        tipsDoubleClick.setText(strTipsDoubleClick);

        TextView tipsRemoveIcon = (TextView) findViewById(R.id.tips_switch_iconset);
        Locale.getDefault();
        String strTipsRemoveIcon = "* " + getString(R.string.multi_icons_reorder_help);
        tipsRemoveIcon.setText(strTipsRemoveIcon);

        iconList = (RecyclerView) findViewById(R.id.icon_list);
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

        reorderHelper = new RecyclerViewDragDropManager();
        Drawable dragShadow = DrawableLoader.getDrawable(this, R.drawable.material_shadow_static_z6_9patch);
        // The cast requires this drawable to load as a nine-patch; otherwise a ClassCastException
        // is thrown.
        reorderHelper.setDraggingItemShadowDrawable((NinePatchDrawable) dragShadow);
        // Dragging starts only after a 750 ms long press and never on movement, leaving plain
        // swipes to scroll the row.
        reorderHelper.setInitiateOnLongPress(true);
        reorderHelper.setInitiateOnMove(false);
        reorderHelper.setLongPressTimeout(750);

        reorderHelper.setDragStartItemAnimationDuration(250);
        reorderHelper.setDraggingItemAlpha(0.8f);
        reorderHelper.setDraggingItemScale(1.3f);
        reorderHelper.setDraggingItemRotation(15.0f);

        List<IconInfo> icons = AppSettings2.getMultiIconsSettings().getIconKeyList();
        ArrayList<IconInfo> iconArray = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            IconInfo iconInfo = icons.get(i);
            // user icons are only listed while their file still exists
            if (iconInfo.mSourceType == 4) {
                String iconPath = ScreenLockUtils.getUserIconPath(this, iconInfo.mKey);
                if (new File(iconPath).exists()) {
                    iconArray.add(iconInfo);
                }
            } else {
                iconArray.add(iconInfo);
            }
        }
        iconAdapter = new MultipleIconsAdapter(this, iconArray);
        // The wrapped adapter, not iconAdapter, is set on the view so the drag manager sees the
        // items, while inserts still go through iconAdapter.
        wrapperAdapter = reorderHelper.createWrappedAdapter(iconAdapter);

        RecyclerView.ItemAnimator animator = new DraggableItemAnimator();

        iconList.setLayoutManager(layoutManager);
        iconList.setAdapter(wrapperAdapter);
        iconList.setItemAnimator(animator);

        Context context = ScreenLockUtils.appContext;
        reorderHelper.attachRecyclerView(iconList);

        // The add button's state is set once the adapter exists; before that, updateEnabledState
        // returns at once.
        updateEnabledState();

        durationLabels.add(getString(R.string.seconds_fmt, 5));
        durationLabels.add(getString(R.string.seconds_fmt, 10));
        durationLabels.add(getString(R.string.seconds_fmt, 15));
        durationLabels.add(getString(R.string.seconds_fmt, 30));
        durationLabels.add(getString(R.string.one_minute));
        durationLabels.add(getString(R.string.one_hour));
        durationLabels.add(getString(R.string.one_day));
        durationLabels.add(getString(R.string.one_week));

        // 60 * 1000 = 60000 ms, one minute, which is also the value updateDurationLabel falls back
        // to.
        final long DEFAULT_ICON_CHANGE_DURATION = 60 * 1000;
        iconChangeDuration = AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getLong("IconChangeDuration", DEFAULT_ICON_CHANGE_DURATION);

        // Random order defaults to off when it was never saved.
        randomChange = AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getBoolean("RandomChange", false);

        durationPanel = (ViewGroup) findViewById(R.id.duration_panel);
        durationPanel.findViewById(R.id.divider).setVisibility(View.GONE);

        Button actionSelector = (Button) durationPanel.findViewById(R.id.action);
        actionSelector.setOnClickListener(durationClickListener);

        TextView title = (TextView) durationPanel.findViewById(R.id.title);
        title.setText(R.string.title_icon_change_duration);

        updateDurationLabel();

        randomPanel = (ViewGroup) findViewById(R.id.random_panel);

        SLSwitchBox switchBox = (SLSwitchBox) randomPanel.findViewById(R.id.switch_box);
        // The switch shows the stored random flag; the whole panel, not only the switch, gets the
        // click listener below.
        switchBox.setChecked(randomChange);

        randomPanel.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);

        TextView randomTitle = (TextView) randomPanel.findViewById(R.id.title_text);
        randomTitle.setText(R.string.title_random);

        randomPanel.setOnClickListener(randomClickListener);

        findViewById(R.id.done_btn).setOnClickListener(new IconsActionClickListener(this, 0));

        findViewById(R.id.add).setOnClickListener(new IconsActionClickListener(this, 1));

        // Filter for ACTION_USER_ICON_REMOVED
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welsaro.base.icon.IconInfo.action.NOTIFY_USER_ICON_REMOVED");

        // Register the receiver using the activity context
        LocalBroadcastHelper.getInstance(this).registerReceiver(iconRemovedReceiver, filter);

        // Cancelled is the default result until something else sets a result before the activity
        // finishes.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregisters, through the same helper, the receiver registered in onCreate.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(iconRemovedReceiver);

        // Teardown order: release the drag manager, detach the animator and adapter from the view,
        // then release the wrapper chain. Each field is checked and nulled, so this still runs if
        // onCreate did not finish.
        if (reorderHelper != null) {
            reorderHelper.release();
            reorderHelper = null;
        }

        if (iconList != null) {
            iconList.setItemAnimator(null);
            iconList.setAdapter(null);
            iconList = null;
        }

        if (wrapperAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrapperAdapter);
            wrapperAdapter = null;
        }
    }

    public final void updateEnabledState() {
        if (iconAdapter == null) {
            return;
        }

        // Add is disabled with zero or one item and enabled from two: one item gives false, two
        // give true.
        if (iconAdapter.items.size() <= 1) {
            findViewById(R.id.add).setEnabled(false);
        } else {
            findViewById(R.id.add).setEnabled(true);
        }
    }

    public final void updateDurationLabel() {
        TextView optionLabel = (TextView) durationPanel.findViewById(R.id.duration_summary);
        long duration = iconChangeDuration;
        // Only the eight exact values that durationLabels offers get their own label; for example
        // 3600000 = 60 × 60 × 1000 shows one hour.
        if (5000L == duration) {
            optionLabel.setText(getString(R.string.seconds_fmt, 5));
        } else if (10000L == duration) {
            optionLabel.setText(getString(R.string.seconds_fmt, 10));
        } else if (15000L == duration) {
            optionLabel.setText(getString(R.string.seconds_fmt, 15));
        } else if (30000L == duration) {
            optionLabel.setText(getString(R.string.seconds_fmt, 30));
        } else if (60000L == duration) {
            optionLabel.setText(R.string.one_minute);
        } else if (3600000L == duration) {
            optionLabel.setText(R.string.one_hour);
        } else if (86400000L == duration) {
            optionLabel.setText(R.string.one_day);
        } else if (604800000L == duration) {
            optionLabel.setText(R.string.one_week);
        } else {
            // Any other value, such as 20000, becomes one minute in memory only; nothing is
            // written back to preferences here.
            iconChangeDuration = 60000L;
            optionLabel.setText(R.string.one_minute);
        }
    }

    /**
     * These listener fields are built with this during construction, before onCreate hands them to
     * views.
     */
    public final AppBroadcastReceiver iconRemovedReceiver = new AppBroadcastReceiver(12, this);

    public final IconsPanelClickListener randomClickListener = new IconsPanelClickListener(this, 0);

    public final IconsPanelClickListener durationClickListener = new IconsPanelClickListener(this, 1);

}
