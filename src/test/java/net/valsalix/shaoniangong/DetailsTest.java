/*
 * Robolectric tests for a work's Details screen and the PushArgument comment screen, run against
 * the backend that ask queries. Each test opens Details with the method and a parsed WorksItem,
 * found by listing the gallery. It then checks which media panel shows, how the music player and
 * the video's full-screen control respond, and what like, favourite and comment do. Signed out,
 * each of these three sends the user to LoginActivity. Signed in, the server's stored state is
 * read back to confirm the change.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.valsalix.shaoniangong.bean.ArgumentItem;
import net.valsalix.shaoniangong.bean.WorksItem;
import net.valsalix.shaoniangong.view.MediaButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8 to 12: a work's details, its media, like, favourite and comment. */
public class DetailsTest extends ServerTestBase {

    /** The Details intent that MuseumList makes for the work. */
    private Intent detailsOf(String method, String galleryId, String no) throws Exception {
        // The list request returns the gallery's works; the loop keeps the one whose item id
        // equals no and fails the test if none matches.
        JSONArray works = ask(method, "method=list&GALLERY_ID=" + galleryId).getJSONArray("data");
        for (int i = 0; i < works.length(); i++) {
            JSONObject js = works.getJSONObject(i);
            // The parser follows the method: music and science each have their own parser, and any
            // other method, such as /m/gallery, is parsed as art.
            WorksItem item = method.equals("/m/music") ? WorksItem.parseMusic(js)
                    : method.equals("/m/science") ? WorksItem.parseScience(js) : WorksItem.parseArt(js);
            if (item.getItemId().equals(no)) return new Intent().putExtra("METHOD", method).putExtra("ITEM", item);
        }
        throw new AssertionError("no work " + no);
    }

    private ActivityController<Details> open(String method, String galleryId, String no) throws Exception {
        // setup takes the activity through create, start and resume, so tests can later pause and
        // resume the returned controller.
        return Robolectric.buildActivity(Details.class, detailsOf(method, galleryId, no)).setup();
    }

    private static ListAdapter comments(Activity details) {
        return rows((PullToRefreshListView) details.findViewById(R.id.pulltorefresh));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject detailAtServer(String no) throws Exception {
        // Reads page 1 of the work's details for the signed-in test user, including the like
        // fields and the newest comments.
        return ask("/m/gallery", "method=detail&galleryId=g1&pictureNo=" + no + "&pageNo=1&username=xiaoming");
    }

    private static void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureShowsCaptionLikesCommentsAndFullScreenImage() throws Exception {
        Details details = open("/m/gallery", "g1", "1").get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.video).getVisibility());
        assertEquals("用水彩画出的春天", text(details, R.id.gallery_caption));
        ListAdapter comments = comments(details);
        // Comments load asynchronously, so the like count and the rows are checked only after two
        // rows have arrived.
        waitForRows(comments, 2);
        assertEquals("0", text(details, R.id.like));
        ArgumentItem first = (ArgumentItem) comments.getItem(0);
        assertEquals("画得真好", first.getComment());
        assertEquals(url + "/pic/aed581.png", first.getPictureUrl());
        assertEquals(url + "/pic/ffb74d.png", first.getPictureUrl2());
        // A comment without a picture must give an empty URL rather than the bare base URL.
        assertEquals("", ((ArgumentItem) comments.getItem(1)).getPictureUrl());

