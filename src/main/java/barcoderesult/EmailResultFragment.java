package barcoderesult;

import android.text.util.Linkify;

/** Scan result holding an e-mail: the content with the address tappable. */
public final class EmailResultFragment extends BarcodeResultFragment {
    @Override
    protected int linkMask() {
        return Linkify.EMAIL_ADDRESSES;
    }
}
