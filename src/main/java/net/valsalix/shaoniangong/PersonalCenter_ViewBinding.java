/*
 * Connects a PersonalCenter's view fields to the views with matching ids inside a source view, and
 * routes clicks on the background and the logo to onBackgroundClick and onLogoClick. Every lookup
 * is required, so the layout must already contain all four ids. unbind reverses the setup by
 * clearing the four fields and detaching both listeners.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class PersonalCenter_ViewBinding<T extends PersonalCenter> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can remove the click listeners attached here.
   */
  private View backgroundView;
  private View logoView;

  @UiThread
  public PersonalCenter_ViewBinding(final T target, View source) {
    super(target, source);

    target.listView = Utils.findRequiredViewAsType(source, R.id.pulltorefresh, "field 'listView'", PullToRefreshListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.background, "field 'background' and method 'onBackgroundClick'");
    target.background = Utils.castView(view, R.id.background, "field 'background'", ImageView.class);
    backgroundView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick(p0);
      }
    });
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'onLogoClick'");
    target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is read before super.unbind(), and this local copy is what the field clearing below
    // uses.
    T target = this.target;
    super.unbind();

    target.listView = null;
    target.background = null;
    target.nickName = null;
    target.logo = null;

    backgroundView.setOnClickListener(null);
    backgroundView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
