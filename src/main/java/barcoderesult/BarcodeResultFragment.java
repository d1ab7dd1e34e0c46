package barcoderesult;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.barcode.ParsedBarcode;

import com.welsaro.screenlock.BarcodeScanResultActivity;

/**
 * Detail view of a scan result inside BarcodeScanResultActivity: the decoded content as
 * selectable text, with the links of its kind (web, e-mail, phone, ...) made tappable.
 */
public abstract class BarcodeResultFragment extends Fragment {

    /** Linkify mask for this kind of result (0 for none). */
    protected int linkMask() {
        return 0;
    }

    /** The text shown for the result; the parsed summary by default. */
    protected CharSequence describe(final ParsedBarcode result) {
        return result.text;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        final TextView textView = new TextView(inflater.getContext());
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextIsSelectable(true);
        final FragmentActivity activity = getActivity();
        final ParsedBarcode result = (activity instanceof BarcodeScanResultActivity)
                ? ((BarcodeScanResultActivity) activity).scanResult : null;
        CharSequence text = (result != null) ? describe(result) : null;
        if (TextUtils.isEmpty(text) && (result != null)) {
            text = result.text;
        }
        textView.setText((text != null) ? text : "");
        if (linkMask() != 0) {
            Linkify.addLinks(textView, linkMask());
        }
        scrollView.addView(textView);
        return scrollView;
    }
}
