/*
 * Connects a PersonalInfo's nickEdit and logo fields to the views with ids nickname and logo. It
 * sends logo clicks to ChooseImage and enter clicks to OnEnterClick. unbind clears both fields and
 * detaches both listeners.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class PersonalInfo_ViewBinding<T extends PersonalInfo> extends BaseActivity_ViewBinding<T> {
  private View logoView;
  private View enterView;

  @UiThread
  public PersonalInfo_ViewBinding(final T target, View source) {
    super(target, source);

    target.nickEdit = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickEdit'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'ChooseImage'");
    target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChooseImage();
      }
    });
    // The enter view is found but not stored on the target; only its listener uses it.
    view = Utils.findRequiredView(source, R.id.enter, "method 'OnEnterClick'");
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnEnterClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local target copy, read before super.unbind(), is what the field clearing below uses.
    T target = this.target;
    super.unbind();

    target.nickEdit = null;
    target.logo = null;

    logoView.setOnClickListener(null);
    logoView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
