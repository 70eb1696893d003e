package demo.com.demo.util;

/**
 * A shadow's colour, vertical offset and blur radius (both in pixels), for ShadowViewHelper.
 */
public class ShadowProperty {
    int shadowColor;
    int shadowDy;
    int shadowRadius;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }
}
