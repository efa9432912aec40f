/*
 * Gives every grid cell the same spacing on all four sides, read once from the grid_spacing
 * dimension.
 */
package bralatec.musicaparabebes.presentation.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bralatec.musicaparabebes.R;

/**
 * Spaces the cells of the grid.
 */
public class GridItemDecorator extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridItemDecorator(Context context) {
        // Read as whole pixels once here, so the value stays fixed for this decorator's life.
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full spacing, so neighbours sit twice it apart: with 8 px, cells are
        // 16 px apart and 8 px from the edges.
        outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
    }
}
