/*
 * Draws a line at the bottom of each laid-out row of the sheet, except the last child on screen.
 * The paint is set up once in the constructor, 1 dp thick, and reused on every draw.
 */
package com.prirero.android.models.block.common.select.adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A thin grey line under every item of a select block's sheet but the last. */
public class SelectBlockItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public SelectBlockItemDecoration(Activity activity) {
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Converts 1 dp to pixels; on a screen with density 3 the line is 3 px thick.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Stops one short, so the last child on screen gets no line; with 4 rows laid out, lines
        // go under rows 0 to 2.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            // The line spans the list's width inside its left and right padding.
            c.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}
