// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in (see DragState) for the library's drag manager, built on RecyclerView's ItemTouchHelper:
 * a long press (longPressDelay ms) on a row the adapter allows picks it up, the row is lifted as
 * springConfig says, and moving it over another position inside the adapter's range asks the
 * adapter to move the item there. Swiping is not supported (swipeEnabled is ignored).
 */
public final class DragSortController {
    public NinePatchDrawable shadow;
    public boolean dragEnabled = true;
    public boolean swipeEnabled;
    public int longPressDelay = 750;
    public final SpringConfig springConfig = new SpringConfig();

    private WrappedAdapter wrapped;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingStart;
    private final RecyclerView.OnItemTouchListener pressListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    cancelPending();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child == null || !dragEnabled) {
                        break;
                    }
                    final RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    pendingStart = () -> {
                        pendingStart = null;
                        if (touchHelper != null && canDrag(holder)) {
                            touchHelper.startDrag(holder);
                        }
                    };
                    handler.postDelayed(pendingStart, longPressDelay);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancelPending();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private void cancelPending() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    private DragSortAdapter dragAdapter() {
        if (wrapped != null && wrapped.inner instanceof DragSortAdapter) {
            return (DragSortAdapter) wrapped.inner;
        }
        return null;
    }

    private boolean canDrag(RecyclerView.ViewHolder holder) {
        DragSortAdapter adapter = dragAdapter();
        int position = holder.getAdapterPosition();
        return adapter != null && position != RecyclerView.NO_POSITION && adapter.canDrag(holder, position);
    }

    /** The adapter to give the RecyclerView in place of the app's own. */
    public WrappedAdapter wrap(RecyclerView.Adapter adapter) {
        this.wrapped = new WrappedAdapter(adapter);
        return this.wrapped;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragEnabled ? dragFlags : 0, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start from the controller's own long-press timer.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                DragSortAdapter adapter = dragAdapter();
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (adapter == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                    return false;
                }
                TourConfig range = adapter.getDragRange(holder);
                if (range != null && !range.contains(to)) {
                    return false;
                }
                adapter.onItemMove(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (holder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    setDragging(holder, true);
                    holder.itemView.animate().scaleX(springConfig.scaleUp).scaleY(springConfig.scaleUp)
                            .rotation(springConfig.angle).setDuration(springConfig.duration).start();
                }
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                setDragging(holder, false);
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).rotation(0.0f)
                        .setDuration(springConfig.duration).start();
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && wrapped != null) {
                    wrapped.notifyItemChanged(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (shadow != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
                    View view = holder.itemView;
                    int left = (int) (view.getLeft() + dX);
                    int top = (int) (view.getTop() + dY);
                    shadow.setBounds(left, top, left + view.getWidth(), top + view.getHeight());
                    shadow.draw(c);
                }
                super.onChildDraw(c, rv, holder, dX, dY, actionState, isCurrentlyActive);
            }
        });
        this.touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(pressListener);
    }

    private static void setDragging(RecyclerView.ViewHolder holder, boolean dragging) {
        if (holder instanceof DraggableHolder) {
            DragState state = ((DraggableHolder) holder).getDragState();
            if (dragging) {
                state.flags |= DragState.FLAG_DRAGGING;
            } else {
                state.flags &= ~DragState.FLAG_DRAGGING;
            }
        }
    }

    /** A hidden menu drops a long press that has not started a drag yet. */
    public void setVisible(boolean visible) {
        if (!visible) {
            cancelPending();
        }
    }

    /** A paused screen (BoomMenuEditActivity.onPause) drops a long press that has not started a drag. */
    public void setActive(boolean active) {
        setVisible(active);
    }

    public void destroy() {
        cancelPending();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(pressListener);
            recyclerView = null;
        }
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        shadow = null;
    }
}
