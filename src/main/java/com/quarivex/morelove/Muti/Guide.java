/*
 * Draws a dark layer over an activity's whole window, cuts a hole around one target view, and lays
 * the builder's hint views out next to that hole. show measures the target once, builds a Mask
 * with one child per component, adds it to the decor view and gives it focus. Touches, Back and
 * clicks all lead to dismiss, which plays the optional exit animation before remove takes the view
 * off and tells the listener. The mask field is non-null while an overlay is up, so a second show
 * does nothing; the mask's leaving flag stops a second dismiss from starting another exit.
 */
package com.quarivex.morelove.Muti;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide step on screen: a dark overlay over the whole window with a hole around the target view
 * and the hint components placed next to it. A tap closes it (see GuideBuilder), and so does Back.
 */
public class Guide {
    /**
     * The builder itself. Its fields are read again at each draw and touch, so changes made to it
     * after createGuide reach this guide.
     */
    private final GuideBuilder config;
    private boolean checkLocInWindow = true;
    /**
     * The overlay on screen. It is null before show and again after remove.
     */
    private Mask mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * true: the target's place is taken from its position in the window; false: from its position on
     * the screen, less where the window's decor view sits on the screen.
     */
    public void setShouldCheckLocInWindow(boolean b) {
        checkLocInWindow = b;
    }

