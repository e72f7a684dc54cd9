// Stand-in for MaterialShowcaseView's (uk.co.deanwild:materialshowcaseview) CircleShape, which no registry here
// serves: a circle just large enough to surround the target, plus padding.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleShape implements Shape {

    private int radius;
    private int padding;

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y) {
        if (radius + padding > 0) {
            canvas.drawCircle(x, y, radius + padding, paint);
        }
    }

    @Override
    public void updateTarget(Rect bounds) {
        radius = (int) Math.ceil(Math.hypot(bounds.width(), bounds.height()) / 2);
    }

    @Override
    public int getWidth() {
        return 2 * (radius + padding);
    }

    @Override
    public int getHeight() {
        return 2 * (radius + padding);
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }
}
