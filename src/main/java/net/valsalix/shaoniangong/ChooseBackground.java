/*
 * Lets the user pick one of five background drawables. Enter returns the chosen resource id to the
 * caller under the "data" extra with RESULT_OK, and back returns RESULT_CANCELED. A tap dims the
 * tapped thumbnail and records its id; the screen closes only on enter or back.
 */
package net.valsalix.shaoniangong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.valsalix.shaoniangong.utils.BaseActivity;

public class ChooseBackground extends BaseActivity {
    /**
     * Starts as the drawable shown by imageView2, so pressing enter without a tap returns that
     * one.
     */
    private int backgroundResId=R.drawable.creative_desk_pens_school_large;

    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5})
    public void OnImageClick(View view) {
        // Every thumbnail goes back to full opacity first, so only the latest pick stays dimmed.
        // ButterKnife.bind in onCreate fills imageViews, so this needs bind to have run.
        for (ImageView imageView : imageViews) {
            imageView.setAlpha(1f);
        }
        view.animate().alpha(0.4f);
        switch (view.getId()) {
            case R.id.imageView1:
                backgroundResId=R.drawable.pexels_photo_large;
                break;
            case R.id.imageView2:
                backgroundResId=R.drawable.creative_desk_pens_school_large;
                break;
            case R.id.imageView3:
                backgroundResId=R.drawable.sky_lights_space_dark_large;
                break;
            case R.id.imageView4:
                backgroundResId=R.drawable.sky_people_whitespace_freedom_large;
                break;
            case R.id.imageView5:
                backgroundResId=R.drawable.sky_sunset_bridge_lake_large;
                break;
        }

    }

    @BindViews({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5})
    List<ImageView> imageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        ButterKnife.bind(this);
        setTitle(getString(R.string.change_background));
    }

    @OnClick(R.id.enter)
    public void OnEnterClick() {
        Intent intent=new Intent();
        intent.putExtra("data",backgroundResId);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The caller gets no "data" extra on this path.
        setResult(RESULT_CANCELED);
        finish();
    }
}
