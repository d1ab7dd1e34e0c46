/*
 * Coordinator layout behavior that pins its view to the bottom of the parent and pads a scrolling
 * sibling (a ViewPager2 or NestedScrollView) by the view's height. onDependentViewChanged
 * positions the view and records the scroller and bottom-view pair. onLayoutChild then reapplies
 * the padding on later layout passes.
 */
package com.welsaro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.core.view.ViewCompat;

public class FixedBottomViewBehavior extends CoordinatorLayout.Behavior<View> {
  public View scrollView;
  public View bottomView;

  public FixedBottomViewBehavior() {}

  public FixedBottomViewBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final boolean layoutDependsOn(CoordinatorLayout parent, View view, View child) {
    // In CoordinatorLayout's contract the third argument is the candidate dependency, so any
    // ViewPager2 or NestedScrollView sibling becomes one.
    return (child instanceof ViewPager2) || (child instanceof NestedScrollView);
  }

  @Override
  public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    if (!ViewCompat.isLaidOut(parent)) {
      return false;
    }
    // For example, a parent bottom of 1920 and a view height of 160 put the view at y 1760.
    child.setY((float) (parent.getBottom() - child.getHeight()));
    // Bottom padding equal to the pinned view's height lets scrolled content end above it.
    dependency.setPadding(dependency.getPaddingLeft(), dependency.getPaddingTop(), dependency.getPaddingRight(), child.getHeight());

    if (dependency instanceof ViewPager2 || dependency instanceof NestedScrollView) {
      scrollView = dependency;
      bottomView = child;
    }

    return false;
  }

  @Override
  public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    if (!ViewCompat.isLaidOut(parent)) {
      return false;
    }

    if (scrollView != null && bottomView == child) {
      scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), child.getHeight());
    }

    // Returning false lets CoordinatorLayout do its default layout of the child.
    return false;
  }
}
