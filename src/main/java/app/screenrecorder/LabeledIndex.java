/*
 * Immutable pairing of an integer index with a text label.
 */
package app.screenrecorder;

public final class LabeledIndex
{

	public final int index;
	public final String label;

	public LabeledIndex(int index, String label)
	{
		this.index = index;
		this.label = label;
	}
}
