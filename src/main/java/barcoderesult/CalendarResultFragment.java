package barcoderesult;

/** Scan result of the calendar kind: shows the decoded content. */
public final class CalendarResultFragment extends BarcodeResultFragment {
}
