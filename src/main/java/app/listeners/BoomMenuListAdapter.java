/*
 * Backs a four-row radio list of boom menu styles shown in an OptionDialogFragment, and applies
 * the picked style to an IconChooserActivity. The constructor translates the current style code
 * into the row to check. getView binds rows through a reused ActionItemHolder tag. onClick
 * translates the tapped row back into a style code, stores it on the activity, refreshes the
 * dependent views and dismisses the dialog. For codes 0 to 3 the two translations are inverses, so
 * a code survives the round trip.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class BoomMenuListAdapter extends BaseAdapter implements View.OnClickListener {
   public final WeakReference<Activity> activityRef;
   public OptionDialogFragment callback;
   public final LayoutInflater inflater;
   public final ArrayList<String> labels = new ArrayList<>();
   public final int selected;
   public final IconChooserCallback holder;

   public BoomMenuListAdapter(FragmentActivity activity, OptionDialogFragment callback, int currentOption, IconChooserCallback holder) {
      this.activityRef = new WeakReference<>(activity);
      this.inflater = activity.getLayoutInflater();
      this.holder = holder;
      this.callback = callback;
      Context appContext = ScreenLockUtils.appContext;
      byte selectedIndex;
      // Maps style code to row as 0→0, 3→1, 2→3, with anything else going to row 2. For
      // currentOption 2, the first two tests fail and the inner test is true, so row 3 is checked.
      // For currentOption 1, the inner test fails and row 2 is checked.
      if (currentOption == 0) {
         selectedIndex = 0;
      } else if (currentOption != 3) {
         if (currentOption != 1 && currentOption == 2) {
            selectedIndex = 3;
         } else {
            selectedIndex = 2;
         }
      } else {
         selectedIndex = 1;
      }

      this.selected = selectedIndex;
      // The row order here must match both code mappings; adding or reordering a label changes
      // which style each row stands for.
      this.labels.add(activity.getString(R.string.boom_menu_option_default));
      this.labels.add(activity.getString(R.string.boom_menu_option_black));
      this.labels.add(activity.getString(R.string.boom_menu_option_extra_simple));
      this.labels.add(activity.getString(R.string.boom_menu_option_simple));
   }

   @Override
   public final int getCount() {
      return this.labels.size();
   }

   @Override
   public final Object getItem(int position) {
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ActionItemHolder holder;
      // Rows are recycled: a new view gets the click listener and holder tag once, and a reused
      // view just supplies its tag. position is rewritten on every bind because a recycled row may
      // now show a different index.
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.list_item_angled_radio_v2, null, false);
         convertView.setOnClickListener(this);
         holder = new ActionItemHolder();
         holder.radioBox = convertView.findViewById(R.id.radiobox);
         holder.label = convertView.findViewById(R.id.tv_name);
         convertView.findViewById(R.id.subheader_container);
         holder.settingsButton = convertView.findViewById(R.id.settings_button);
         convertView.setTag(holder);
      } else {
         holder = (ActionItemHolder)convertView.getTag();
      }

      holder.position = position;
      String item = this.labels.get(position);
      holder.label.setText(item);
      // The settings button appears only on the row whose label equals the extra-simple string,
      // compared without case. It is set to GONE on other rows so a recycled view does not keep it
      // visible.
      if (item.equalsIgnoreCase(this.inflater.getContext().getString(R.string.boom_menu_option_extra_simple))) {
         holder.settingsButton.setVisibility(android.view.View.VISIBLE);
         holder.settingsButton.setOnClickListener(new ViewClickDispatcher(8, this));
      } else {
         holder.settingsButton.setVisibility(android.view.View.GONE);
      }

      if (this.selected == position) {
         holder.radioBox.setChecked(true);
      } else {
         holder.radioBox.setChecked(false);
      }

      return convertView;
   }

   @Override
   public final void onClick(View v) {
      Activity activity = this.activityRef.get();
      if (activity == null) {
         // If the activity has been collected, the click is only logged.
         Analytics.logEvent("IconChooserActivity", "BoomMenuListAdapter onClick activity is null");
      } else {
         // The clicked view is a row root whose tag is the holder set in getView; a null tag means
         // nothing happens.
         ActionItemHolder holder = (ActionItemHolder)v.getTag();
         if (holder != null) {
            int position = holder.position;
            IconChooserCallback chooserCallback = this.holder;
            IconChooserActivity chooserActivity = chooserCallback.activity;
            Context appContext = ScreenLockUtils.appContext;
            int style;
            // Maps row to style as 0→0, 1→3, 3→2, with anything else (row 2) going to style 1,
            // which reverses the constructor's mapping.
            if (position == 0) {
               style = 0;
            } else if (position != 1) {
               if (position != 2 && position == 3) {
                  style = 2;
               } else {
                  style = 1;
               }
            } else {
               style = 3;
            }

            // Only a changed style updates the activity; tapping the current row goes straight to
            // dismissing.
            if (chooserActivity.shortcutPos != style) {
               chooserActivity.scrollRequired = true;
               chooserActivity.shortcutPos = style;
               chooserActivity.bindLockRow();
               // When shortcutType is 2 in advanced mode, the style options view is shown for
               // styles 1 and 2 and hidden for all others.
               if (chooserActivity.shortcutType == 2 && chooserActivity.advancedMode) {
                  int currentStyle = chooserActivity.shortcutPos;
                  if (currentStyle != 1 && currentStyle != 2) {
                     chooserActivity.styleOptionsView.setVisibility(View.GONE);
                  } else {
                     chooserActivity.styleOptionsView.setVisibility(View.VISIBLE);
                  }
               }
            }

            OptionDialogFragment dialog = this.callback;
            if (dialog != null) {
               // The dismiss listener is cleared first. dismissAllowingStateLoss lets dismissal go
               // ahead even after state was saved, and callback is nulled so a later tap skips
               // this block.
               dialog.dismissListener = null;
               dialog.dismissAllowingStateLoss();
               this.callback = null;
            }

         }
      }
   }
}
