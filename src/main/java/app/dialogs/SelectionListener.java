/*
 * Reports the index of the chosen entry to whoever listens.
 */
package app.dialogs;

public interface SelectionListener {
    void onIndexSelected(int index);
}
