/*
 * Checks that the flip animation of an AbstractMainMenu calls showDetail only once its frames pass
 * the halfway point, and only once. An anonymous subclass records each showDetail argument. The
 * menu is disabled and marked refresh so that a swap is pending. The animation is then driven by
 * hand through getTransformation at chosen times.
 */
package com.solrodor.hht5.menu;

import android.util.AttributeSet;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RotateAnimationTest {

    @Test
    public void menuFlipSwapsToDetailOncePastHalfway() {
        final List<Boolean> shownDetails = new ArrayList<Boolean>();
        AbstractMainMenu menu = new AbstractMainMenu(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected void applyAttributes(AttributeSet attrs) {
            }

            @Override
            protected void showDetail(boolean isShowDetail) {
                shownDetails.add(isShowDetail);
            }
        };
        // A disabled menu with refresh set is the case in which the flip must swap to the detail.
        menu.setEnabled(false);
        menu.refresh = true;
        RotateAnimation animation = menu.animation;
        // Gives the animation a 100 by 40 size and parent size so it can compute its frames.
        animation.initialize(100, 40, 100, 40);
        Transformation transformation = new Transformation();

        // Frames at 0 and 200 are before the swap point, so nothing is recorded yet.
        animation.getTransformation(0, transformation);
        animation.getTransformation(200, transformation);
        assertTrue(shownDetails.isEmpty());

        animation.getTransformation(300, transformation);
        animation.getTransformation(500, transformation);
        // A disabled menu shows its detail, and later frames do not swap again.
        assertEquals(1, shownDetails.size());
        assertTrue(shownDetails.get(0));
    }
}