        click(details.findViewById(R.id.gallery_image));
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        click(image.findViewById(R.id.showImage));
        assertFalse(image.isShowing());
    }

    @Test
    public void musicPlaysPausesAndSeeks() throws Exception {
        // This media info gives the shadow player a 180000 ms track with no preparation delay,
        // which the seek arithmetic below depends on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/media/m1-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        Details details = open("/m/music", "m1", "1").get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.musica).getVisibility());
        MediaButton button = (MediaButton) details.findViewById(R.id.controller);

        click(button);
        assertTrue(details.player.isPlaying());
        assertEquals(MediaButton.Mode.PAUSE, button.getMode());
        click(button);
        assertFalse(details.player.isPlaying());
        assertEquals(MediaButton.Mode.START, button.getMode());

        SeekBar seek = (SeekBar) details.findViewById(R.id.seek);
        // The expected 45000 ms is a quarter of the 180000 ms track, so progress 250 is read
        // against a bar range of 1000. Idling the main looper lets the seek take effect.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 250, true);
        ShadowLooper.idleMainLooper();
        assertEquals(45000, details.player.getCurrentPosition());
    }

    @Test
    public void musicPreparesOffTheUiThreadAndPlaysAfterLeaving() throws Exception {
        // Preparation here takes 2000 ms, so opening must return sooner than that, which shows
        // that preparation does not block activity setup.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/media/m1-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 2000));
        long opened = SystemClock.uptimeMillis();
        ActivityController<Details> controller = open("/m/music", "m1", "1");
        assertTrue(SystemClock.uptimeMillis() - opened < 2000);
        Details details = controller.get();
        // EMULATE makes calls made in a wrong player state behave as they do on a device instead
        // of throwing.
        shadowOf(details.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        MediaButton button = (MediaButton) details.findViewById(R.id.controller);
        // The button stays disabled until the 2000 ms preparation completes on the main looper.
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(button.isEnabled());

        // Pausing and resuming the activity must leave the prepared player usable, so the next
        // click still starts playback.
        controller.pause().resume();
        click(button);
        assertTrue(details.player.isPlaying());
    }

    @Test
    public void videoShowsItsPathAndTogglesFullScreen() throws Exception {
        Details details = open("/m/science", "s1", "1").get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.video).getVisibility());
        VideoView video = (VideoView) details.findViewById(R.id.videoView);
        assertEquals(url + "/media/s1-1.mp4", shadowOf(video).getVideoPath());
        // The full-screen control is found by position, as the second child of the media
        // controller's first child, so a change to that layout breaks this test.
        ViewGroup bar = (ViewGroup) ((ViewGroup) details.findViewById(R.id.media_controller)).getChildAt(0);
        View fullScreen = bar.getChildAt(1);
        View videoLayout = details.findViewById(R.id.video_layout);

        click(fullScreen);
        // Full screen hides the toolbar and stretches the video layout to match its parent; a
        // second click restores both, with the height back at the video_height dimension.
        assertEquals(View.GONE, details.findViewById(R.id.toolbar).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoLayout.getLayoutParams().height);
        click(fullScreen);
        assertEquals(View.VISIBLE, details.findViewById(R.id.toolbar).getVisibility());
        assertEquals(details.getResources().getDimensionPixelSize(R.dimen.video_height), videoLayout.getLayoutParams().height);
    }

    @Test
    public void likeCountsOnceWhenSignedIn() throws Exception {
        // A fresh Details activity is opened for each sign-in state; signed out, the like button
        // leads to LoginActivity.
        click(open("/m/gallery", "g1", "1").get().findViewById(R.id.like_btn));
        assertStarted(LoginActivity.class);

        app().setUsername("xiaoming");
        final Details details = open("/m/gallery", "g1", "1").get();
        waitForRows(comments(details), 2);
        click(details.findViewById(R.id.like_btn));
        waitFor(() -> "1".equals(text(details, R.id.like)));
        // After one like, the server's zan and zaned fields both read 1.
        assertEquals(1, detailAtServer("1").getInt("zan"));
        assertEquals(1, detailAtServer("1").getInt("zaned"));

        // The toast is checked without waiting, so a second like must be refused without a server
        // reply and the shown count must stay at 1.
        click(details.findViewById(R.id.like_btn));
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(details, R.id.like));
    }

    @Test
    public void favouriteIsKeptAndOffersPersonalCenter() throws Exception {
        click(open("/m/gallery", "g1", "4").get().findViewById(R.id.collect_btn));
        assertStarted(LoginActivity.class);

        app().setUsername("xiaoming");
        click(open("/m/gallery", "g1", "4").get().findViewById(R.id.collect_btn));
        // The test waits for an AlertDialog before querying the server, and the user's newest
        // centre entry must then list gallery g1, picture 4.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JSONObject newest = ask("/user", "method=center&username=xiaoming&pageNo=1").getJSONArray("data").getJSONObject(0);
        assertEquals("g1", newest.getJSONArray("favorites").getJSONObject(0).getString("galleryId"));
        assertEquals("4", newest.getJSONArray("favorites").getJSONObject(0).getString("pictureNo"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertStarted(PersonalCenter.class);
    }

    @Test
    public void commentWithPicturesReachesServerAndList() throws Exception {
        click(open("/m/gallery", "g1", "3").get().findViewById(R.id.push_argument));
        assertStarted(LoginActivity.class);

        app().setUsername("xiaoming");
        ActivityController<Details> controller = open("/m/gallery", "g1", "3");
        Details details = controller.get();
        click(details.findViewById(R.id.push_argument));
        // PushArgument is started for a result, so its intent is taken from the shadow and used to
        // build the comment screen directly.
        Intent push = shadowOf(details).getNextStartedActivityForResult().intent;
        // The media provider and Pictures folder must be installed before the picks below, because
        // those picks resolve through the provider's content Uris.
        File pictures = DeviceMedia.install();

        PushArgument argument = Robolectric.buildActivity(PushArgument.class, push).setup().get();
        click(argument.findViewById(R.id.imageView1));
        // Option 0 of the source dialog opens the picker; the test registers the picked file with
        // the provider and returns its content Uri.
        chooseInDialog(0);
        ShadowActivity.IntentForResult pick = shadowOf(argument).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(pictures, "picked.jpg");
        DeviceMedia.write(picked, "picked picture");
        shadowOf(argument).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(DeviceMedia.add(picked)));

        click(argument.findViewById(R.id.imageView2));
        // Option 1 is the camera: the test writes into the file behind the EXTRA_OUTPUT Uri the
        // app supplied, then returns RESULT_OK with no data.
        chooseInDialog(1);
        ShadowActivity.IntentForResult take = shadowOf(argument).getNextStartedActivityForResult();
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DeviceMedia.write(DeviceMedia.fileOf(output), "taken picture");
        shadowOf(argument).receiveResult(take.intent, Activity.RESULT_OK, null);

        ((EditText) argument.findViewById(R.id.text)).setText("两张图");
        click(argument.findViewById(R.id.push));
        waitFor(argument::isFinishing);
        JSONObject comment = detailAtServer("3").getJSONArray("ping").getJSONObject(0);
        assertEquals("两张图", comment.getString("PING"));
        // The two uploads are compared as a set, so it does not matter which one fills PICTURE_1
        // and which PICTURE_2.
        List<String> uploaded = Arrays.asList(fetch(comment.getString("PICTURE_1")), fetch(comment.getString("PICTURE_2")));
        assertTrue(uploaded.containsAll(Arrays.asList("picked picture", "taken picture")));

        // Pausing and resuming Details must reload the comments so that the new comment comes
        // first.
        controller.pause().resume();
        final ListAdapter comments = comments(details);
        waitForRows(comments, 1);
        assertEquals("两张图", ((ArgumentItem) comments.getItem(0)).getComment());

        // A second PushArgument built from the same intent sends text only, so PICTURE_1 must come
        // back empty.
        PushArgument plain = Robolectric.buildActivity(PushArgument.class, push).setup().get();
        ((EditText) plain.findViewById(R.id.text)).setText("没有图");
        click(plain.findViewById(R.id.push));
        waitFor(plain::isFinishing);
        comment = detailAtServer("3").getJSONArray("ping").getJSONObject(0);
        assertEquals("没有图", comment.getString("PING"));
        assertEquals("", comment.getString("PICTURE_1"));
    }

    @Test
    public void commentSendsNoCancelledPictureAndCopiesOneWithoutPath() throws Exception {
        app().setUsername("xiaoming");
        DeviceMedia.install();
        // The intent is built by hand with gallery and item extras, so no Details screen is
        // opened.
        Intent push = new Intent().putExtra("METHOD", "/m/gallery").putExtra("GALLERY_ID", "g1").putExtra("ITEM_ID", "3");
        PushArgument argument = Robolectric.buildActivity(PushArgument.class, push).setup().get();
        click(argument.findViewById(R.id.imageView1));
        chooseInDialog(1);
        // The first slot's camera pick is cancelled, so only the second slot's picture is
        // uploaded: it becomes PICTURE_1, and PICTURE_2 stays empty.
        shadowOf(argument).receiveResult(shadowOf(argument).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(argument.findViewById(R.id.imageView2));
        chooseInDialog(0);
        shadowOf(argument).receiveResult(shadowOf(argument).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DeviceMedia.share("shared picture")));

        ((EditText) argument.findViewById(R.id.text)).setText("一张图");
        click(argument.findViewById(R.id.push));
        waitFor(argument::isFinishing);
        JSONObject comment = detailAtServer("3").getJSONArray("ping").getJSONObject(0);
        assertEquals("shared picture", fetch(comment.getString("PICTURE_1")));
        assertEquals("", comment.getString("PICTURE_2"));
    }
}
