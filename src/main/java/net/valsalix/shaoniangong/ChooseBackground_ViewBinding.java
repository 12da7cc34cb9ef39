package net.valsalix.shaoniangong;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valsalix.shaoniangong.utils.BaseActivity_ViewBinding;

/**
 * Wires the five image views and the Enter button to ChooseBackground's click handlers and fills
 * its imageViews list. unbind reverses all of this.
 */
public class ChooseBackground_ViewBinding<T extends ChooseBackground> extends BaseActivity_ViewBinding<T>{
    /**
     * One field per clicked view, kept so unbind can detach that view's listener.
     */
    private View view2131624077;
    private View view2131624078;
    private View view2131624082;
    private View view2131624083;
    private View view2131624084;
    private View view2131624085;

    @UiThread
    public ChooseBackground_ViewBinding(final T target,View view){
        super(target,view);
        View view1;

        // findRequiredView throws if the id is missing from the layout. The description string
        // names the member in that error.
        view1= Utils.findRequiredView(view,R.id.imageView1,"method 'OnImageClick'");
        view2131624077=view1;
        // Each listener holds a reference to target until unbind clears it.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView2,"method 'OnImageClick'");
        view2131624078=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView3,"method 'OnImageClick'");
        view2131624082=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView4,"method 'OnImageClick'");
        view2131624083=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.imageView5,"method 'OnImageClick'");
        view2131624084=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnImageClick(view);
            }
        });
        view1=Utils.findRequiredView(view,R.id.enter,"method 'OnEnterClick'");
        view2131624085=view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnEnterClick();
            }
        });
        // List order is imageView1 to imageView5. OnImageClick walks this list to reset every
        // alpha.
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
        // Take the target before calling the base unbind.
        T target=(T)this.target;
        super.unbind();
        target.imageViews=null;

        // Dropping the listeners releases their references to target, so the views no longer keep
        // the activity reachable.
        view2131624077.setOnClickListener(null);
        view2131624077=null;
        view2131624078.setOnClickListener(null);
        view2131624078=null;
        view2131624082.setOnClickListener(null);
        view2131624082=null;
        view2131624083.setOnClickListener(null);
        view2131624083=null;
        view2131624084.setOnClickListener(null);
        view2131624084=null;
        view2131624085.setOnClickListener(null);
        view2131624085=null;
    }
}
