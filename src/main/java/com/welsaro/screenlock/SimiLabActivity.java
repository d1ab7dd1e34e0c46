/*
 * Shows a settings list of experimental features and lets the user pick an image folder. onCreate
 * fills featureKeys and attaches a SettingsListAdapter and an item click listener to the list
 * view. The bind methods set up the switch rows for admin lock, native volume control and the
 * transparent activity, and refreshAdminLockSwitch and toggleNativeVolumeControl flip the stored
 * state and then rebind the row. When the folder picker returns, onActivityResult keeps access to
 * the tree, walks it with collectImageUris into selectedImages, and shows either an error toast or
 * a dialog with the image count and path. awaitingAdminResult carries the admin-lock flow from
 * refreshAdminLockSwitch, through the device admin setup screen, to onResume.
 */
package com.welsaro.screenlock;

import android.app.admin.DevicePolicyManager;
import android.graphics.Bitmap;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import app.dialogs.OptionDialogs;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.welsaro.screenlock.widget.SLSwitchBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.util.StringUtils;
import app.dialogs.OptionDialogFragment;
import app.documents.DocumentTypes;
import app.files.DocumentEntry;
import app.listeners.SettingsHelper;
import app.listeners.SettingsItemClickListener;
import app.listeners.SettingsListAdapter;
import app.listeners.SimiLabClickListener;
import app.listeners.SimiLabTaskListener;
import app.listeners.SwitchingCallback;
import app.listeners.TaskDispatcher;
import app.imageload.ImageTarget;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class SimiLabActivity extends BaseActivity {
    public static final int RESERVED_ID = 0;
    /**
     * Filled only by collectImageUris, and only with entries whose MIME type contains "image"; it
     * is cleared before each folder walk.
     */
    public final ArrayList<DocumentEntry> selectedImages = new ArrayList<>();
    /**
     * Set just before the device admin setup screen opens; onResume reads it and clears it, so the
     * admin check runs once on return.
     */
    public boolean awaitingAdminResult;
    public ListView listView;
    public SettingsListAdapter adapter;
    /**
     * Edge length in pixels, set in onCreate and used as both width and height in loadThumbnail.
     */
    public int thumbnailSize;
    /**
     * refreshAdminLockSwitch and toggleNativeVolumeControl look up rows by view tags equal to two
     * of these key strings, so the spellings must stay in step.
     */
    public final ArrayList<String> featureKeys = new ArrayList<>();
    public final Handler handler7 = new Handler();
    public final TaskDispatcher pendingUpdate = new TaskDispatcher(6, this);
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(5, this);

    @Override
    public final String getScreenName() {
        return "SimiLab";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this picker request is handled, and only when resultCode is -1 (RESULT_OK); a
        // cancelled pick does nothing.
        if (requestCode == 550000) {
            if (resultCode == -1) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // Keeps only the read and write grant bits from the returned flags, because
                    // takePersistableUriPermission accepts only those; this lets access to the
                    // tree last across restarts.
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    // Turns the tree URI into a document URI for the tree's root, so
                    // collectImageUris can query that root's children.
                    DocumentEntry df = new DocumentEntry(this, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
                    // The list is cleared first so that each pick counts only its own folder.
                    selectedImages.clear();
                    collectImageUris(df);
                    int photoCount = selectedImages.size();
                    if (photoCount <= 0) {
                        ScreenLockUtils.showSimiToastLong(getString(R.string.err_select_folder_with_pictures));
                    } else {
                        OptionDialogFragment infoDlg = OptionDialogs.create(false);
                        String imageCount = getString(R.string.msg_found_images, photoCount);
                        // A tree path looks like "/tree/vol:Pictures/Trip", and the split keeps
                        // only the text after the first colon, giving "Pictures/Trip". With more
                        // colons only the text between the first and second colon is kept. With no
                        // colon, parts[1] throws, the exception is ignored, and the full path is
                        // shown.
                        String currentSdcardPath = treeUri.getPath();
                        try {
                            File pathFile = new File(currentSdcardPath);
                            String mountPoint = pathFile.getPath();
                            String[] parts = mountPoint.split(":");
                            currentSdcardPath = parts[1];
                        } catch (Exception ignored) {
                        }
                        infoDlg.messageText = StringUtils.concat(imageCount, "\n\n", currentSdcardPath);
                        // SimiLabTaskListener runs when OK is pressed, and OK sits in the negative
                        // button slot; Cancel uses the positive slot.
                        infoDlg.setNegativeButton(android.R.string.ok, new SimiLabTaskListener(this, 0), true);
                        infoDlg.positiveListener = new SwitchingCallback(19);
                        infoDlg.positiveTextResId = android.R.string.cancel;
                        infoDlg.show(getSupportFragmentManager(), "choose folder dlg");
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similab);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.show();
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        final Resources res = getResources();
        // Scales the thumbnail dimension by a whole-number percentage. Multiplying before dividing
        // keeps precision: 150 px at 33 gives 150*33/100 = 49.
        thumbnailSize = res.getDimensionPixelSize(R.dimen.thumbnail_size) * res.getInteger(R.integer.appicon_per_thumbnail) / 100;

        listView = (ListView) findViewById(R.id.FormsListView);

        final ArrayList<String> keys = featureKeys;
        keys.add("TRANSPARENT_APP_ICON");
        keys.add("ADMIN_LOCK");
        keys.add("BOOM_NATIVE_VOLUME_CONTROL");
        keys.add("REST_TOUR_GUIDE");
        keys.add("REST_ADS");
        keys.add("IMPORT_ICONS");
        keys.add("REMOVE_IMPORTED_ICONS");
        Context appContext = ScreenLockUtils.appContext;
        keys.add("AD_SPACE");
        keys.add("FAKE_ITEM_END");

        adapter = new SettingsListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this point listView is null, so refreshAdminLockSwitch and
        // toggleNativeVolumeControl must not run after destroy.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        // Drops any queued run of pendingUpdate so it cannot reach the destroyed activity.
        handler7.removeCallbacks(pendingUpdate);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If admin was granted and the stored flag is off, refreshAdminLockSwitch takes its last
        // branch and turns the switch and the preference on. If the user declined, nothing
        // changes.
        if (awaitingAdminResult) {
            awaitingAdminResult = false;
            DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName cn = new ComponentName(this, DeviceAdministratorReceiver.class);
            if (dpm != null && dpm.isAdminActive(cn)) {
                refreshAdminLockSwitch();
            }
        }
    }

    public final void loadThumbnail(DocumentEntry imgFile) {
        // Center-crops the image into a square of thumbnailSize per side, and ImageTarget receives
        // the bitmap.
        RequestBuilder<Bitmap> imgReq = Glide.with(ScreenLockUtils.appContext).asBitmap().load(imgFile.uri).transform(new CenterCrop());
        int size = thumbnailSize;
        imgReq.into(new ImageTarget(this, size, size, 2));
    }

    /**
     * Acts as a toggle with three cases. If the flag is on and admin is active, it turns off. If
     * admin is not active, it opens the setup screen and returns without rebinding. If admin is
     * active and the flag is off, it turns on.
     */
    public final void refreshAdminLockSwitch() {
        View adminLockItemView = listView.findViewWithTag("ADMIN_LOCK");
        // When no row with this tag is in the list view at the moment, nothing is changed.
        if (adminLockItemView == null) return;

        SLSwitchBox switchw = adminLockItemView.findViewById(R.id.DMSwitch);
        if (switchw == null) return;

        AppSettings settings = AppSettings.getInstance();
        boolean adminLock = settings.isAdminLockEnabled();
        DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(this, DeviceAdministratorReceiver.class);
        boolean isActive = dpm != null && dpm.isAdminActive(cn);
        // The stored flag counts as on only while this app's device admin is active.
        adminLock = adminLock && isActive;
        if (adminLock) {
            switchw.setChecked(false);
            AppSettings.getInstance().prefs.putBoolean("AdminLockEnabled", false);
        } else if ( !isActive) {
            awaitingAdminResult = true;
            DevicePolicySetupActivity.start(this, false);
            return;
        } else {
            switchw.setChecked(true);
            AppSettings.getInstance().prefs.putBoolean("AdminLockEnabled", true);
        }
        bindAdminLockItem(adminLockItemView);
    }

    public final void toggleNativeVolumeControl() {
        View itemView = listView.findViewWithTag("BOOM_NATIVE_VOLUME_CONTROL");
        if (itemView == null) return;

        SLSwitchBox switchw = itemView.findViewById(R.id.DMSwitch);
        if (switchw == null) return;

        // Defaults to true when the key was never written, so the first toggle turns native volume
        // control off.
        boolean isEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("NativeVolumeControlEnabled", true);
        boolean isEnabled1 = !isEnabled;
        switchw.setChecked(isEnabled1);
        AppSettings.getInstance().prefs.putBoolean("NativeVolumeControlEnabled", isEnabled1);
        // Rebinding reads back the value just written and attaches the row click listener again.
        bindNativeVolumeItem(itemView);
    }

    public final void bindNativeVolumeItem(View itemView) {
        boolean isEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("NativeVolumeControlEnabled", true);

        View descr = itemView.findViewById(R.id.boom_desc);
        if (descr != null) {
            descr.setVisibility(View.GONE);
        }
        // Each row binder passes a different value to SimiLabClickListener: 0 for admin lock, 1
        // here and 2 for the transparent item.
        itemView.setOnClickListener(new SimiLabClickListener(this, 1));
        final SLSwitchBox switchBox = itemView.findViewById(R.id.DMSwitch);
        // The row layout must contain a DMSwitch view, since this view is used without a null
        // check.
        switchBox.setChecked(isEnabled);
    }

    public final void bindFeatureItem( View itemView) {
        // The switch shows what ScreenLockUtils reports, not a preference read in this class.
        boolean transparent = ScreenLockUtils.isTransparentActivityEnabled();

        View descr = itemView.findViewById(R.id.boom_desc);
        if (descr != null) {
            descr.setVisibility( View.GONE);
        }
        itemView.setOnClickListener(new SimiLabClickListener(this, 2));
        final SLSwitchBox switchBox = itemView.findViewById(R.id.DMSwitch);
        switchBox.setChecked(transparent);
    }

    /**
     * Walks the tree depth first. A directory lists its children and recurses into each child once
     * per nesting level; a file is kept if its type is an image type.
     */
    public final void collectImageUris(DocumentEntry df) {
        if (df == null) return;

        if ("vnd.android.document/directory".equals(DocumentTypes.getRawType(df.context, df.uri))) {// it's a folder
            ContentResolver resolver = df.context.getContentResolver();
            // Builds the children URI under the same tree grant, so no extra permission is needed
            // for the children.
            Uri folderUri = DocumentsContract.buildChildDocumentsUriUsingTree(df.uri, DocumentsContract.getDocumentId(df.uri));
            ArrayList<Uri> results = new ArrayList<>();

            Cursor c = null;
            try {
                // Only document IDs are fetched, and each one becomes a document URI inside the
                // same tree.
                c = resolver.query(folderUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
                while (c.moveToNext()) {
                    final String documentId = c.getString(0);
                    final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(df.uri, documentId);
                    results.add(documentUri);
                }
            } catch (Exception e) {
                // A failed query, including a null cursor that makes moveToNext throw, is only
                // logged. Any children read before the failure are still walked.
                Log.w("DocumentFile", "Failed query: " + e);
            } finally {
                // Close quietly, but let runtime exceptions through
                if (c != null) {
                    try {
                        SettingsHelper.closeResource(c);
                    } catch (RuntimeException rethrown) {
                        throw rethrown;
                    } catch (Exception ignored) {
                    }
                }
            }
            Uri[] result = results.toArray(new Uri[results.size()]);
            DocumentEntry[] files = new DocumentEntry[result.length];
            for (int i = 0; i < result.length; i++) {
                files[i] = new DocumentEntry(df.context, result[i]);
            }
            for (DocumentEntry member : files) {
                collectImageUris(member);
            }
        } else {
            // The type is read again for the file branch. Entries with an empty type are skipped,
            // "image/jpeg" is kept and "video/mp4" is skipped.
            final String type = DocumentTypes.getRawType(df.context, df.uri);
            if (!"vnd.android.document/directory".equals(type) && !TextUtils.isEmpty(type) && type.toLowerCase(Locale.ROOT).contains("image")) {
                selectedImages.add(df);
            }
        }
    }

    public final void bindAdminLockItem(View itemView) {
        AppSettings settings = AppSettings.getInstance();
        // Uses the same rule as refreshAdminLockSwitch: the switch shows on only when the stored
        // flag is on and device admin is active.
        boolean adminLock = settings.isAdminLockEnabled();
        if (adminLock) {
            DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName cn = new ComponentName(this, DeviceAdministratorReceiver.class);
            if (dpm == null || !dpm.isAdminActive(cn)) {
                adminLock = false;
            }
        }

        View descr = itemView.findViewById(R.id.boom_desc);
        if (descr != null) {
            descr.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new SimiLabClickListener(this, 0));
        final SLSwitchBox switchBox = itemView.findViewById(R.id.DMSwitch);
        switchBox.setChecked(adminLock);

    }

}
