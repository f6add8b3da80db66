package net.brivetor.firetv.Utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomHorizontalLayoutManager extends LinearLayoutManager {

    public CustomHorizontalLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int nextFocusPosition = getPosition(getFocusedChild());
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

        nextFocusPosition = nextFocusPosition + step;
        if (nextFocusPosition >= 0 && nextFocusPosition < numItems) {
            View view = findViewByPosition(nextFocusPosition);
            return view;
        }
        return focused;
    }
}
