// Stand-in for CardStack's adapter (not served). The project's adaptor gives the number of cards
// and builds each card in a container that the CardStackLayout already holds; the animator for
// a card moves its container to the place the layout gives it (see CardStackLayout).
package com.mutualmobile.cardstack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardStackAdapter {

    CardStackLayout layout;

    public CardStackAdapter(Context context) {
    }

    public abstract int getCount();

    public abstract View createView(int position, ViewGroup container);

    /** Moves the card at index to its place when the card at selected is selected (-1: none). */
    protected Animator getAnimatorForView(View view, int selected, int index) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, layout.placeOf(selected, index));
    }
}
