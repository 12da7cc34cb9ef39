/*
 * Connects Register to its layout. It stores the username field and both password fields in the
 * activity, and routes clicks on the enter view to OnRegister, which takes no View argument.
 * unbind clears those fields and removes the click listener.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class Register_ViewBinding<T extends Register> extends BaseActivity_ViewBinding<T> {
  /**
   * Held only so that unbind can remove its listener.
   */
  private View enterView;

  @UiThread
  public Register_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'pwdEdit'", EditText.class);
    target.pwdEdit2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'pwdEdit2'", EditText.class);
    // Only the click is bound here; the enter view itself is not kept in any of the activity's
    // fields.
    view = Utils.findRequiredView(source, R.id.enter, "method 'OnRegister'");
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnRegister();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.usernameEdit = null;
    target.pwdEdit = null;
    target.pwdEdit2 = null;

    enterView.setOnClickListener(null);
    enterView = null;
  }
}
