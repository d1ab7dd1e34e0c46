package barcoderesult;

/** Scan result of the text kind: shows the decoded content. */
public final class TextResultFragment extends BarcodeResultFragment {
}
