package demo.com.demo.util;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a view a shadow: its background is replaced by one that leaves a band of
 * |dy| + radius pixels on the side the shadow falls to, paints the shadow there and draws the
 * view's own background over the rest.
 */
public class ShadowViewHelper {

    public static void bindShadowHelper(ShadowProperty sp, View view) {
        view.setBackground(new ShadowDrawable(sp, view.getBackground()));
    }

    private static class ShadowDrawable extends Drawable {
        private final ShadowProperty sp;
        private final Drawable content;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShadowDrawable(ShadowProperty sp, Drawable content) {
            this.sp = sp;
            this.content = content;
            paint.setColor(sp.shadowColor);
            if (sp.shadowRadius > 0) {
                paint.setMaskFilter(new BlurMaskFilter(sp.shadowRadius, BlurMaskFilter.Blur.NORMAL));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = new Rect(getBounds());
            int band = Math.abs(sp.shadowDy) + sp.shadowRadius;
            if (sp.shadowDy < 0) {
                r.top += band;
            } else {
                r.bottom -= band;
            }
            // The shadow shows only in the band, whatever the view's own background is.
            canvas.save();
            canvas.clipRect(r, Region.Op.DIFFERENCE);
            canvas.drawRect(r.left, r.top + sp.shadowDy, r.right, r.bottom + sp.shadowDy, paint);
            canvas.restore();
            if (content != null) {
                content.setBounds(r);
                content.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
