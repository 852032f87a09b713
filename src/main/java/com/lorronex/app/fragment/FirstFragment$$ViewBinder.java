/*
 * Connects FirstFragment's annotated view fields and its click handler to the views of an inflated
 * layout. bind looks up each id in source, casts it to the field's type and stores it on the
 * target; unbind clears the three fields again so the fragment holds no views after its view is
 * gone.
 */
package com.lorronex.app.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorronex.app.R;
import com.lorronex.app.view.ImageViewScaleFit;
import com.lorronex.app.view.VideoViewScaleFit;

public class FirstFragment$$ViewBinder<T extends FirstFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageViewFirstImage, "field 'imageViewFirstImage'");
    target.imageViewFirstImage = finder.castView(view, R.id.imageViewFirstImage, "field 'imageViewFirstImage'");
    view = finder.findRequiredView(source, R.id.videoViewFirstPlayer, "field 'videoViewFirstPlayer'");
    target.videoViewFirstPlayer = finder.castView(view, R.id.videoViewFirstPlayer, "field 'videoViewFirstPlayer'");
    view = finder.findRequiredView(source, R.id.pb, "field 'pb'");
    target.pb = finder.castView(view, R.id.pb, "field 'pb'");
    // The welcome button is not kept in a field; only its click listener is set, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnFirstWelcome, "method 'onClick'");
    // The debouncing listener ignores further clicks until its posted reset has run on the main
    // thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageViewFirstImage = null;
    target.videoViewFirstPlayer = null;
    target.pb = null;
  }
}
