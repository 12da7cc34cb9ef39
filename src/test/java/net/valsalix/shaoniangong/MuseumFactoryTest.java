/*
 * Builds each kind of MuseumFactory fragment inside a bare Activity and checks what it shows. The
 * home page type loads the URL it is given. The art museum type shows its banner title at once and
 * fills its list only after a pull. The music and science types create no view. Each test runs
 * against the fresh server that ServerTestBase starts, so the rows come from its seed.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.valsalix.shaoniangong.bean.MuseumItem;
import net.valsalix.shaoniangong.fragment.MuseumFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: MuseumFactory.newInstance(type, url) for each type. */
public class MuseumFactoryTest extends ServerTestBase {

    /**
     * commitNow adds the fragment synchronously, so its view exists when this returns; getView
     * gives null for a fragment that creates no view, which the last test relies on.
     */
    private static View show(int type, String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MuseumFactory fragment = MuseumFactory.newInstance(type, url);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void homePageLoadsGivenUrl() {
        WebView webView = (WebView) show(MuseumFactory.HOME_PAGE, url + "/").findViewById(R.id.webview);
        assertEquals(url + "/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void artMuseumShowsFixedBannerAndFillsListOnPull() throws Exception {
        View view = show(MuseumFactory.ART_MUSEUM, null);
        // Child 1 of the banner holds the title text; it is read without any waiting, so this
        // title cannot depend on a server answer.
        assertEquals("测试一", ((TextView) ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(1)).getText());
        PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        ListAdapter rows = rows(list);
        assertEquals(0, rows.getCount());

        pull(list);
        // Eight rows after one pull: g1 is the first of them, with the description 春天的花园.
        waitForRows(rows, 8);
        MuseumItem first = (MuseumItem) rows.getItem(0);
        assertEquals("g1", first.galleryId);
        assertEquals("春天的花园", first.desc);
    }

    @Test
    public void musicAndScienceMuseumsHaveNoView() {
        assertNull(show(MuseumFactory.MUSIC_MUSEUM, null));
        assertNull(show(MuseumFactory.SCIENCE_MUSEUM, null));
    }
}
