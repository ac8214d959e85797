/*
 * Draws a span's text over a filled rectangle of one fixed color: getSize reserves the text's own
 * measured width, and draw paints the rectangle and then the text.
 */
package com.mitera.bradelia.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class ColoredBackgroundSpan extends ReplacementSpan {
    private int color;
    private int padding;

    public ColoredBackgroundSpan(int color, int padding){
        this.color = color;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float sizeX = paint.measureText(text,start,end);
        return Math.round(sizeX);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int originalPaintColor =  paint.getColor();
        float bottomF = bottom - padding;
        float sizeX = paint.measureText(text,start,end);
        // The box is as wide as the measured text and runs from the line top to padding pixels
        // above the line bottom, e.g. bottom 60 with padding 8 ends the box at 52.
        RectF rectF=new RectF(x,top,x+sizeX,bottomF);
        paint.setColor(this.color);
        canvas.drawRect(rectF,paint);
        // The color is restored before drawText so the text keeps the caller's paint color, not
        // the box color.
        paint.setColor(originalPaintColor);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
