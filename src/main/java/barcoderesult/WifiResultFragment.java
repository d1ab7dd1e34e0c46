package barcoderesult;

/** Scan result of the wifi kind: shows the decoded content. */
public final class WifiResultFragment extends BarcodeResultFragment {
}
