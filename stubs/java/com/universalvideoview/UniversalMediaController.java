/*
 * Stand-in for the UniversalVideoView library's controller, which no registry serves: a bar over
 * the video with a play/pause button and a full-screen toggle for the UniversalVideoView it is
 * given.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class UniversalMediaController extends FrameLayout {
    private final Button playButton;
    private final Button scaleButton;
    private UniversalVideoView videoView;
    private boolean fullscreen;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setText("播放");
                } else {
                    videoView.start();
                    playButton.setText("暂停");
                }
            }
        });
        scaleButton = new Button(context);
        scaleButton.setText("全屏");
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreen = !fullscreen;
                scaleButton.setText(fullscreen ? "退出全屏" : "全屏");
                videoView.setFullscreen(fullscreen);
            }
        });
        bar.addView(playButton);
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }
}
