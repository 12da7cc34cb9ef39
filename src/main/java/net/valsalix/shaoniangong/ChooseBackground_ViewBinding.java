/*
 * Connects ChooseBackground's layout to its annotated members. The constructor looks up the five
 * thumbnails and the enter button, sends their clicks to OnImageClick or OnEnterClick, and fills
 * the target's imageViews list; unbind undoes all of this. Each lookup is required, so the layout
 * must already be inflated. Each clickable view is kept in a field so that unbind can detach its
 * listener.
 */
package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

public class ChooseBackground_ViewBinding<T extends ChooseBackground> extends BaseActivity_ViewBinding<T>{
    private View imageView1View;
    private View imageView2View;
    private View imageView3View;
    private View imageView4View;
    private View imageView5View;
    private View enterView;

    @UiThread
    public ChooseBackground_ViewBinding(final T target,View view){
        super(target,view);
        View view1;

        view1= Utils.findRequiredView(view,R.id.imageView1,"method 'OnImageClick'");
        imageView1View=view1;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs the re-enable it posts, so two taps in the same frame call OnImageClick
        // once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView2,"method 'OnImageClick'");
        imageView2View=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView3,"method 'OnImageClick'");
        imageView3View=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView4,"method 'OnImageClick'");
        imageView4View=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView5,"method 'OnImageClick'");
        imageView5View=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.enter,"method 'OnEnterClick'");
        enterView=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnEnterClick();
            }
        });
        // The list keeps the order imageView1 to imageView5, the same order as the ids in the
        // @BindViews annotation.
        target.imageViews= Utils.listOf(
                Utils.findRequiredViewAsType(view,R.id.imageView1,"field 'imageViews'", ImageView.class),
                Utils.findRequiredViewAsType(view,R.id.imageView2,"field 'imageViews'",ImageView.class),
                Utils.findRequiredViewAsType(view,R.id.imageView3,"field 'imageViews'",ImageView.class),
                Utils.findRequiredViewAsType(view,R.id.imageView4,"field 'imageViews'",ImageView.class),
                Utils.findRequiredViewAsType(view,R.id.imageView5,"field 'imageViews'",ImageView.class)
        );
    }

    @Override
    public void unbind(){
        // The target is copied into a local before super.unbind(), so the list can still be
        // cleared whatever the superclass does with the field.
        T target=this.target;
        super.unbind();
        target.imageViews=null;

        // Each listener is removed before its reference is dropped, so the views stop calling into
        // the activity after unbind.
        imageView1View.setOnClickListener(null);
        imageView1View=null;
        imageView2View.setOnClickListener(null);
        imageView2View=null;
        imageView3View.setOnClickListener(null);
        imageView3View=null;
        imageView4View.setOnClickListener(null);
        imageView4View=null;
        imageView5View.setOnClickListener(null);
        imageView5View=null;
        enterView.setOnClickListener(null);
        enterView=null;
    }
}
