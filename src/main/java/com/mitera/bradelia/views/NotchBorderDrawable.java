/*
 * Draws a rectangle, square or rounded, with a triangular notch sticking out of one side, and can
 * outline it. The constructor builds the paths once from the given RectF. With a stroke width
 * above zero, it puts the full outline into strokePath and an outline inset by the stroke width
 * into path. draw paints the full outline in the stroke color first and the inset shape in the
 * fill color on top, so a band strokeWidth wide shows as the border. The position argument picks
 * the side, and each side has a square and a rounded builder.
 */
package com.mitera.bradelia.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class NotchBorderDrawable extends Drawable {

    /**
     * The fill shape, inset by strokeWidth when there is a stroke.
     */
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Created only when strokeWidth is above zero; draw checks the same condition before using
     * them.
     */
    private Path strokePath;
    private Paint strokePaint;
    private float strokeWidth;

    private RectF bounds;
    /**
     * On the left and right sides, this is how far the notch sticks out from the body; on the top
     * and bottom, it is the width of the notch's base.
     */
    private float arrowWidth;
    private float cornerRadius;
    /**
     * On the left and right sides, this is the length of the notch's base along the edge; on the
     * top and bottom, it is the notch depth, the band between the bounds edge and the body.
     */
    private float notchSize;
    /**
     * On the left and right sides, this is the y coordinate where the notch base starts, used
     * without adding bounds.top; on the top and bottom, it is the x distance from bounds.left.
     */
    private float notchPosition;

    public NotchBorderDrawable(RectF bounds, float arrowWidth, float cornerRadius, float notchSize, float notchPosition, float strokeWidth, int strokeColor, int fillColor, int position) {
        this.bounds = bounds;
        this.arrowWidth = arrowWidth;
        this.cornerRadius = cornerRadius;
        this.notchSize = notchSize;
        this.notchPosition = notchPosition;
        this.strokeWidth = strokeWidth;

        paint.setColor(fillColor);
        if (strokeWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(strokeColor);

            strokePath = new Path();

            // The fill path is inset by strokeWidth and the stroke path is the full shape; because
            // the stroke is drawn underneath, only the band between the two shows in the stroke
            // color.
            buildShapePath(position, path, strokeWidth);
            buildShapePath(position, strokePath, 0);
        } else {
            buildShapePath(position, path, 0);
        }
    }

    /**
     * Shapes come only from the RectF given to the constructor; this override defers to the
     * superclass and leaves the paths as built.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the full outline goes down first and the inset fill covers its middle;
        // the other way round, the outline would hide the fill.
        if (strokeWidth > 0) {
            canvas.drawPath(strokePath, strokePaint);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and the color filter are applied to the fill paint.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the constructor's RectF, truncated to whole pixels.
        return (int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }

    /**
     * 绘制气泡和箭头的边框
     * notchPosition: 0 左, 1 右, 2 上, 3 下
     */
    private void buildShapePath(int notchPosition, Path path, float offset) {
        // Here the parameter notchPosition shadows the field and names the side, while the builder
        // methods read the field. A side uses its square builder when cornerRadius is zero or
        // less, or when the inset exceeds the radius, because the arc rectangles, about
        // cornerRadius minus offset across, would turn negative. For example, cornerRadius 4 and
        // strokeWidth 6 give a square fill path at offset 6 and a rounded stroke path at offset 0.
        // A side value outside 0 to 3 leaves the path empty, so nothing is drawn.
        switch (notchPosition) {
            case 0:
                if (cornerRadius <= 0) {
                    addSquareLeftNotch(bounds, path, offset);
                } else {
                    if (offset > 0 && offset > cornerRadius) {
                        addSquareLeftNotch(bounds, path, offset);
                    } else {
                        addRoundedLeftNotch(bounds, path, offset);
                    }
                }
                break;
            case 1:
                if (cornerRadius <= 0) {
                    addSquareRightNotch(bounds, path, offset);
                } else {
                    if (offset > 0 && offset > cornerRadius) {
                        addSquareRightNotch(bounds, path, offset);
                    } else {
                        addRoundedRightNotch(bounds, path, offset);
                    }
                }
                break;
            case 2:
                if (cornerRadius <= 0) {
                    addSquareTopNotch(bounds, path, offset);
                } else {
                    if (offset > 0 && offset > cornerRadius) {
                        addSquareTopNotch(bounds, path, offset);
                    } else {
                        addRoundedTopNotch(bounds, path, offset);
                    }
                }
                break;
            case 3:
                if (cornerRadius <= 0) {
                    addSquareBottomNotch(bounds, path, offset);
                } else {
                    if (offset > 0 && offset > cornerRadius) {
                        addSquareBottomNotch(bounds, path, offset);
                    } else {
                        addRoundedBottomNotch(bounds, path, offset);
                    }
                }
                break;
        }
    }

    private void addRoundedLeftNotch(RectF bounds, Path path, float offset) {
        // Traced clockwise on screen: the top edge, the top-right arc, the right edge, the
        // bottom-right arc, the bottom edge and the bottom-left arc, then up the body's left edge
        // through the notch to the top-left arc. The body's left edge sits at bounds.left +
        // arrowWidth, leaving a strip arrowWidth wide for the notch.
        path.moveTo(bounds.left + arrowWidth + cornerRadius + offset, bounds.top + offset);
        path.lineTo(bounds.width() - cornerRadius - offset, bounds.top + offset);
        RectF rightTop = new RectF(bounds.right - cornerRadius, bounds.top + offset, bounds.right - offset, cornerRadius + bounds.top);
        path.arcTo(rightTop, 270, 90);
        path.lineTo(bounds.right - offset, bounds.bottom - cornerRadius - offset);
        RectF rightBottom = new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - offset, bounds.bottom - offset);
        path.arcTo(rightBottom, 0, 90);
        path.lineTo(bounds.left + arrowWidth + cornerRadius + offset, bounds.bottom - offset);
        RectF leftBottom = new RectF(bounds.left + arrowWidth + offset, bounds.bottom - cornerRadius, bounds.left + arrowWidth + cornerRadius, bounds.bottom - offset);
        path.arcTo(leftBottom, 90, 90);
        // The notch base runs from notchPosition + notchSize up to notchPosition on the body edge,
        // and the tip sits at half that height, at bounds.left plus twice the inset. Example with
        // offset 0, left 0, arrowWidth 8, notchPosition 20 and notchSize 12: base from (8,32) to
        // (8,20), tip at (0,26). In an inset path the base ends move toward each other by half the
        // inset.
        path.lineTo(bounds.left + arrowWidth + offset, notchPosition + notchSize - offset / 2);
        path.lineTo(bounds.left + offset + offset, notchPosition + notchSize / 2);
        path.lineTo(bounds.left + arrowWidth + offset, notchPosition + offset / 2);
        path.lineTo(bounds.left + arrowWidth + offset, bounds.top + cornerRadius + offset);
        RectF top = new RectF(bounds.left + arrowWidth + offset, bounds.top + offset, bounds.left + arrowWidth + cornerRadius, bounds.top + cornerRadius);
        path.arcTo(top, 180, 90);
        path.close();
    }

    private void addSquareLeftNotch(RectF bounds, Path path, float offset) {
        // The same outline with sharp corners: four body corners, with the notch cut into the left
        // edge as in the rounded builder.
        path.moveTo(bounds.left + arrowWidth + offset, bounds.top + offset);
        path.lineTo(bounds.right - offset, bounds.top + offset);
        path.lineTo(bounds.right - offset, bounds.bottom - offset);
        path.lineTo(bounds.left + arrowWidth + offset, bounds.bottom - offset);
        path.lineTo(bounds.left + arrowWidth + offset, notchPosition + notchSize - offset / 2);
        path.lineTo(bounds.left + offset + offset, notchPosition + notchSize / 2);
        path.lineTo(bounds.left + arrowWidth + offset, notchPosition + offset / 2);
        path.lineTo(bounds.left + arrowWidth + offset, bounds.top + offset);
        path.close();
    }

    private void addRoundedTopNotch(RectF bounds, Path path, float offset) {
        // Starts on the body's top edge, which lies notchSize below bounds.top; Math.min keeps the
        // start point from lying right of the notch base when notchPosition is smaller than
        // cornerRadius.
        path.moveTo(bounds.left + Math.min(notchPosition, cornerRadius) + offset, bounds.top + notchSize + offset);
        path.lineTo(bounds.left + notchPosition + offset / 2, bounds.top + notchSize + offset);
        // The notch base spans bounds.left + notchPosition to that plus arrowWidth, with the tip
        // at its middle on the top of the bounds. Example with offset 0, bounds (0,0,100,50),
        // notchPosition 20, arrowWidth 10 and notchSize 6: base from (20,6) to (30,6), tip at
        // (25,0), and the body runs from y 6 to 50.
        path.lineTo(bounds.left + notchPosition + arrowWidth / 2, bounds.top + offset + offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth - offset / 2, bounds.top + notchSize + offset);
        path.lineTo(bounds.right - cornerRadius - offset, bounds.top + notchSize + offset);
        RectF rightTop = new RectF(bounds.right - cornerRadius, bounds.top + notchSize + offset, bounds.right - offset, bounds.top + notchSize + cornerRadius);
        path.arcTo(rightTop, 270, 90);
        path.lineTo(bounds.right - offset, bounds.bottom - cornerRadius - offset);
        RectF rightBottom = new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - offset, bounds.bottom - offset);
        path.arcTo(rightBottom, 0, 90);
        path.lineTo(bounds.left + cornerRadius + offset, bounds.bottom - offset);
        RectF leftBottom = new RectF(bounds.left + offset, bounds.bottom - cornerRadius, bounds.left + cornerRadius, bounds.bottom - offset);
        path.arcTo(leftBottom, 90, 90);
        path.lineTo(bounds.left + offset, bounds.top + notchSize + cornerRadius + offset);
        RectF top = new RectF(bounds.left + offset, bounds.top + notchSize + offset, bounds.left + cornerRadius, bounds.top + notchSize + cornerRadius);
        path.arcTo(top, 180, 90);
        path.close();
    }

    private void addSquareTopNotch(RectF bounds, Path path, float offset) {
        // The sharp-cornered form starts and ends at the notch's left base point: right along the
        // top edge, around the body clockwise, then back along the top edge.
        path.moveTo(bounds.left + notchPosition + offset, bounds.top + notchSize + offset);
        path.lineTo(bounds.left + notchPosition + offset / 2, bounds.top + notchSize + offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth / 2, bounds.top + offset + offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth - offset / 2, bounds.top + notchSize + offset);
        path.lineTo(bounds.right - offset, bounds.top + notchSize + offset);
        path.lineTo(bounds.right - offset, bounds.bottom - offset);
        path.lineTo(bounds.left + offset, bounds.bottom - offset);
        path.lineTo(bounds.left + offset, bounds.top + notchSize + offset);
        path.lineTo(bounds.left + notchPosition + offset, bounds.top + notchSize + offset);
        path.close();
    }

    private void addRoundedRightNotch(RectF bounds, Path path, float offset) {
        // Mirror of the left notch: the body's right edge is at bounds.right - arrowWidth, the
        // notch leaves it going down from notchPosition, and the tip sits at bounds.right less
        // twice the inset.
        path.moveTo(bounds.left + cornerRadius + offset, bounds.top + offset);
        path.lineTo(bounds.width() - cornerRadius - arrowWidth - offset, bounds.top + offset);
        RectF rightTop = new RectF(bounds.right - cornerRadius - arrowWidth, bounds.top + offset, bounds.right - arrowWidth - offset, bounds.top + cornerRadius);
        path.arcTo(rightTop, 270, 90);
        path.lineTo(bounds.right - arrowWidth - offset, notchPosition + offset / 2);
        path.lineTo(bounds.right - offset - offset, notchPosition + notchSize / 2);
        path.lineTo(bounds.right - arrowWidth - offset, notchPosition + notchSize - offset / 2);
        path.lineTo(bounds.right - arrowWidth - offset, bounds.bottom - cornerRadius - offset);
        RectF rightBottom = new RectF(bounds.right - cornerRadius - arrowWidth, bounds.bottom - cornerRadius, bounds.right - arrowWidth - offset, bounds.bottom - offset);
        path.arcTo(rightBottom, 0, 90);
        path.lineTo(bounds.left + arrowWidth + offset, bounds.bottom - offset);
        // The bottom-left arc is followed directly by the top-left arc; Path.arcTo joins them with
        // a straight line, which forms the left edge.
        RectF leftBottom = new RectF(bounds.left + offset, bounds.bottom - cornerRadius, bounds.left + cornerRadius, bounds.bottom - offset);
        path.arcTo(leftBottom, 90, 90);
        RectF left = new RectF(bounds.left + offset, bounds.top + offset, bounds.left + cornerRadius, bounds.top + cornerRadius);
        path.arcTo(left, 180, 90);
        path.close();
    }

    /**
     * The sharp-cornered form starts at the top-left corner and cuts the notch into the right edge
     * on the way down.
     */
    private void addSquareRightNotch(RectF bounds, Path path, float offset) {
        path.moveTo(bounds.left + offset, bounds.top + offset);
        path.lineTo(bounds.right - arrowWidth - offset, bounds.top + offset);
        path.lineTo(bounds.right - arrowWidth - offset, notchPosition + offset / 2);
        path.lineTo(bounds.right - offset - offset, notchPosition + notchSize / 2);
        path.lineTo(bounds.right - arrowWidth - offset, notchPosition + notchSize - offset / 2);
        path.lineTo(bounds.right - arrowWidth - offset, bounds.bottom - offset);
        path.lineTo(bounds.left + offset, bounds.bottom - offset);
        path.lineTo(bounds.left + offset, bounds.top + offset);
        path.close();
    }

    private void addRoundedBottomNotch(RectF bounds, Path path, float offset) {
        // The body ends notchSize above bounds.bottom and the notch hangs below it; the bottom
        // edge is traced right to left, so it meets the base end at notchPosition + arrowWidth
        // first.
        path.moveTo(bounds.left + cornerRadius + offset, bounds.top + offset);
        path.lineTo(bounds.width() - cornerRadius - offset, bounds.top + offset);
        RectF rightTop = new RectF(bounds.right - cornerRadius, bounds.top + offset, bounds.right - offset, bounds.top + cornerRadius);
        path.arcTo(rightTop, 270, 90);
        path.lineTo(bounds.right - offset, bounds.bottom - notchSize - cornerRadius - offset);
        RectF rightBottom = new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius - notchSize, bounds.right - offset, bounds.bottom - notchSize - offset);
        path.arcTo(rightBottom, 0, 90);
        path.lineTo(bounds.left + notchPosition + arrowWidth - offset / 2, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth / 2, bounds.bottom - offset - offset);
        path.lineTo(bounds.left + notchPosition + offset / 2, bounds.bottom - notchSize - offset);
        // Math.min limits this point to notchPosition when notchPosition is smaller than
        // cornerRadius.
        path.lineTo(bounds.left + Math.min(cornerRadius, notchPosition) + offset, bounds.bottom - notchSize - offset);
        RectF leftBottom = new RectF(bounds.left + offset, bounds.bottom - cornerRadius - notchSize, bounds.left + cornerRadius, bounds.bottom - notchSize - offset);
        path.arcTo(leftBottom, 90, 90);
        path.lineTo(bounds.left + offset, bounds.top + cornerRadius + offset);
        RectF left = new RectF(bounds.left + offset, bounds.top + offset, bounds.left + cornerRadius, bounds.top + cornerRadius);
        path.arcTo(left, 180, 90);
        path.close();
    }

    private void addSquareBottomNotch(RectF bounds, Path path, float offset) {
        // The sharp-cornered form: the top edge, the right edge down to the notch band, the notch,
        // then the left edge back up.
        path.moveTo(bounds.left + offset, bounds.top + offset);
        path.lineTo(bounds.right - offset, bounds.top + offset);
        path.lineTo(bounds.right - offset, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth - offset / 2, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + notchPosition + arrowWidth / 2, bounds.bottom - offset - offset);
        path.lineTo(bounds.left + notchPosition + offset / 2, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + notchPosition + offset, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + offset, bounds.bottom - notchSize - offset);
        path.lineTo(bounds.left + offset, bounds.top + offset);
        path.close();
    }
}
