/*
 * Pairs a reason id with the label logged when that reason is chosen.
 */
package app.dialogs;

public final class ReasonItem {
	public final int id;
	public final String label;

	public ReasonItem(int id, String label) {
		this.id = id;
		this.label = label;
	}
}
