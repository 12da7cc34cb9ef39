/*
 * Binds LoginActivity's username and password fields. It attaches debounced click listeners to the
 * register and enter views, which call OnRegisterClick with the clicked view and OnEnterClick with
 * no argument. unbind() clears both fields, removes the listeners and drops the kept view
 * references.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind() can detach their listeners; neither view has a field on the target.
   */
  private View registerView;
  private View enterView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUserNameView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.register, "method 'OnRegisterClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnRegisterClick(p0);
      }
    });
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
    // Taken before super.unbind(), so the fields can still be cleared whatever the parent does
    // with its stored target.
    T target = this.target;

    super.unbind();

    target.mUserNameView = null;
    target.mPasswordView = null;

    registerView.setOnClickListener(null);
    registerView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
