package com.quarivex.morelove.Muti;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one guide step: the view to highlight, how the dark overlay looks and
 * behaves, the hint components placed around the target, and who hears when it shows and goes.
 */
public class GuideBuilder {

    /** Told when the overlay has been added and when it has gone. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 180;
    int graphStyle = Component.ROUNDRECT;
    int paddingDp = 0;
    boolean overlayTarget = false;
    boolean outsideTouchable = false;
    int exitAnimationId = -1;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<Component>();

    public GuideBuilder() {
    }

    /** The view the step highlights. */
    public GuideBuilder setTargetView(View v) {
        targetView = v;
        return this;
    }

    /** Opacity of the dark overlay, 0 (clear) to 255 (black). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Shape of the hole around the target: Component.ROUNDRECT or Component.CIRCLE. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /** Room left around the target inside the hole, in dp. */
    public GuideBuilder setHighTargetPadding(int padding) {
        paddingDp = Math.max(0, padding);
        return this;
    }

    /** true: the overlay covers the target as well (no hole); false: the target shows through. */
    public GuideBuilder setOverlayTarget(boolean b) {
        overlayTarget = b;
        return this;
    }

    /**
     * true: touches outside the target pass through to the screen below, and only a tap on the target
     * closes the step; false: the overlay takes every touch and a tap anywhere closes it.
     */
    public GuideBuilder setOutsideTouchable(boolean b) {
        outsideTouchable = b;
        return this;
    }

    /** An animation resource played on the overlay as it goes. */
    public GuideBuilder setExitAnimationId(int id) {
        exitAnimationId = id;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        listener = l;
        return this;
    }

    /** A hint view placed next to the target, as the component says. */
    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
