/*
 * Routes dialog, slider and list-picker callbacks from several settings screens into one class.
 * Each instance holds a kind code, a target (usually the owning activity) and a payload (a switch
 * box or a list of choices). The methods that branch do so on kind: onSave and onIndexSelected
 * switch on it, while onValueChange, onValueCommitted and onCancel ignore it and cast target and
 * payload to one fixed type each. The caller must therefore pair each kind with the matching
 * target and payload types, or a cast will fail when the callback fires.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.android.material.slider.Slider;

import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BarcodeScannerActivity;
import com.welsaro.screenlock.FlashLightActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;
import java.util.Locale;

import app.barcode.BarcodeStore;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.LocaleEntry;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import config.AppContextHolder;
import app.dialogs.CancelCallback;
import app.dialogs.OptionDialogFragment;
import app.dialogs.SaveCallback;
import app.dialogs.SelectionListener;
import app.listeners.IconChooserClickListener2;
import app.listeners.OnValueCommittedListener;
import app.screenrecorder.LabeledIndex;
import com.welsaro.screenlock.R;

// One adapter for many callbacks; kind selects which behaviour a shared method runs.
public final class CallbackAdapter implements SelectionListener, SaveCallback, OnValueCommittedListener, CancelCallback, Slider.OnChangeListener {
    /**
     * In onSave, 13 is the barcode tip, 14 the flashlight tip and 17 reuses onCancel; any other
     * value runs the IconChooserActivity path. In onIndexSelected, 12 is the language list and any
     * other value is the recorder resolution list.
     */
    public final int kind;
    /**
     * Cast differently per path: an activity in most, an IconChooserClickListener2 in
     * onValueCommitted, and a String dialog title in onCancel.
     */
    public final Object target;
    /**
     * An SLSwitchBox for the dialog paths, a SparseArray of LocaleEntry for kind 12, or an
     * ArrayList of LabeledIndex for the resolution list; null when built with the two-argument
     * constructor.
     */
    public final Object payload;

    /**
     * Fixes kind to 12, so onIndexSelected takes the language branch and reads payload as the
     * locale list.
     */
    public CallbackAdapter(AdvancedSettingActivity target, SparseArray payload, OptionDialogFragment dialog) {
        kind = 12;
        this.target = target;
        this.payload = payload;
    }


    /** Kind 3: the icon scale slider of IconChooserActivity. */
    public CallbackAdapter(int kind, Object target) {
        // Payload stays null, so this instance suits only onValueChange, which never reads it.
        this.kind = kind;
        this.target = target;
        this.payload = null;
    }

    /**
     * Kind 3: the scale slider shows iconScale * 2 - 100, so the scale is (value + 100) / 2. A
     * change by the user marks the screen as changed.
     */
    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        IconChooserActivity activity = (IconChooserActivity) target;
        if (fromUser) {
            activity.scrollRequired = true;
        }
        // Worked example: a slider value of 50 gives (50 + 100) / 2 = 75; the lowest value of -100
        // gives a scale of 0.
        activity.applyIconScale((value + 100.0f) / 2.0f);
    }

    /**
     * Ignores kind. Target must be an IconChooserClickListener2 and payload the switch box for
     * idle mode, which is forced on before the values are copied.
     */
    @Override
    public void onValueCommitted(int index, long value) {
        IconChooserClickListener2 listener = (IconChooserClickListener2) target;
        listener.getClass();
        ((SLSwitchBox) payload).setChecked(true);
        IconChooserActivity activity = listener.activity;
        // The picked index is stored as the idle alpha and the committed value as the idle time in
        // milliseconds, then the button is refreshed to show them.
        activity.idleEnabled = true;
        activity.idleTimeMs = value;
        activity.idleAlpha = index;
        activity.updateIdleButton();
        activity.scrollRequired = true;
    }



    @Override
    public void onCancel() {
        // Cleared on every cancel, whatever the title. Only a dialog titled "App update", compared
        // without case, also saves the switch state.
        AppSettings.getInstance().prefs.putBoolean("AppUpdated", false);
        if (((String) target).equalsIgnoreCase("App update")) {
            AppSettings settings = AppSettings.getInstance();
            boolean checked = ((SLSwitchBox) payload).isChecked();
            settings.prefs.putBoolean("NewVersionNotification", checked);
        }
    }



    @Override
    public void onSave() {
        Object view = payload;
        Object host = target;
        // Every case finishes or saves, then returns, so no case falls through to the next.
        switch (kind) {
            case 13: {
                BarcodeScannerActivity activity = (BarcodeScannerActivity) host;
                activity.getClass();
                // A checked box turns the tip off, so it is not shown again.
                if (((SLSwitchBox) view).isChecked()) {
                    BarcodeStore.getSettings().preferences.putBoolean("QRCodeAppInstallTip", false);
                }
                // "%3D" is the URL-encoded "=", so the market referrer reads utm_source=<this
                // app's package>.
                ScreenLockUtils.openMarketPage("com.welsaro.qrscanner", "&referrer=utm_source%3D" + activity.getPackageName(), true);
                activity.finish();
                return;
            }
            case 17: {
                // The new-version dialog's button: same as its cancel path.
                onCancel();
                return;
            }
            case 14: {
                FlashLightActivity activity = (FlashLightActivity) host;
                if (((SLSwitchBox) view).isChecked()) {
                    AppSettings.getInstance().prefs.putBoolean("FlashlightShowTip", false);
                }
                Context appContext = ScreenLockUtils.appContext;
                // The package name comes from AppContextHolder, with the literal as the fallback
                // when no value is set.
                ScreenLockUtils.openMarketPage(AppContextHolder.getInstance().getString("v1_pkg_flashlight", "com.welsaro.flashlight"),
                        "&referrer=utm_source%3D" + activity.getPackageName(), true);
                activity.finish();
                return;
            }
            default: {
                IconChooserActivity activity = (IconChooserActivity) host;
                activity.getClass();
                AppSettings settings = AppSettings.getInstance();
                // The stored flag is the inverse of the box: checked stores false and unchecked
                // stores true.
                boolean showed = !((SLSwitchBox) view).isChecked();
                settings.prefs.putBoolean("LockMsgGuideShowed", showed);
                activity.saveAndFinish();
                return;
            }
        }
    }



    @Override
    public void onIndexSelected(int index) {
        Object items = payload;
        Object host = target;
        switch (kind) {
            case 12: {
                Activity activity = (AdvancedSettingActivity) host;
                activity.getClass();
                // The index is a position in the SparseArray, read with valueAt, not a key.
                Locale locale = ((LocaleEntry) ((SparseArray) items).valueAt(index)).locale;
                locale.getLanguage();
                Context appContext = ScreenLockUtils.appContext;
                // On this path the locale goes through AppCompatDelegate. "Language" stores the default
                // locale's string only when the chosen locale equals it, and an empty string
                // otherwise.
                if (LocaleHelper.isPieOrLater) {
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale));
                    String tag = locale.toString();
                    Locale defaultLocale = LocaleHelper.LOCALE_DEFAULT;
                    if (tag.equalsIgnoreCase(defaultLocale.toString())) {
                        AppSettings settings = AppSettings.getInstance();
                        String language = defaultLocale.toString();
                        settings.prefs.putString("Language", language);
                    } else {
                        AppSettings.getInstance().prefs.putString("Language", "");
                    }
                } else {
                    // Here the full locale string is always stored. From API 24 a new localized
                    // context is built; on older versions the locale is applied to the activity in
                    // place and the activity itself is used.
                    AppSettings settings = AppSettings.getInstance();
                    String tag = locale.toString();
                    settings.prefs.putString("Language", tag);
                    Context context;
                    if (Build.VERSION.SDK_INT >= 24) {
                        context = LocaleHelper.createLocalizedContext(activity, locale);
                    } else {
                        LocaleHelper.applyLocaleLegacy(activity, locale);
                        context = activity;
                    }
                    // A null result leaves the previous app context in place.
                    if (context != null) {
                        ScreenLockUtils.appContext = context;
                    }
                }
                // Message 1001 is posted to the main handler before every activity in the task is
                // finished, so the app comes back up under the new locale.
                ScreenLockUtils.mainHandler.sendEmptyMessageAtTime(1001, 500L);
                activity.finishAffinity();
                return;
            }
            default: {
                ScreenRecorderSettingActivity activity = (ScreenRecorderSettingActivity) host;
                activity.getClass();
                AppSettings2 recorder = AppSettings2.getRecorderSettings();
                // The list position maps to the entry's own index, and that index is what is
                // stored. For example, if position 0 holds index 5, then 5 is saved under
                // "Resolution".
                int resolutionIndex = ((LabeledIndex) ((ArrayList) items).get(index)).index;
                recorder.settings.putInt(resolutionIndex, "Resolution");
                // Only a row tagged RESOLUTION that is on screen is updated. Its label is read
                // back from preferences, with -1000 when the key is missing.
                if (activity.listView.findViewWithTag("RESOLUTION") != null) {
                    View view = activity.listView.findViewWithTag("RESOLUTION");
                    if (view != null) {
                        int savedResolution = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Resolution", -1000);
                        ((TextView) view.findViewById(R.id.value)).setText(ScreenRecorderConfig.getResolutionLabel(savedResolution));
                    }
                }
                return;
            }
        }
    }



    /**
     * Same fields as the other constructors, but note the argument order is target, kind, payload.
     */
    public CallbackAdapter(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

}
