/*
 * Draws a circular image button whose whole look is its background: a LayerDrawable of a shadow
 * ring, a pressed/normal color circle and the icon. Measuring forces the size to the circle
 * diameter plus a shadow margin on each side. onSizeChanged rebuilds the layers, as does any
 * change of icon. The icon lives only as a background layer, since the overridden setters never
 * pass it to ImageButton.
 */
package com.valriza.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.valriza.util.CommonUtils;

public class FloatingActionButton extends ImageButton {

    /**
     * Shadow blur and offsets in pixels, converted from 4, 1 and 3 dp; they set the margin added
     * around the circle.
     */
    int shadowRadius;
    int shadowOffsetX;
    int shadowOffsetY;

    int normalColor;
    private int pressedColor;
    private int disabledColor;
    boolean enabled;
    int shadowColor;
    int size;// 0 normal, otherwise mini

    /**
     * Icon box in pixels (24dp), used when the icon reports no intrinsic size.
     */
    private int iconSize;
    private Drawable iconDrawable;

    private boolean disabled;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        shadowRadius = CommonUtils.dpToPx(getContext(), 4);
        shadowOffsetX = CommonUtils.dpToPx(getContext(), 1);
        shadowOffsetY = CommonUtils.dpToPx(getContext(), 3);
        iconSize = CommonUtils.dpToPx(getContext(), 24);
        normalColor = Color.parseColor("#FFDA4336");
        pressedColor = Color.parseColor("#FFE75043");
        disabledColor = Color.parseColor("#99FFFFFF");
        enabled = true;
        shadowColor = Color.parseColor("#66000000");
        size = 0;

        setClickable(true);

        // Only when no icon was set yet is the default icon looked up by resource name; a missing
        // resource leaves it null and getIconDrawable substitutes a transparent placeholder.
        if (iconDrawable == null) {
            try {
                iconDrawable = getResources().getDrawable(
                        CommonUtils.getResId(context, "ccp_fab_add", "drawable")
                );
            } catch(Resources.NotFoundException ignored) {}
        }

