package barcoderesult;

/** Scan result holding a geographic location: shows the decoded coordinates. */
public final class GeoResultFragment extends BarcodeResultFragment {
}
