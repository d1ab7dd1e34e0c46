package barcoderesult;

/** Scan result of the contact kind: shows the decoded content. */
public final class ContactResultFragment extends BarcodeResultFragment {
}
