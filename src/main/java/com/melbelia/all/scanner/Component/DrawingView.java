/*
 * Records touch strokes. ACTION_DOWN starts a new Path, pairs it with a copy of mPaint and appends
 * the pair to mPaths. MOVE and UP extend the current path, and onDraw replays every pair in order.
 * undo and redo move the last pair between mPaths and mUndonePaths, which work as stacks, and
 * clearCanvas empties both. The pen setters affect only strokes started afterwards. getBitmap
 * renders the view at its current size.
 */
package com.melbelia.all.scanner.Component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Signature pad. Each stroke keeps the pen colour and width that were set when it began; the
 * background is the view's own background colour.
 */
public class DrawingView extends View {
    /**
     * Visible strokes, oldest first. The last element is the one undo removes.
     */
    private final ArrayList<Pair<Path, Paint>> mPaths = new ArrayList<>();
    /**
     * Undone strokes. redo takes the most recently undone one first.
     */
    private final ArrayList<Pair<Path, Paint>> mUndonePaths = new ArrayList<>();
    /**
     * Template paint that is never drawn itself. Until the setters are called it keeps Paint's
     * defaults: black, with stroke width 0, which draws a hairline.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Pair<Path, Paint> stroke : mPaths) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                // The paint is copied, so later colour or width changes leave this stroke as it
                // was drawn.
                mPaths.add(new Pair<>(mPath, new Paint(mPaint)));
                // A new stroke ends the redo history.
                mUndonePaths.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
        return true;
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    public void setPaintStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public void undo() {
        if (!mPaths.isEmpty()) {
            // For example, with strokes A, B and C, two undos leave mPaths as [A] and mUndonePaths
            // as [C, B]. A redo then brings back B before C.
            mUndonePaths.add(mPaths.remove(mPaths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!mUndonePaths.isEmpty()) {
            mPaths.add(mUndonePaths.remove(mUndonePaths.size() - 1));
            invalidate();
        }
    }

    public void clearCanvas() {
        mPaths.clear();
        mUndonePaths.clear();
        invalidate();
    }

    // The drawing with its background, as shown.
    public Bitmap getBitmap() {
        // Uses the view's laid-out size. Before layout the width and height are 0, and
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw() paints the background first and then calls onDraw, so the strokes sit on top of
        // it.
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
