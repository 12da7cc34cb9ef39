/*
 * Opens MuseumList for gallery g1 with the /m/gallery method and checks three things against the
 * seeded server. The first load gives four works, one pull brings the count to six, and tapping a
 * work starts Details with the same method and the tapped WorksItem.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.valsalix.shaoniangong.bean.WorksItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: a gallery's works, paged by pulls, each opening its Details. */
public class MuseumListTest extends ServerTestBase {

    @Test
    public void showsWorksPagedAndOpensDetails() throws Exception {
        Intent intent = new Intent().putExtra("GALLERY_ID", "g1").putExtra("METHOD", "/m/gallery");
        MuseumList activity = Robolectric.buildActivity(MuseumList.class, intent).setup().get();
        PullToRefreshGridView grid = (PullToRefreshGridView) activity.findViewById(R.id.pulltorefresh);
        ListAdapter rows = rows(grid);
        waitForRows(rows, 4);
        assertEquals(4, rows.getCount());
        assertEquals("春天的花园", ((WorksItem) rows.getItem(0)).getTitle());

        pull(grid);
        waitForRows(rows, 6);
        assertEquals("小猫", ((WorksItem) rows.getItem(5)).getTitle());

        // Row 5 is the sixth work, which only arrived with the pull; its id 6 and gallery g1 show
        // that the whole item travels in the ITEM extra.
        tapRow(grid, 5);
        Intent details = nextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("/m/gallery", details.getStringExtra("METHOD"));
        WorksItem item = (WorksItem) details.getSerializableExtra("ITEM");
        assertEquals("6", item.getItemId());
        assertEquals("g1", item.getGalleryId());
    }
}
