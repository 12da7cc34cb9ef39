/*
 * Connects PushArgument to its layout. It finds the two image views, the text field and the push
 * button in the source view, stores them in the activity's fields, and routes clicks on the images
 * and the button to their handlers. unbind undoes this by clearing the fields and the listeners.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class PushArgument_ViewBinding<T extends PushArgument> extends BaseActivity_ViewBinding<T> {
  /**
   * The clickable views are kept here so that unbind can detach their listeners after the
   * activity's fields have been cleared.
   */
  private View imageView1View;

  private View imageView2View;

  private View pushView;

  @UiThread
  public PushArgument_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.imageView1, "field 'imageView1' and method 'onImageView1Click'");
    target.imageView1 = Utils.castView(view, R.id.imageView1, "field 'imageView1'", ImageView.class);
    imageView1View = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled, so a quick double tap opens one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageView1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView2, "field 'imageView2' and method 'onImageView2Click'");
    target.imageView2 = Utils.castView(view, R.id.imageView2, "field 'imageView2'", ImageView.class);
    imageView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageView2Click(p0);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.push, "field 'push' and method 'PushClick'");
    target.push = Utils.castView(view, R.id.push, "field 'push'", Button.class);
    pushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PushClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.imageView1 = null;
    target.imageView2 = null;
    target.editText = null;
    target.push = null;

    // Removing the listeners stops a late click from calling into the activity after the binding
    // is released.
    imageView1View.setOnClickListener(null);
    imageView1View = null;
    imageView2View.setOnClickListener(null);
    imageView2View = null;
    pushView.setOnClickListener(null);
    pushView = null;
  }
}
