package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

/**
 * Binds PersonalInfo's views. Logo clicks open the image chooser and enter clicks submit.
 */
public class PersonalInfo_ViewBinding<T extends PersonalInfo> extends BaseActivity_ViewBinding<T> {
  private View view2131624100;
  private View view2131624085;

  @UiThread
  public PersonalInfo_ViewBinding(final T target, View source) {
    super(target, source);

    target.nickEdit = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickEdit'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'ChooseImage'");
    target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
    view2131624100 = view;
    // Debounced, so a quick double tap does not open the chooser dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChooseImage();
      }
    });
    // enter has no field on the target. It is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.enter, "method 'OnEnterClick'");
    // Kept, like the logo view, so unbind can remove the listener.
    view2131624085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnEnterClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so the target's fields can still be cleared.
    T target = this.target;
    super.unbind();

    target.nickEdit = null;
    target.logo = null;

    view2131624100.setOnClickListener(null);
    view2131624100 = null;
    view2131624085.setOnClickListener(null);
    view2131624085 = null;
  }
}
