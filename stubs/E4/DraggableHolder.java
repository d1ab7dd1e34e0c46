package E4;

/**
 * Stand-in (see DragState): a row holder that keeps a DragState for DragSortController.
 */
public interface DraggableHolder {
    DragState getDragState();
}
