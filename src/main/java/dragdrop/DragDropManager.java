package dragdrop;

import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a list (on ItemTouchHelper): a long press lifts a row the app adapter (a
 * ReorderCallback) lets go, the row moves within the range the adapter gives, and each step is
 * reported to the adapter. The lifted row takes the dragging effects and the shadow drawable.
 */
public final class DragDropManager {
    /** Shadow drawn behind the lifted row. */
    public NinePatchDrawable draggingItemShadowDrawable;
    /** Whether a long press starts a drag. */
    public boolean dragEnabled = true;
    /** Whether a scroll of the list ends the drag (not used by ItemTouchHelper, kept as set). */
    public boolean detachOnScroll;
    /** Edge scroll speed while dragging, in px per second. */
    public int scrollSpeed = 750;
    public final DraggingItemEffects draggingEffects = new DraggingItemEffects();

    private ReorderCallback callback;
    private DragWrappedAdapter wrappedAdapter;
    private ItemTouchHelper touchHelper;

    @SuppressWarnings("rawtypes")
    public DragWrappedAdapter createWrappedAdapter(final RecyclerView.Adapter adapter) {
        if (!(adapter instanceof ReorderCallback)) {
            throw new IllegalArgumentException("The adapter must implement ReorderCallback");
        }
        callback = (ReorderCallback) adapter;
        wrappedAdapter = new DragWrappedAdapter(adapter);
        return wrappedAdapter;
    }

    public void attachRecyclerView(final RecyclerView recyclerView) {
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(final RecyclerView rv, final RecyclerView.ViewHolder holder) {
                final int position = holder.getBindingAdapterPosition();
                if ((callback == null) || (position == RecyclerView.NO_POSITION)
                        || !callback.canDrag(holder, position)) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(final RecyclerView rv, final RecyclerView.ViewHolder holder,
                                  final RecyclerView.ViewHolder target) {
                final int from = holder.getBindingAdapterPosition();
                final int to = target.getBindingAdapterPosition();
                if ((from == RecyclerView.NO_POSITION) || (to == RecyclerView.NO_POSITION)) {
                    return false;
                }
                final TourConfig range = callback.getDragRange(holder);
                if ((range != null) && !range.checkInRange(to)) {
                    return false;
                }
                callback.onItemMoved(from, to);
                if (wrappedAdapter != null) {
                    wrappedAdapter.notifyItemMoved(from, to);
                }
                return true;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder holder, final int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return dragEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int interpolateOutOfBoundsScroll(final RecyclerView rv, final int viewSize,
                                                    final int viewSizeOutOfBounds,
                                                    final int totalSize, final long msSinceStartScroll) {
                final int direction = Integer.signum(viewSizeOutOfBounds);
                final float perFrame = scrollSpeed * rv.getResources().getDisplayMetrics().density / 60f;
                return direction * Math.max(1, Math.round(perFrame));
            }

            @Override
            public void onSelectedChanged(final RecyclerView.ViewHolder holder, final int actionState) {
                super.onSelectedChanged(holder, actionState);
                if ((holder != null) && (actionState == ItemTouchHelper.ACTION_STATE_DRAG)) {
                    final View view = holder.itemView;
                    if (draggingItemShadowDrawable != null) {
                        view.setForeground(draggingItemShadowDrawable);
                    }
                    view.animate().setDuration(draggingEffects.duration)
                            .alpha(draggingEffects.alpha)
                            .scaleX(draggingEffects.scale).scaleY(draggingEffects.scale)
                            .rotation(draggingEffects.rotation).start();
                }
            }

            @Override
            public void clearView(final RecyclerView rv, final RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                final View view = holder.itemView;
                view.animate().cancel();
                view.setForeground(null);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setRotation(0f);
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /** Detaches from the list; the manager is not used afterwards. */
    public void release() {
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        callback = null;
    }
}
