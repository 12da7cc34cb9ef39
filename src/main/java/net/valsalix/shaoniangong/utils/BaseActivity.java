/*
 * Base screen giving subclasses a shared header: ButterKnife fills the title text and back view, a
 * tap on back runs the normal back-press path, and both setTitle variants end in the TextView.
 */
package net.valsalix.shaoniangong.utils;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.valsalix.shaoniangong.R;

public class BaseActivity extends AppCompatActivity {
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.back)
    public View back;

    @OnClick(R.id.back)
    void onBack() {
        onBackPressed();
    }

    public void setTitle(String text) {
        if (title != null) title.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    final Intent createIntent(Class<?> clazz) {
        final Intent intent = new Intent(this, clazz);
        // CLEAR_TOP reuses an instance of the target already in the task by closing the activities
        // above it, and goTo then finishes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    protected void goTo(Class<?> clazz) {
        startActivity(createIntent(clazz));
        finish();
    }

}
