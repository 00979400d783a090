/*
 * Draws a list of values as a vertical wheel. offset is the scroll position in pixels, items are
 * itemHeight apart, and onDraw paints the rows near the middle, highlighting the centre one
 * between two lines. A drag changes offset directly and a fast release starts a Scroller fling.
 * The settle runnable follows the scroller frame by frame, snaps to the nearest item, then calls
 * rest(), which updates selected and informs the listener.
 */
package com.quarivex.morelove.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel of text items. The user drags or flings it; when the wheel comes to
 * rest on an item, the OnItemSelectedListener is told. Setting the data or the position from code
 * does not tell the listener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Five rows are shown, the middle one being the selection. The measured height is five item
     * heights plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_OTHER = 0xFFAAAAAA;
    private static final int COLOR_LINE = 0xFFE8547A;

    /**
     * Values are drawn through String.valueOf, so any object type works.
     */
    private List data = new ArrayList();
    private OnItemSelectedListener listener;
    /** Scroll distance in pixels from item 0; item i rests at i * itemHeight. */
    private int offset;
    /**
     * The item last reported or set from code. rest() compares against it so the listener hears
     * only changes.
     */
    private int selected;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final int minFling, maxFling;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker tracker;
    private float lastY;

    /**
     * Reposts itself each animation frame while the scroller moves, then starts a snap if needed,
     * and ends in rest() once offset lies on an item.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Clamping keeps the offset between item 0 and the last item.
                offset = clampOffset(scroller.getCurrY());
                invalidate();
                postOnAnimation(this);
                return;
            }
            // Rounding picks the nearest item. With itemHeight 36 and offset 50, 50/36 ≈ 1.39
            // rounds to 1, so the target is 36 and a 150 ms scroll of -14 pixels starts.
            int target = Math.round(offset / (float) itemHeight) * itemHeight;
            if (offset != target) {
                scroller.startScroll(0, offset, 0, target - offset, 150);
                postOnAnimation(this);
                return;
            }
            rest();
        }
    };

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are 36 dp tall, which is 72 pixels at density 2.
        itemHeight = (int) (36 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        // A null list becomes an empty list. The given list is stored as is, so later changes to
        // it appear on the next draw.
        this.data = data == null ? new ArrayList() : data;
        scroller.forceFinished(true);
        removeCallbacks(settle);
        // Re-applies the old selection, clamped to the new size, and resets offset to match it.
        setSelectedItemPosition(selected);
        requestLayout();
    }

    /** Jumps to the item, held within [0, size-1]; the listener is not told. */
    public void setSelectedItemPosition(int position) {
        // With 10 items, 12 becomes 9 and -3 becomes 0. With no items, min gives -1 and max turns
        // it into 0.
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = selected * itemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clampOffset(int y) {
        // The highest offset is the last item's; the inner max keeps an empty list at 0.
        return Math.max(0, Math.min(y, Math.max(0, data.size() - 1) * itemHeight));
    }

    /** The wheel is still on an item: tell the listener when it is another one. */
    private void rest() {
        // Called only after the snap, when offset is a whole multiple of itemHeight, so this
        // division gives the item index.
        int position = Math.max(0, Math.min(offset / itemHeight, data.size() - 1));
        // An empty list, or a stop on the same item as before, reports nothing.
        if (data.isEmpty() || position == selected) {
            return;
        }
        selected = position;
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        paint.setTextSize(textSize);
        for (Object o : data) {
            width = Math.max(width, (int) paint.measureText(String.valueOf(o)));
        }
        // Width is the widest text plus padding plus half an item height of spare room;
        // resolveSize then applies the parent's spec.
        width += getPaddingLeft() + getPaddingRight() + itemHeight / 2;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a narrow wheel shrinks its text so that the longest item fits
        paint.setTextSize(textSize);
        float widest = 0;
        for (Object o : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(o)));
        }
        // Room leaves a quarter item height free. Text wider than the room is scaled by
        // room/widest: 200 px of text in 150 px of room is drawn at 0.75 of textSize.
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - itemHeight / 4f;
        if (widest > room && room > 0) {
            paint.setTextSize(textSize * room / widest);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, cy - half, getWidth(), cy - half, linePaint);
        canvas.drawLine(0, cy + half, getWidth(), cy + half, linePaint);
        // The item nearest the middle. The highlight moves to the next item once a drag passes
        // half an item.
        int center = Math.round(offset / (float) itemHeight);
        // One extra row above and below the five visible rows keeps partly scrolled rows drawn at
        // the edges: with center 4, items 1 to 7 are drawn.
        for (int i = center - VISIBLE_ITEMS / 2 - 1; i <= center + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            // Item i is centred on cy exactly when offset equals i * itemHeight.
            float y = cy + i * itemHeight - offset;
            paint.setColor(i == center ? COLOR_SELECTED : COLOR_OTHER);
            paint.setFakeBoldText(i == center);
            // Ascent is negative, so subtracting half of descent plus ascent centres the text
            // vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(i)), cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the wheel is touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                removeCallbacks(settle);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY - getY positive, which raises offset toward
                // later items.
                offset = clampOffset(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = clampOffset(offset + (int) (lastY - event.getY()));
                tracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minFling) {
                    // The velocity is negated because offset grows as the finger moves up. The
                    // fling range matches clampOffset.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, Math.max(0, data.size() - 1) * itemHeight);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a release counts as a click, not a cancel, so a click listener on the
                    // view fires after each drag.
                    performClick();
                }
                // settle is posted even without a fling, so a slow release still snaps to the
                // nearest item and reports it.
                post(settle);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
