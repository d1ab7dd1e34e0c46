package barcoderesult;

/** Scan result of the raw kind: shows the decoded content. */
public final class RawResultFragment extends BarcodeResultFragment {
}
