/*
 * Gives the shared result view a phone link mask and, when parsed, the number alone as text.
 */
package barcoderesult;

import android.text.TextUtils;
import android.text.util.Linkify;

import app.barcode.ParsedBarcode;

/** Scan result holding a phone number: the number, tappable. */
public final class PhoneResultFragment extends BarcodeResultFragment {
    @Override
    protected int linkMask() {
        return Linkify.PHONE_NUMBERS;
    }

    @Override
    protected CharSequence describe(final ParsedBarcode result) {
        // An absent phone part or an empty number falls back to the full text.
        return ((result.phone != null) && !TextUtils.isEmpty(result.phone.number))
                ? result.phone.number : result.text;
    }
}
