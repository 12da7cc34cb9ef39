/*
 * Drives the personal centre, the background chooser and the personal info screen against the
 * seeded server. Favourites are added first through ask, as another client would, and
 * PersonalCenter then has to group them by date and page them by pulls. Results of activities
 * started for a result are passed back by hand. The avatar tests read the server afterwards to see
 * what was stored.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import net.valsalix.shaoniangong.bean.CollectItem;
import net.valsalix.shaoniangong.bean.WorksItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 to 18: the personal centre, its background and the personal info. */
public class PersonalCenterTest extends ServerTestBase {

    /**
     * The nickname shown and the favourites listed are those of xiaoming, so both are set on the
     * shared App before the activity is built.
     */
    private static PersonalCenter openCenter() {
        app().setUsername("xiaoming");
        app().setNickName("小明");
        return Robolectric.buildActivity(PersonalCenter.class).setup().get();
    }

    @Test
    public void favouritesGroupedByDateAndPagedByPulls() throws Exception {
        // Both favourites are added just before the centre opens, so they fall on today: row 0
        // carries 今天 and row 1, on the same day, an empty date, as only a day's first row shows
        // it.
        ask("/m/music", "method=favorite&username=xiaoming&galleryId=m1&musicNo=2");
        ask("/m/science", "method=favorite&username=xiaoming&galleryId=s2&videoNo=1");
        PersonalCenter center = openCenter();
        assertEquals("小明", ((TextView) center.findViewById(R.id.nickname)).getText().toString());
        final PullToRefreshListView list = (PullToRefreshListView) center.findViewById(R.id.pulltorefresh);
        ListAdapter rows = rows(list);
        waitForRows(rows, 4);
        assertEquals("今天", ((CollectItem) rows.getItem(0)).getDate());
        assertEquals("", ((CollectItem) rows.getItem(1)).getDate());
        // Older days show the day of the month in an h1 tag followed by the month, so 20 November
        // gives <h1>20</h1>11月.
        assertEquals("<h1>20</h1>11月", ((CollectItem) rows.getItem(2)).getDate());

        pull(list);
        waitForRows(rows, 5);
        // Five rows can appear before the refresh ends, so the count is checked only once
        // refreshing has stopped.
        waitFor(() -> !list.isRefreshing());
        assertEquals(5, rows.getCount());
        assertEquals("<h1>03</h1>11月", ((CollectItem) rows.getItem(4)).getDate());

        // Row 0 is the music favourite: its Details intent carries /m/music and a WorksItem whose
        // id is musicNo 2 and whose model is MUSICA.
        tapRow(list, 0);
        Intent details = nextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("/m/music", details.getStringExtra("METHOD"));
        WorksItem item = (WorksItem) details.getSerializableExtra("ITEM");
        assertEquals("2", item.getItemId());
        assertEquals(CollectItem.Model.MUSICA, item.getModel());
    }

    /**
     * Compares backgrounds by the drawable resource they were created from rather than by pixels.
     */
    private static int backgroundOf(Activity center) {
        return shadowOf(center.findViewById(R.id.background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void chosenBackgroundIsShownAndKept() {
        PersonalCenter center = openCenter();
        click(center.findViewById(R.id.background));
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        ChooseBackground choose = Robolectric.buildActivity(ChooseBackground.class, request.intent).setup().get();
        click(choose.findViewById(R.id.imageView3));
        click(choose.findViewById(R.id.enter));
        // receiveResult delivers the chooser's result code and intent to the centre's
        // onActivityResult, which Robolectric does not do by itself.
        shadowOf(center).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(R.drawable.sky_lights_space_dark_large, backgroundOf(center));

        // A fresh centre shows the same drawable, so the choice outlives the activity that
        // received it.
        PersonalCenter again = openCenter();
        assertEquals(R.drawable.sky_lights_space_dark_large, backgroundOf(again));
        click(again.findViewById(R.id.background));
        request = shadowOf(again).getNextStartedActivityForResult();
        choose = Robolectric.buildActivity(ChooseBackground.class, request.intent).setup().get();
        click(choose.findViewById(R.id.imageView1));
        // Going back after selecting imageView1 must not apply it; the earlier background stays.
        choose.onBackPressed();
        shadowOf(again).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(R.drawable.sky_lights_space_dark_large, backgroundOf(again));
    }

    @Test
    public void cancelledCropLeavesTheAvatar() throws Exception {
        app().setUsername("xiaoming");
        DeviceMedia.install();
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        click(info.findViewById(R.id.logo));
        // Dialog item 1 is taken here and item 0 in the next test; the first result comes back OK
        // with no data, and the one that follows is cancelled.
        chooseInDialog(1);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        click(info.findViewById(R.id.enter));
        waitForRequests();
        assertEquals(url + "/pic/ffca28.png",
                ask("/user", "method=selectAvatarAndRealNameByUserName&username=xiaoming").getString("AVATAR_HREF"));
    }

    @Test
    public void nicknameAndCroppedAvatarReachServer() throws Exception {
        app().setUsername("xiaoming");
        File pictures = DeviceMedia.install();
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        EditText nickname = (EditText) info.findViewById(R.id.nickname);
        nickname.setText(" ");
        click(info.findViewById(R.id.enter));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        click(info.findViewById(R.id.logo));
        chooseInDialog(0);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File picked = new File(pictures, "me.jpg");
        DeviceMedia.write(picked, "whole picture");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(DeviceMedia.add(picked)));
        // The crop intent names the output file in EXTRA_OUTPUT; writing different text there lets
        // the uploaded file be told apart from the picked one.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        DeviceMedia.write(DeviceMedia.fileOf(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), "cropped picture");
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        nickname.setText("明明");
        click(info.findViewById(R.id.enter));
        assertEquals("明明", app().getNickName());
        // The upload is answered asynchronously, so the test waits for App's image URL to become
        // an /upload/ address. It then checks that the file holds the cropped text.
        waitFor(() -> String.valueOf(app().getImageUrl()).contains("/upload/"));
        assertEquals("cropped picture", fetch(app().getImageUrl()));
        assertEquals("明明", ask("/user", "method=selectAvatarAndRealNameByUserName&username=xiaoming").getString("REAL_NAME"));
    }
}
