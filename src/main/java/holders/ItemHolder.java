package holders;

/**
 * Marks a list row holder of the app's recycler lists (ui.view.BaseViewHolder and its subclasses).
 */
public interface ItemHolder {
}