    /** Puts the overlay over the activity's window. */
    public void show(Activity activity) {
        // A second show while the overlay is up would stack another mask, so it returns instead.
        if (mask != null) {
            return;
        }
        // The mask fills the decor view, so the target rect must be in the decor's coordinates.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The rect is fixed here; if the target moves or resizes later, the hole does not follow.
        mask = new Mask(activity, targetRect(decor));
        LayoutInflater inflater = activity.getLayoutInflater();
        // Children are added in list order, and onLayout relies on child i matching hints entry i.
        for (Component c : config.components) {
            View v = c.getView(inflater);
            mask.addHint(v, c);
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With focus, dispatchKeyEvent sees Back before the activity does.
        mask.requestFocus();
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    /** Takes the overlay away (after the exit animation, if any) and tells the listener. */
    public void dismiss() {
        // The animation callback removes this captured instance.
        final Mask m = mask;
        // Nothing happens when no overlay is up or its exit has already begun. Repeated taps
        // during the animation end here.
        if (m == null || m.leaving) {
            return;
        }
        m.leaving = true;
        // -1 is the builder's default and means no exit animation.
        if (config.exitAnimationId != -1) {
            Animation out = AnimationUtils.loadAnimation(m.getContext(), config.exitAnimationId);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    remove(m);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The view stays attached and touchable until onAnimationEnd; leaving keeps taps in
            // that time from restarting the exit.
            m.startAnimation(out);
        } else {
            remove(m);
        }
    }

    private void remove(Mask m) {
        if (m.getParent() != null) {
            ((ViewGroup) m.getParent()).removeView(m);
        }
        // Cleared so that show can run again.
        mask = null;
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    /**
     * Target bounds grown by the padding on every side. Example: a target at (100, 200), 50x40,
     * with 4dp padding at density 2 gives pad 8 and the rect (92, 192, 158, 248). With no target
     * the rect is empty: no hole is cut, and hints start from the top-left corner.
     */
    private RectF targetRect(View decor) {
        View target = config.targetView;
        if (target == null) {
            return new RectF();
        }
        int[] loc = new int[2];
        if (checkLocInWindow) {
            target.getLocationInWindow(loc);
        } else {
            // Both positions are taken at call time, so the difference is the target's place
            // inside the decor.
            int[] base = new int[2];
            target.getLocationOnScreen(loc);
            decor.getLocationOnScreen(base);
            loc[0] -= base[0];
            loc[1] -= base[1];
        }
        // Padding is given in dp and turned into pixels here.
        float pad = config.paddingDp * decor.getResources().getDisplayMetrics().density;
        return new RectF(loc[0] - pad, loc[1] - pad, loc[0] + target.getWidth() + pad,
                loc[1] + target.getHeight() + pad);
    }

    /** The overlay: draws the dark layer with its hole and lays the hints out around the target. */
    private class Mask extends ViewGroup {
        /**
         * Hole rect in this view's coordinates, which equal the decor's because the mask fills it
         * from (0, 0).
         */
        private final RectF target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * The component for each child, at the same index.
         */
        private final List<Component> hints = new ArrayList<Component>();
        private final float density;
        /**
         * Set by dismiss, and true from the start of the exit until removal.
         */
        boolean leaving;

        Mask(Context context, RectF target) {
            super(context);
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            // The builder clamps alpha to 0..255.
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
            // A ViewGroup skips onDraw by default; without this the dark layer would not be drawn.
            setWillNotDraw(false);
            // Being clickable makes the mask consume touches, except where onTouchEvent returns
            // false.
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        void addHint(View v, Component c) {
            hints.add(c);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the full size it is given, whatever the spec mode.
            int w = MeasureSpec.getSize(widthSpec);
            int h = MeasureSpec.getSize(heightSpec);
            setMeasuredDimension(w, h);
            for (int i = 0; i < getChildCount(); i++) {
                // AT_MOST lets each hint wrap its content without growing past the overlay.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Example with a bottom-anchored, centred hint 100x30, a 10dp y offset, density 2 and
            // target (92, 192, 158, 248): x = (92 + 158 - 100) / 2 = 75, and y = 248 + 20 = 268.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = hints.get(i);
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        // The hint's right edge meets the target's left edge.
                        x = target.left - w;
                        y = fit(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = fit(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(c.getFitPosition(), target.left, target.right, w);
                        // The hint's bottom edge meets the target's top edge.
                        y = target.top - h;
                        break;
                    case Component.ANCHOR_OVER:
                        x = target.centerX() - w / 2f;
                        y = target.centerY() - h / 2f;
                        break;
                    case Component.ANCHOR_BOTTOM:
                    // Any unknown anchor value is laid out as bottom.
                    default:
                        x = fit(c.getFitPosition(), target.left, target.right, w);
                        y = target.bottom;
                        break;
                }
                // Offsets are in dp.
                x += c.getXOffset() * density;
                y += c.getYOffset() * density;
                // keep the hint on the screen
                int left = (int) Math.max(0, Math.min(x, getWidth() - w));
                int top = (int) Math.max(0, Math.min(y, getHeight() - h));
                v.layout(left, top, left + w, top + h);
            }
        }

        /** Where a hint of the given size starts along the target's side from start to end. */
        private float fit(int fit, float start, float end, int size) {
            // End edges meet. For centre, start 92, end 158 and size 100 give 75, so the hint
            // overhangs each end by 17.
            if (fit == Component.FIT_END) {
                return end - size;
            }
            if (fit == Component.FIT_CENTER) {
                return (start + end - size) / 2f;
            }
            // FIT_START and any other value start at the side's start.
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With EVEN_ODD, the area inside both the full rect and the hole is left unfilled, so
            // the target shows through.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // With overlayTarget set, or an empty rect, only the full rect is drawn and the whole
            // window goes dark.
            if (!config.overlayTarget && !target.isEmpty()) {
                if (config.graphStyle == Component.CIRCLE) {
                    // The diameter equals the longer side. For a 66x56 rect the radius is 33, and
                    // the rect's corners fall outside the hole.
                    path.addCircle(target.centerX(), target.centerY(),
                            Math.max(target.width(), target.height()) / 2f, Path.Direction.CW);
                } else {
                    // The rounded rect uses an 8dp corner radius.
                    float radius = 8 * density;
                    path.addRoundRect(target, radius, radius, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = target.contains(event.getX(), event.getY());
            // Returning false lets the window offer the touch to the views beneath the mask.
            if (config.outsideTouchable && !onTarget) {
                return false;
            }
            // Down and move events are consumed but do nothing; only lifting the finger closes the
            // overlay, so one tap gives one dismiss.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Both the down and the up of Back are consumed, so the activity never gets Back while
            // the guide is up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean performClick() {
            // Clicks from outside the touch path, such as accessibility, close the overlay just as
            // a tap does.
            super.performClick();
            dismiss();
            return true;
        }
    }
}
