/*
 * Button whose background shows one of three playback states; setMode stores the state and swaps
 * the drawable, start, pause and stop are shortcuts for it, and getMode reports the last state
 * set.
 */
package net.valsalix.shaoniangong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import net.valsalix.shaoniangong.R;

public class MediaButton extends Button {
    private Mode mode = Mode.START;

    public enum Mode {
        START, PAUSE, STOP;
    }

    public MediaButton(Context context) {
        super(context);
        // Only this constructor applies the START drawable; the attribute constructors keep mode
        // START but leave the background from the attributes.
        setMode(Mode.START);
    }

    public MediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // A null mode is stored first and then throws NullPointerException at this switch.
        switch (mode) {
            case START:
                setBackgroundResource(R.drawable.media_btn_start_bg);
                break;
            case PAUSE:
                setBackgroundResource(R.drawable.media_btn_pause_bg);
                break;
            case STOP:
                setBackgroundResource(R.drawable.media_btn_stop_bg);
                break;
            default:
        }
    }

    public void stop() {
        setMode(Mode.STOP);
    }

    public void start() {
        setMode(Mode.START);
    }

    public void pause() {
        setMode(Mode.PAUSE);
    }

    public Mode getMode() {
        return mode;
    }
}
