/*
 * Horizontal RecyclerView layout that moves D-pad focus one item at a time and keeps focus inside
 * the row at both ends. onInterceptFocusSearch stops a left move at the first item and a right
 * move at the last, and onFocusSearchFailed, reached when the normal search finds no view, picks
 * the neighbouring position itself.
 */
package net.brivetor.firetv.Utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomHorizontalLayoutManager extends LinearLayoutManager {

    public CustomHorizontalLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    // RecyclerView hands a failed search on to its parent, so at the ends the focus is kept here
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // With no focused child the position is NO_POSITION, -1, which never matches the first
        // item and matches the last only when the adapter is empty.
        int position = getFocusedChild() == null ? RecyclerView.NO_POSITION : getPosition(getFocusedChild());
        if ((direction == View.FOCUS_LEFT && position == 0) || (direction == View.FOCUS_RIGHT && position == getItemCount() - 1))
            return focused;
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int nextFocusPosition = getFocusedChild() == null ? RecyclerView.NO_POSITION : getPosition(getFocusedChild());
        if (nextFocusPosition == RecyclerView.NO_POSITION) { // Default behaviour
            return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        }

        int numItems = getItemCount();
        int step;
        switch(focusDirection) {
            case View.FOCUS_LEFT:
                step = -1;
                break;
            case View.FOCUS_RIGHT:
                step = 1;
                break;
            default: // Default behaviour
                return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        }

        // For item 3 of 10, right gives 4 and that view is returned; from item 9 the result 10 is
        // out of range, so focus stays on the current view.
        nextFocusPosition = nextFocusPosition + step;
        if (nextFocusPosition >= 0 && nextFocusPosition < numItems) {
            return findViewByPosition(nextFocusPosition);
        }
        return focused;
    }
}
