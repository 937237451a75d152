/*
 * Draws an ImageView with rounded corners whose radii come from XML, either as pixel dimensions or
 * as AutoLayout unit counts times a scale. A single positive radius on API 21 and up is clipped
 * through the view outline. Otherwise draw builds a clip path once, from the single radius or the
 * four corner radii, and clips the canvas before normal drawing. When no outline is used and there
 * is no background, the view moves to a software layer for that path clipping.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.ralbetec.jalnoren.autolayout.R;
import com.superdo.magina.autolayout.AutoLayout;

@SuppressLint("AppCompatCustomView")
public class AutoRoundImageView extends ImageView {
    /**
     * Radius for all four corners in pixels; when non-zero it takes the place of the per-corner
     * radii in draw.
     */
    private float round = 0;
    private float leftTopRound = 0;
    private float rightTopRound = 0;
    private float leftBottomRound = 0;
    private float rightBottomRound = 0;
    /**
     * Clip path built on the first draw with a positive size and reused after that; it stays null
     * while every radius is zero.
     */
    Path path;

    public AutoRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attrs every radius stays 0, so setupClip only decides the layer type.
     */
    private void init(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoRoundImageView);
            float scale = AutoLayout.getScale(typedArray.getString(R.styleable.AutoRoundImageView_auto_scale_all));
            // Each radius prefers its pixel dimension attribute, and only a zero result falls back
            // to unit size times the float attribute times the scale. For example, unit size 2,
            // round_all 5 and scale 1.5 give 2 * 5 * 1.5 = 15 pixels.
            round = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_all_dimen, 0);
            if(round == 0){
                round = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_all, 0);
                round *= scale;
            }
            leftTopRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_left_top_dimen,0);
            if(leftTopRound == 0){
                leftTopRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_left_top, 0);
                leftTopRound *= scale;
            }
            rightTopRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_right_top_dimen,0);
            if(rightTopRound == 0){
                rightTopRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_right_top, 0);
                rightTopRound *= scale;
            }

            leftBottomRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_left_bottom_dimen,0);
            if(leftBottomRound == 0){
                leftBottomRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_left_bottom, 0);
                leftBottomRound *= scale;
            }
            rightBottomRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_right_bottom_dimen,0);
            if(rightBottomRound == 0){
                rightBottomRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_right_bottom, 0);
                rightBottomRound *= scale;
            }
        }
        setupClip();
    }

    private void setupClip() {
        // An outline round rect takes one radius, so per-corner radii and older platforms are left
        // to the path clipping in draw.
        if (round > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), round);
                }
            });
        } else if(getBackground() == null){
            // The path clipping in draw then runs with this view on a software layer; with a
            // background present the layer type is left unchanged.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no size there are no bounds to clip against, and the path is only cached once a
        // positive size is known.
        if(getWidth() <= 0 || getHeight() <= 0){
            super.draw(canvas);
            return;
        }
        // Uniform corners on API 21+ are clipped by the outline provider instead
        if (round <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(path == null ) {
                // A non-zero round gives four equal corners; otherwise the per-corner path is
                // built only when the four radii do not sum to zero.
                if(round != 0) {
                    path = getOutLinePath(round, round, round, round);
                } else {
                    if (leftTopRound + rightTopRound + rightBottomRound + leftBottomRound != 0) {
                        path = getOutLinePath(leftTopRound, rightTopRound, rightBottomRound, leftBottomRound);
                    }
                }
            }
            if (path != null) {
                canvas.clipPath(path);
            }
        }
        super.draw(canvas);
    }

    /**
     * Traces the outline clockwise from the left edge at y = leftTop, with a quarter arc per
     * corner inside a square whose side is twice the radius and straight edges between the arcs.
     * For a 100 x 50 view with leftTop 10, the first arc sits in (0, 0, 20, 20), sweeps from 180°
     * to 270° and ends at (10, 0). A zero radius skips its arc and leaves a square corner.
     */
    private Path getOutLinePath(float leftTop, float rightTop, float rightBottom, float leftBottom){
        Path path = new Path();
        path.reset();
        path.moveTo(0, leftTop);
        if(leftTop>0) {
            path.arcTo(new RectF(0, 0, leftTop * 2, leftTop * 2), 180F, 90F);
        }

        path.lineTo(getWidth() - rightTop, 0);
        if(rightTop>0) {
            path.arcTo(new RectF(getWidth() - rightTop * 2, 0, getWidth(), rightTop * 2), 270F, 90F);
        }

        path.lineTo(getWidth(), getHeight() - rightBottom);
        if(rightBottom>0) {
            path.arcTo(new RectF(getWidth() - rightBottom * 2, getHeight() - rightBottom * 2, getWidth(),
                    getHeight()), 0F, 90F);
        }

        path.lineTo(leftBottom, getHeight());
        if(leftBottom>0) {
            path.arcTo(new RectF(0, getHeight() - leftBottom * 2, leftBottom * 2, getHeight()), 90F, 90F);
        }

        path.lineTo(0, leftTop);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from the ImageView drawing is printed, and the draw pass goes on without
        // it.
        try {
            super.onDraw(canvas);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On API 21+ the radius clips by the outline; elsewhere it takes effect only where the path is
     * not yet built.
     */
    public void setRound(float round) {
        this.round = round;
        setupClip();
        invalidateOutline();
        invalidate();
    }

    /**
     * Stores the four corner radii; draw reads them only while round is 0 and no path has been
     * cached yet.
     */
    public void setRound(float leftTopRound, float rightTopRound, float rightBottomRound, float leftBottomRound) {
        this.leftTopRound = leftTopRound;
        this.rightTopRound = rightTopRound;
        this.rightBottomRound = rightBottomRound;
        this.leftBottomRound = leftBottomRound;
    }
}
