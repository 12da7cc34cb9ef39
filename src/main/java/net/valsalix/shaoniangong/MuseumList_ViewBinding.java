/*
 * Binds MuseumList's pull-to-refresh grid to the layout's pulltorefresh view, on top of the base
 * activity bindings. unbind() clears that field after the base class has unbound.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class MuseumList_ViewBinding<T extends MuseumList> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MuseumList_ViewBinding(T target, View source) {
    super(target, source);

    target.gridView = Utils.findRequiredViewAsType(source, R.id.pulltorefresh, "field 'gridView'", PullToRefreshGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.gridView = null;
  }
}
