/*
 * A base list row that inflates a layout supplied by a subclass into itself and switches its
 * background to show selection. bindUi runs from the constructor, so subclass field initialisers
 * have not yet run when it is called.
 */
package com.solrodor.hht5.pickproducttype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrodor.hht5.R;

public abstract class ListViewItemView extends RelativeLayout {
  protected View container;

  public ListViewItemView(Context context) {
    super(context);
    initUi();
  }

  public ListViewItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initUi();
  }

  public void setSelectStatus(boolean isSelected) {
    setPressed(isSelected);
    setSelected(isSelected);
    // A selected row uses the dark blue drawable; an unselected row uses the transparent one.
    int background = isSelected ? R.drawable.dark_blue : R.drawable.transparent;
    container.setBackgroundResource(background);
  }

  protected void initUi() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, inflate returns the root, so container is this layout itself and not
    // the inflated child.
    container = inflater.inflate(getLayoutId(), this, true);
    bindUi();
  }

  protected abstract void bindUi();

  protected abstract int getLayoutId();
}
