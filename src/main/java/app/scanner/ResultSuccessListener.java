/*
 * Receives the barcodes found in a picked image and opens the first one. It is built with the
 * scanner fragment as target and the activity as extra, which onSuccess casts back. Every kind
 * value takes the same path after the switch.
 */
package app.scanner;

import androidx.fragment.app.FragmentActivity;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.android.gms.tasks.OnSuccessListener;
import com.welsaro.screenlock.BarcodeScanResultActivity;

import app.barcode.BarcodeStore;
import app.barcode.ParsedBarcode;

import json.JsonParser;

import app.boommenu.ScreenLockUtils;

import java.util.List;
import com.welsaro.screenlock.R;

/**
 * Handles the barcodes found in a picked image (kind 0): the first one is parsed, stored as the
 * latest code and shown.
 */
public final class ResultSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ResultSuccessListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onSuccess(Object result) {
        Object target = this.target;
        Object extra = this.extra;
        switch (this.kind) {
            case 0:
        }
        List list = (List) result;
        FragmentActivity activity = (FragmentActivity) extra;
        BarcodeScannerFragment this_ = (BarcodeScannerFragment) target;
        // A null or empty result shows the scan_no_result toast. With several barcodes only the
        // first in the list is used, unlike the camera path, which picks the one nearest the
        // centre.
        if (list != null && list.size() > 0) {
            Barcode barcode = (Barcode) list.get(0);
            ParsedBarcode parsedBarcode = new ParsedBarcode(activity, barcode);
            System.currentTimeMillis();
            BarcodeStore store = BarcodeStore.getHistory(activity);
            String json = new JsonParser().toJson(parsedBarcode);
            // Stored as JSON under LatestCode before the result activity is started.
            store.preferences.putString("LatestCode", json);
            BarcodeScanResultActivity.start(activity);

        } else {
            ScreenLockUtils.showShortToast(activity, this_.getString(R.string.scan_no_result));
        }
    }
}
