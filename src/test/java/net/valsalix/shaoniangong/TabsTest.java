/*
 * Opens MainActivity on each tab in turn and checks it against the seeded server. The home tab
 * loads the server's root page. The art, music and science tabs fill banners and lists, and open
 * MuseumList with the gallery id, method and model type of the tapped entry. Further tests cover
 * tab switching after recreation, and a search that narrows the art list by name until closed.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youth.banner.Banner;

import net.valsalix.shaoniangong.bean.MuseumItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2 to 5: the home, art, music and science tabs against the stand-in server. */
public class TabsTest extends ServerTestBase {
    /**
     * Kept by openTab so the search test can reach the activity's searchView.
     */
    private MainActivity activity;

    /**
     * The tab is selected through the bar, as a user would, and its view is then taken from
     * fragmentMap at the same index.
     */
    private View openTab(int index) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) activity.findViewById(R.id.nav_bar)).selectTab(index);
        ShadowLooper.idleMainLooper();
        return activity.fragmentMap[index].getView();
    }

    private static String bannerTitle(Banner banner) {
        return ((TextView) banner.getChildAt(1)).getText().toString();
    }

    /**
     * MODEL_TYPE is null for art galleries and set for music and science ones.
     */
    private static void assertOpensGallery(String galleryId, String method, String modelType) {
        Intent intent = nextStartedActivity();
        assertEquals(MuseumList.class.getName(), intent.getComponent().getClassName());
        assertEquals(galleryId, intent.getStringExtra("GALLERY_ID"));
        assertEquals(method, intent.getStringExtra("METHOD"));
        assertEquals(modelType, intent.getStringExtra("MODEL_TYPE"));
    }

    @Test
    public void homeTabShowsServerHomePage() {
        WebView webView = (WebView) openTab(0).findViewById(R.id.webview);
        assertEquals(url + "/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void artTabShowsBannerAndPagedGalleries() throws Exception {
        View view = openTab(1);
        final Banner banner = (Banner) view.findViewById(R.id.banner);
        PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        ListAdapter rows = rows(list);
        // The banner title comes from the server, so the test waits for it before clicking; the
        // click opens g1.
        waitFor(() -> "孩子们的水彩画".equals(bannerTitle(banner)));
        click(banner);
        assertOpensGallery("g1", "/m/gallery", null);
        waitForRows(rows, 4);
        assertEquals(4, rows.getCount());

        pull(list);
        waitForRows(rows, 5);
        assertEquals("水彩新作", ((MuseumItem) rows.getItem(4)).galleryName);

        tapRow(list, 1);
        assertOpensGallery("g2", "/m/gallery", null);
    }

    @Test
    public void musicTabForwardsModelType() throws Exception {
        View view = openTab(2);
        final Banner banner = (Banner) view.findViewById(R.id.banner);
        PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        waitFor(() -> "二胡与古筝".equals(bannerTitle(banner)));
        waitForRows(rows(list), 4);

        // Row 1 (m2) opens as musicv and the banner (m1) as musica, so the model type follows each
        // entry.
        tapRow(list, 1);
        assertOpensGallery("m2", "/m/music", "musicv");
        click(banner);
        assertOpensGallery("m1", "/m/music", "musica");
    }

    @Test
    public void scienceTabAsksScienceGalleries() throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) openTab(3).findViewById(R.id.pulltorefresh);
        waitForRows(rows(list), 4);
        assertEquals("机器人馆", ((MuseumItem) rows(list).getItem(0)).galleryName);

        tapRow(list, 0);
        assertOpensGallery("s1", "/m/science", "science");
    }

    @Test
    public void tabsSwitchAfterTheScreenIsRecreated() {
        // recreate rebuilds MainActivity with tab 2 selected; switching to tab 3 must then show
        // that tab's fragment while the home fragment stays invisible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationBar) controller.get().findViewById(R.id.nav_bar)).selectTab(2);
        ShadowLooper.idleMainLooper();
        activity = controller.recreate().get();
        ((BottomNavigationBar) activity.findViewById(R.id.nav_bar)).selectTab(3);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.fragmentMap[3].isVisible());
        assertFalse(activity.fragmentMap[0].isVisible());
    }

    @Test
    public void searchFiltersGalleriesByNameUntilClosed() throws Exception {
        final ListAdapter rows = rows((PullToRefreshListView) openTab(1).findViewById(R.id.pulltorefresh));
        waitForRows(rows, 4);
        SearchView search = activity.searchView;
        search.setIconified(false);
        // Only four rows are loaded, yet 水彩新作, which the art test sees only after a pull, is among
        // the two results, so the filter is not limited to the rows already held.
        search.setQuery("水彩", true);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("水彩画廊", ((MuseumItem) rows.getItem(0)).galleryName);
        assertEquals("水彩新作", ((MuseumItem) rows.getItem(1)).galleryName);

        View close = search.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        // The first click clears the query and the second closes the search; only then does the
        // full list return.
        click(close);
        click(close);
        waitForRows(rows, 4);
        assertEquals("国画长廊", ((MuseumItem) rows.getItem(1)).galleryName);
    }
}
