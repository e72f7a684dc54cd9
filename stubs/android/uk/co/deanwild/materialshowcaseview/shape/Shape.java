// Stand-in for MaterialShowcaseView's (uk.co.deanwild:materialshowcaseview) Shape, which no registry here serves:
// the highlight cut out around a showcase target, as used by the app's utils.CustomShowcaseView.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Shape {

    /** Draws the shape centred on (x, y). */
    void draw(Canvas canvas, Paint paint, int x, int y);

    /** Sizes the shape to surround the target's bounds. */
    void updateTarget(Rect bounds);

    int getWidth();

    int getHeight();

    /** Extra space between the target and the shape's edge. */
    void setPadding(int padding);
}
