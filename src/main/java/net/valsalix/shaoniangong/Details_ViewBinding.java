/*
 * Binds a Details screen to its layout through ButterKnife. The constructor looks up the
 * pull-to-refresh list, the zan_layout view, the like text view, the push and media buttons and
 * the seek bar, and stores them in the target's fields. It then attaches debounced click listeners
 * that forward to the target's handlers. Views that carry a listener are also kept here, so
 * unbind() can detach every listener and drop both sets of references.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;
import net.valsalix.shaoniangong.view.MediaButton;

public class Details_ViewBinding<T extends Details> extends BaseActivity_ViewBinding<T> {
  /**
   * Views with a click listener, kept only so unbind() can remove the listeners; like_btn and
   * collect_btn have no target field, so these are their only references here.
   */
  private View pushView;
  private View mediaButtonView;
  private View likeBtnView;
  private View collectBtnView;

  @UiThread
  public Details_ViewBinding(final T target, View source) {
    super(target, source);

    // Each required lookup throws if the id is missing from source or the view has another type,
    // naming the quoted field in the message, so a layout mismatch surfaces at bind time rather
    // than as a later null.
    target.listView = Utils.findRequiredViewAsType(source, R.id.pulltorefresh, "field 'listView'", PullToRefreshListView.class);
    target.zan_layout = Utils.findRequiredView(source, R.id.zan_layout, "field 'zan_layout'");
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.push_argument, "field 'push' and method 'PushClick'");
    target.push = Utils.castView(view, R.id.push_argument, "field 'push'", Button.class);
    pushView = view;
    // The debouncing listener drops a second click delivered before the main thread has handled
    // the first, so a quick double tap calls PushClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PushClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.controller, "field 'mediaButton' and method 'onMediaClick'");
    target.mediaButton = Utils.castView(view, R.id.controller, "field 'mediaButton'", MediaButton.class);
    mediaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek, "field 'seekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.like_btn, "method 'likeClick'");
    likeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_btn, "method 'loveClick'");
    collectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // loveClick takes no view argument, unlike the other three handlers.
        target.loveClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first, so the clearing below does not depend on what super.unbind() does
    // with the stored target.
    T target = this.target;

    super.unbind();

    target.listView = null;
    target.zan_layout = null;
    target.like = null;
    target.push = null;
    target.mediaButton = null;
    target.seekBar = null;

    pushView.setOnClickListener(null);
    pushView = null;
    mediaButtonView.setOnClickListener(null);
    mediaButtonView = null;
    likeBtnView.setOnClickListener(null);
    likeBtnView = null;
    collectBtnView.setOnClickListener(null);
    collectBtnView = null;
  }
}
