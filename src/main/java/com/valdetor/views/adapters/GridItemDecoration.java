package com.valdetor.views.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid with spanCount columns: each gap between two columns
 * and between two rows is spacing pixels wide, with no extra space at the outer edges. Rows that
 * take the full width, such as headers and footers, get only the space below them.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column;
        int spanSize;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
            spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
        } else {
            int position = parent.getChildAdapterPosition(view);
            column = position == RecyclerView.NO_POSITION ? 0 : position % spanCount;
            spanSize = 1;
        }
        if (spanSize >= spanCount) {
            outRect.set(0, 0, 0, spacing);
            return;
        }
        // Each cell gives up the same total width, split so the gaps between columns are equal.
        int lastColumn = column + spanSize - 1;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
        outRect.top = 0;
        outRect.bottom = spacing;
    }
}
