/*
 * Gives the shared result view a web link mask and, when parsed, the address alone as text.
 */
package barcoderesult;

import android.text.TextUtils;
import android.text.util.Linkify;

import app.barcode.ParsedBarcode;

/** Scan result holding a web address: the address, tappable. */
public final class UrlResultFragment extends BarcodeResultFragment {
    @Override
    protected int linkMask() {
        return Linkify.WEB_URLS;
    }

    @Override
    protected CharSequence describe(final ParsedBarcode result) {
        // An absent website part or an empty value falls back to the full text.
        return ((result.website != null) && !TextUtils.isEmpty(result.website.value))
                ? result.website.value : result.text;
    }
}
