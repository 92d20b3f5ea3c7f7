// Stand-in for CardStack's layout (not served): a FrameLayout that stacks the adapter's cards,
// each in its own container, card i showing its top strip at i times the card gap. A tap on the
// stack while no card is selected selects the card under it: that card moves up to the top and
// the others down to a strip at its bottom. isCardSelected() tells whether a card is selected, restoreCards() puts the
// cards back in the stack, removeAdapter() removes the adapter and its cards.
// A tap is seen as a touch of the stack itself, an up event handed to onTouchEvent, or
// performClick(); the card is the one under the last down event that went through the stack.
// The stand-in has no parallax scrolling.
package com.mutualmobile.cardstack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CardStackLayout extends FrameLayout {

    private CardStackAdapter adapter;
    private int cardGap;
    private boolean showInitAnimation;
    private int selected = -1;
    private float downY;

    public CardStackLayout(Context context) {
        super(context);
    }

    public CardStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardGap(int cardGap) {
        this.cardGap = cardGap;
    }

    public void setShowInitAnimation(boolean showInitAnimation) {
        this.showInitAnimation = showInitAnimation;
    }

    /** Parallax scrolling is not offered, so this keeps nothing. */
    public void setParallaxEnabled(boolean enabled) {
    }

    /** Parallax scrolling is not offered, so this keeps nothing. */
    public void setParallaxScale(int scale) {
    }

    public void setAdapter(CardStackAdapter adapter) {
        removeAdapter();
        this.adapter = adapter;
        adapter.layout = this;
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.addView(adapter.createView(i, container));
            if (!showInitAnimation) {
                container.setTranslationY(placeOf(-1, i));
            }
        }
        if (showInitAnimation) {
            animateCards();
        }
    }

    public boolean isCardSelected() {
        return selected >= 0;
    }

    /** The cards go and the adapter is let go. */
    public void removeAdapter() {
        removeAllViews();
        adapter = null;
        selected = -1;
    }

    /** No card selected, every card back in the stack. */
    public void restoreCards() {
        selected = -1;
        if (adapter != null) {
            animateCards();
        }
    }

    float placeOf(int selected, int index) {
        if (selected < 0) {
            return index * cardGap;
        }
        return index == selected ? 0 : getHeight() - cardGap / 2f;
    }

    private void animateCards() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            animators.add(adapter.getAnimatorForView(getChildAt(i), selected, i));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    private void tap() {
        if (isCardSelected()) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getY() <= downY) {
                selected = i;
                animateCards();
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tap();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        tap();
        return true;
    }
}
