package barcoderesult;

/** Scan result of the sms kind: shows the decoded content. */
public final class SmsResultFragment extends BarcodeResultFragment {
}