        // The field already holds this drawable, so the identity check in the override skips
        // updateBackground; the layers are first built in onSizeChanged.
        setImageDrawable(iconDrawable);
    }

    /**
     * Shared CLEAR transfer mode used to punch the circle out of the shadow layer.
     */
    static final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Alpha is set after the color because setColor also replaces the paint's alpha; 100 of 255
     * leaves each circle partly transparent.
     */
    private Drawable createCircleDrawable(int color) {
        ShapeDrawable shapeDrawable = new CircleDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setAlpha(100);
        return shapeDrawable;
    }
    /**
     * Circle diameter in pixels: 40dp for size 0, 24dp for any other size.
     */
    final int getDiameter() {
        if (size == 0) {
            return CommonUtils.dpToPx(getContext(), 40);
        } else {
            return CommonUtils.dpToPx(getContext(), 24);
        }
    }
    /**
     * Adds blur plus horizontal offset on both sides; at density 1 with a shadow, 40 + 2 * (4 + 1)
     * = 50 pixels.
     */
    final int computeWidth() {
        int w = getDiameter();
        if (hasShadow()) {
            w = w + 2 * (shadowRadius + Math.abs(shadowOffsetX));
        }
        return w;
    }

    /**
     * Integer division happens before the float conversion, so a width of 51 gives 25.0.
     */
    private float getCenterX() {
        return getMeasuredWidth() / 2;
    }

    /**
     * At density 1 with a shadow, 40 + 2 * (4 + 3) = 54 pixels, taller than wide to leave room for
     * the downward shadow.
     */
    final int computeHeight() {
        int h = getDiameter();
        if (hasShadow()) {
            h = h + 2 * (shadowRadius + Math.abs(shadowOffsetY));
        }
        return h;
    }

    private float getCenterY() {
        return getMeasuredHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size super just set, so parent constraints are ignored and the button
        // always measures computeWidth by computeHeight.
        setMeasuredDimension(computeWidth(), computeHeight());
    }

    /**
     * Rebuilds the layers once the size is known, since the shadow layer draws at the measured
     * center.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Identity comparison: setting the same object again does nothing.
        if (iconDrawable != drawable) {
            iconDrawable = drawable;
            updateBackground();
        }
    }

    @Override
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (iconDrawable != drawable) {
            iconDrawable = drawable;
            updateBackground();
        }
    }

    /**
     * Layers run bottom to top as shadow ring, state circle, icon; without a shadow the ring is
     * left out and indexes shift down by one, hence iconInsetLayerIndex.
     */
    private void updateBackground() {
        Drawable[] layers;
        if (hasShadow()) {
            layers = new Drawable[3];
            layers[0] = new FloatingCircleDrawable();
            layers[1] = createStateDrawable();
            layers[2] = getIconDrawable();
        } else {
            layers = new Drawable[2];
            layers[0] = createStateDrawable();
            layers[1] = getIconDrawable();
        }

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int iconInsetLayerIndex = hasShadow() ? 2 : 1;

        // The icon's larger intrinsic side sets its box; the transparent placeholder reports -1,
        // so it falls back to iconSize.
        int iconDrawableSize = -1;
        if (getIconDrawable() != null) {
            iconDrawableSize = Math.max(getIconDrawable().getIntrinsicWidth(), getIconDrawable().getIntrinsicHeight());
        }
        if (iconDrawableSize <= 0) {
            iconDrawableSize = iconSize;
        }

        // Centers the icon in the circle: a 40-pixel diameter and a 24-pixel icon leave 8 pixels
        // per side.
        int iconInset = (getDiameter() - iconDrawableSize) / 2;

        int shadowX = hasShadow()? shadowRadius + Math.abs(shadowOffsetX) : 0;
        int shadowY = hasShadow()? shadowRadius + Math.abs(shadowOffsetY) : 0;
        // At density 1 with a shadow the icon sits 5 + 8 = 13 pixels from left and right and 7 + 8
        // = 15 from top and bottom.
        layerDrawable.setLayerInset(iconInsetLayerIndex, shadowX + iconInset, shadowY + iconInset, shadowX + iconInset, shadowY + iconInset);
        // the pressed/normal circle sits inside the shadow margin, like the shadow's own circle
        layerDrawable.setLayerInset(iconInsetLayerIndex - 1, shadowX, shadowY, shadowX, shadowY);
        setBackgroundDrawable(layerDrawable);
    }

    /**
     * Never returns null, so the icon slot in the layer arrays always holds a drawable.
     */
    private Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        } else {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /**
     * Pressed is added first because StateListDrawable picks the first matching entry and the
     * empty state set matches every state.
     */
    private Drawable createStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed},   createCircleDrawable(pressedColor));
        drawable.addState(new int[] {},   createCircleDrawable(normalColor));
        return drawable;
    }

    public final boolean hasShadow() {
        return !disabled && enabled;
    }


    private class CircleDrawable extends ShapeDrawable {
        public CircleDrawable(Shape shape) {
            super(shape);
        }
    }
    /**
     * Bottom layer that leaves only the shadow around the circle; hasShadow is read when the layer
     * is built, so later changes need a rebuild.
     */
    private class FloatingCircleDrawable extends ShapeDrawable {
        FloatingCircleDrawable() {
            super(new OvalShape());
            final Paint p = getPaint();
            p.setColor(normalColor);
            if (hasShadow()) {
                p.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
            }
            // shadow layers are only drawn in software
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                // setLayerType belongs to the enclosing button, not the drawable, so this switches
                // the whole view to software rendering.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // Uses the view's measured center and the full diameter, not the drawable bounds or
            // the passed shape, so the ring stays centered within the shadow margin.
            float radius = getDiameter() / 2f;
            // draw the circle with its shadow, then clear the circle so only the shadow remains
            canvas.drawCircle(getCenterX(), getCenterY(), radius, paint);
            Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setXfermode(clearXfermode);
            canvas.drawCircle(getCenterX(), getCenterY(), radius, clearPaint);
        }
    }
}
