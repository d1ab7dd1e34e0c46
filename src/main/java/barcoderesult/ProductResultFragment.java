package barcoderesult;

/** Scan result of the product kind: shows the decoded content. */
public final class ProductResultFragment extends BarcodeResultFragment {
}
