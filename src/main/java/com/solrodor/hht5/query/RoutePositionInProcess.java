/*
 * Tells a route row how to draw its step marker and the connector lines above and below it, based
 * on where the step falls in the sequence. The visibility getters return View constants that can
 * go straight to setVisibility. Showing or hiding the top and bottom segments makes consecutive
 * rows join into one line with open ends at the first and last step.
 */
package com.solrodor.hht5.query;

import android.view.View;

import com.solrodor.hht5.R;

public enum RoutePositionInProcess {
    /**
     * A single step hides both connectors, so no line leads in or out of it; it shares the
     * first-step icon.
     */
    ONLY_ONE {
        @Override
        public int getNodeIconResource() {
            return R.drawable.route_first_node_icon;
        }

        @Override
        public int getTopVisibility() {
            return View.INVISIBLE;
        }

        @Override
        public int getBottomVisibility() {
            return View.INVISIBLE;
        }
    },
    FIRST {
        @Override
        public int getNodeIconResource() {
            return R.drawable.route_first_node_icon;
        }

        @Override
        public int getTopVisibility() {
            return View.INVISIBLE;
        }

        @Override
        public int getBottomVisibility() {
            return View.VISIBLE;
        }
    },
    CENTER {
        @Override
        public int getNodeIconResource() {
            return R.drawable.route_node_icon;
        }

        @Override
        public int getTopVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getBottomVisibility() {
            return View.VISIBLE;
        }
    },
    LAST {
        @Override
        public int getNodeIconResource() {
            return R.drawable.route_node_icon;
        }

        @Override
        public int getTopVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getBottomVisibility() {
            return View.INVISIBLE;
        }
    };

    /**
     * Each constant returns a drawable resource id, used by the row as a background.
     */
    public abstract int getNodeIconResource();

    public abstract int getTopVisibility();

    public abstract int getBottomVisibility();

}
