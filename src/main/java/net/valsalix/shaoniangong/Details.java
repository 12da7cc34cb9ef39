/*
 * Shows one works item from the "ITEM" extra with its like count and a paged list of comments, and
 * lets the user like it, favorite it or write a comment. The item's model picks the header: a
 * video player for MUSICV and SCIENCE, an audio MediaPlayer with a seek bar for MUSICA, and a
 * tappable image otherwise. The "METHOD" extra is the server path for every request and decides
 * whether the id goes as musicNo, videoNo or pictureNo. onResume clears the list and reloads page
 * 1, and each pull-to-refresh appends the next page. Like, favorite and comment need a login and
 * otherwise open LoginActivity.
 */
package net.valsalix.shaoniangong;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.valsalix.shaoniangong.adapter.ArgumentAdapter;
import net.valsalix.shaoniangong.bean.ArgumentItem;
import net.valsalix.shaoniangong.bean.CollectItem;
import net.valsalix.shaoniangong.bean.WorksItem;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.HttpCallback;
import net.valsalix.shaoniangong.view.MediaButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details extends BaseActivity {

    /**
     * Both are taken from the item in onCreate and sent with each request, with itemId under the
     * key that method selects.
     */
    private String galleryId, itemId;
    @BindView(R.id.pulltorefresh)
    PullToRefreshListView listView;
    @BindView(R.id.like)
    TextView like;
    @BindView(R.id.controller)
    MediaButton mediaButton;
    @BindView(R.id.push_argument)
    Button push;
    @BindView(R.id.seek)
    AppCompatSeekBar seekBar;
    /**
     * Points at the caption view of whichever header layout initHeaderLayout shows.
     */
    TextView caption;
    /**
     * Created only for the MUSICA model and null for the other layouts; the null checks in the
     * playback code rely on this.
     */
    MediaPlayer player;
    private boolean isLiked = false;
    /**
     * The next comment page to request. It starts at 1 and advances only after a page that
     * returned items.
     */
    private int currentPage=1;
    /**
     * Server path from the "METHOD" extra. "/m/music" and "/m/science" are handled specially, and
     * any other value is treated as a gallery request.
     */
    private String method;
    private Handler handler = new Handler();
    /**
     * Seek bar range: progress p stands for p/1000 of the track's duration.
     */
    public static final int MAX = 1000;
    Dialog imageDialog;
    ArgumentAdapter adapter;
    /**
     * The video_layout params saved on entering full screen, so leaving full screen can put them
     * back.
     */
    ViewGroup.LayoutParams defaultParams;

    @BindView(R.id.zan_layout)
    View zan_layout;

    Server server = new Server();

    /**
     * Once liked, a tap only shows a toast. isLiked is also set when the detail response reports
     * zaned == 1.
     */
    @OnClick(R.id.like_btn)
    public void likeClick(View view) {
        if (isLiked) {
            Toast.makeText(getBaseContext(), "您已点赞", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            App application = (App) getApplication();
            if (application.isLogin()) {
                params.put("username", application.getUsername());
                params.put("method", "zan");
                params.put("galleryId", galleryId);
                // loveClick and getData use the same mapping: "/m/music" sends musicNo,
                // "/m/science" sends videoNo, and anything else sends pictureNo.
                if ("/m/music".equals(method)) {
                    params.put("musicNo", itemId);
                } else if ("/m/science".equals(method)) {
                    params.put("videoNo", itemId);
                } else {
                    params.put("pictureNo", itemId);
                }
                server.send(method, params, new HttpCallback() {
                    @Override
                    protected void onSuccess(String json) throws JSONException {
                        int code = new JSONObject(json).getInt("statusCode");
                        // A statusCode other than 0 leaves the count and isLiked unchanged and
                        // shows no message.
                        if (code == 0) {
                            // The new count is the label text plus one, so the label must hold an
                            // integer; getData sets it from the "zan" field. A label of "12"
                            // becomes "13" without a reload.
                            Integer counts = Integer.valueOf(like.getText().toString());
                            counts += 1;
                            like.setText(counts.toString());
                            isLiked = true;
                            Toast.makeText(getBaseContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
            }
        }
    }

    @OnClick(R.id.collect_btn)
    public void loveClick() {
        // No local flag is kept here, unlike likeClick, so each tap sends another favorite
        // request.
        Map<String, String> params = new HashMap<>();
        App application = (App) getApplication();
        if (application.isLogin()) {
            params.put("username", application.getUsername());
            params.put("method", "favorite");
            params.put("galleryId", galleryId);
            if ("/m/music".equals(method)) {
                params.put("musicNo", itemId);
            } else if ("/m/science".equals(method)) {
                params.put("videoNo", itemId);
            } else {
                params.put("pictureNo", itemId);
            }
            server.send(method, params, new HttpCallback() {
                @Override
                protected void onSuccess(String json) throws JSONException {
                    int code = new JSONObject(json).getInt("statusCode");
                    if (code == 0) {
                        // The positive button opens PersonalCenter through goTo, and the negative
                        // button only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Details.this, R.style.AppTheme_Dialog);
                        builder.setMessage("您已成功收藏")
                                .setNegativeButton("退出", null)
                                .setPositiveButton("前往个人中心", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goTo(PersonalCenter.class);
                                    }
                                });
                        builder.show();
                    }
                }
            });
        } else {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.push_argument)
    public void PushClick(View v) {
        App app = (App) getApplication();
        if (app.isLogin()) {
            Intent intent = new Intent(getBaseContext(), PushArgument.class);
            intent.putExtra("METHOD", method);
            intent.putExtra("GALLERY_ID", galleryId);
            intent.putExtra("ITEM_ID", itemId);
            // No result is read back, because onActivityResult is empty. The comment list still
            // refreshes because onResume runs again on return and reloads page 1.
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.controller)
    public void onMediaClick(View v) {
        MediaButton btn = (MediaButton) v;
        // START mode means the button offers to play: playback starts and the button switches to
        // pause. In the other mode playback pauses and the button goes back to START. The button
        // toggles even when player is null.
        if (btn.getMode() == MediaButton.Mode.START) {
            if (player != null && !player.isPlaying()) {
                player.start();
                // Update the seek bar every 500 ms while playing
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loop stops rescheduling once playback pauses or completes or the
                        // player is released, so each start posts one fresh loop. For example,
                        // 30000 ms into a 120000 ms track gives progress 30000/120000*1000 = 250.
                        if (player != null && player.isPlaying()) {
                            int total = player.getDuration();
                            int current = player.getCurrentPosition();
                            seekBar.setProgress((int) ((current * 1.0f / total) * MAX));
                            handler.postDelayed(this, 500);
                        }
                    }
                }, 500);
            }
            btn.pause();
        } else {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            btn.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "ITEM" extra must be present, because its model, gallery id and item id drive
        // everything below.
        WorksItem item = (WorksItem) intent.getSerializableExtra("ITEM");

        galleryId = item.getGalleryId();
        method = intent.getStringExtra("METHOD");
        itemId = item.getItemId();
        CollectItem.Model model = item.getModel();

        // Binding must come after setContentView. initHeaderLayout must come after binding,
        // because the music layout uses the bound mediaButton and seekBar.
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        initTitle(model);
        initHeaderLayout(item, model);

        adapter = new ArgumentAdapter(Details.this);
        listView.setAdapter(adapter);
        // A transparent selector hides the list's press highlight on comment rows.
        listView.getRefreshableView().setSelector(android.R.color.transparent);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests currentPage, which after the first load is the page after the last one
                // that returned items, so a pull appends rows instead of reloading.
                getData(currentPage,method,galleryId,itemId);
            }
        });
    }

    private void initHeaderLayout(WorksItem item, CollectItem.Model model) {
        // model chooses the header here, while method alone chooses the id key sent in requests.
        if (model == CollectItem.Model.MUSICV || model == CollectItem.Model.SCIENCE) {
            findViewById(R.id.video).setVisibility(View.VISIBLE);

            caption = findViewById(R.id.video_caption);
            final UniversalVideoView videoView = findViewById(R.id.videoView);
            UniversalMediaController mediaController = findViewById(R.id.media_controller);
            videoView.setVideoPath(item.getDataUrl());
            videoView.setMediaController(mediaController);
            videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
                @Override
                public void onStart(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onPause(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onScaleChange(boolean isFullscreen) {
                    // Entering full screen lets the window extend into the overscan area and
                    // enlarges the video container; leaving undoes both.
                    setOverscan(isFullscreen);
                    setFullScreen(isFullscreen);
                }

                @Override
                public void onBufferingStart(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onBufferingEnd(MediaPlayer mediaPlayer) {

                }
            });
            videoView.seekTo(1);

        } else if (model == CollectItem.Model.MUSICA) {
            initMusicLayout(item);
        } else {
            findViewById(R.id.gallery).setVisibility(View.VISIBLE);
            caption = findViewById(R.id.gallery_caption);
            ImageView imageView = findViewById(R.id.gallery_image);
            final String url = item.getImageUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(url);
                }
            });
            Glide.with(this).load(url).into(imageView);
        }
        // Every branch above assigns caption, so it is set by the time this runs.
        caption.setText(item.getCaption());
    }

    private void setFullScreen(boolean isFullScreen) {
        if(isFullScreen){
            View view = findViewById(R.id.toolbar);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            FrameLayout layout = findViewById(R.id.video_layout);
            // Saved before being replaced, so the exit branch can restore the original size.
            defaultParams = layout.getLayoutParams();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
        }else {
            View view = findViewById(R.id.toolbar);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            FrameLayout layout = findViewById(R.id.video_layout);
            // If full screen is left without having been entered, falls back to full width and the
            // video_height dimension.
            if(defaultParams==null){
                defaultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.video_height));
            }
            layout.setLayoutParams(defaultParams);
        }
    }

    private void initMusicLayout(WorksItem item){
        findViewById(R.id.musica).setVisibility(View.VISIBLE);
        caption = findViewById(R.id.music_caption);
        ImageView imageView = findViewById(R.id.music_image);
        Glide.with(this).load(item.getImageUrl()).into(imageView);

        // prepareAsync() readies the data source off the UI thread; the controls wait for it. If
        // it fails, the player stays non-null and the controls stay disabled.
        player = new MediaPlayer();
        mediaButton.setEnabled(false);
        seekBar.setEnabled(false);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaButton.setEnabled(true);
                seekBar.setEnabled(true);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getBaseContext(), "播放失败", Toast.LENGTH_SHORT).show();
                // Returning false makes MediaPlayer also call the completion listener, which puts
                // the button back in START mode.
                return false;
            }
        });
        try {
            player.setDataSource(item.getDataUrl());
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
        seekBar.setMax(MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags cause seeks; the update loop's setProgress calls arrive with
                // fromUser false. Progress 500 on a 200000 ms track seeks to 200000*500/1000 =
                // 100000 ms.
                if (fromUser && player != null) {
                    int total = player.getDuration();
                    player.seekTo((int) (total * progress * 1.0 / MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Puts the button back in START mode, so the next tap takes the start branch of
                // onMediaClick.
                mediaButton.start();
            }
        });
    }

    private void initTitle(CollectItem.Model model) {
        if (model == CollectItem.Model.MUSICA || model == CollectItem.Model.MUSICV) {
            setTitle(R.string.music_details);
        } else if (model == CollectItem.Model.SCIENCE) {
            setTitle(R.string.science_details);
        } else {
            setTitle(getString(R.string.gallery_details));
        }
    }

    private void setOverscan(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag is set with OR and cleared with AND-NOT so the other window flags are kept, and
        // setAttributes applies the changed params.
        final int bits = WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void getData(int pageNo, String method, String galleryId, String itemId) {
        Map<String, String> params = new HashMap<>();

        params.put("method", "detail");
        params.put("galleryId", galleryId);
        if ("/m/music".equals(method)) {
            params.put("musicNo", itemId);
        } else if ("/m/science".equals(method)) {
            params.put("videoNo", itemId);
        } else {
            params.put("pictureNo", itemId);
        }
        // The page number is sent as text, such as "2". username is added only when the user is
        // logged in.
        params.put("pageNo", Integer.toString(pageNo));
        App app = (App) getApplication();
        if (app.isLogin()) {
            params.put("username", app.getUsername());
        }
        server.send(method, params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException {
                List<ArgumentItem> items = new LinkedList<>();

                JSONObject jsonObject = new JSONObject(json);
                // optInt gives 0 when the key is absent. isLiked is never reset to false here.
                if (jsonObject.optInt("zaned") == 1) {
                    isLiked = true;
                }
                like.setText(jsonObject.optString("zan"));
                // getJSONArray and each getString throw JSONException when a key is missing, which
                // ends this callback before onRefreshComplete and before any row is added.
                JSONArray jarray = jsonObject.getJSONArray("ping");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject js = jarray.getJSONObject(i);
                    ArgumentItem item = new ArgumentItem(js.getString("AVATAR_HREF"),js.getString("PICTURE_1"),
                            js.getString("PICTURE_2"),js.getString("PING"),js.getString("REAL_NAME"));
                    items.add(item);
                }
                // Stops the pull-to-refresh indicator whether or not the page had rows.
                listView.onRefreshComplete();
                // An empty page leaves currentPage unchanged, so the next pull asks for the same
                // page. After a page 1 with rows, currentPage is 2.
                if (items.size() != 0) {
                    currentPage++;
                    adapter.addItems(items);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, including from PushArgument and
        // LoginActivity. The list therefore restarts at page 1, with a username when one is now
        // set.
        adapter.removeAll();
        currentPage = 1;
        getData(currentPage,method,galleryId,itemId);
    }

    private void showImage(String url) {
        // The dialog is built once and reused, while the image and its tap-to-close listener are
        // set again on each call.
        if (imageDialog == null) {
            imageDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            imageDialog.getWindow().setWindowAnimations(R.style.scale_in_scale_out);
            imageDialog.setContentView(R.layout.show_image);
        }
        ImageView imageView = imageDialog.findViewById(R.id.showImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImage();
            }
        });
        Glide.with(this).load(url).into(imageView);
        imageDialog.show();
    }

    private void hideImage(){
        // dismiss() releases the dialog's window; showImage shows the same dialog again.
        if (imageDialog != null)
            imageDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            if (player.isPlaying()) player.pause();
            // Resets the button to START so that it matches the paused player.
            mediaButton.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Setting player to null makes the update loop and the other null checks skip it after
            // release.
            player.release();
            player = null;
        }
    }
}
