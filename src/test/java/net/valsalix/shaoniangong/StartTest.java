/*
 * Checks that Robolectric builds the manifest's application as App and that MainActivity opens
 * with four bottom tabs and the Home fragment visible at index 0. Selecting tab 2 must show
 * MusicMuseumFragment and hide the home fragment rather than remove it. It must also set the title
 * to the music string.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import net.valsalix.shaoniangong.fragment.HomeMuseumFragment;
import net.valsalix.shaoniangong.fragment.MusicMuseumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the manifest's App and launcher start with the Home tab open. */
public class StartTest extends ServerTestBase {

    @Test
    public void launcherShowsHomeTabThenSwitchesTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = (BottomNavigationBar) activity.findViewById(R.id.nav_bar);
        ViewGroup tabs = (ViewGroup) bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals(4, tabs.getChildCount());
        // fragmentMap is read straight from the activity; index i holds the fragment of tab i.
        Fragment home = activity.fragmentMap[0];
        assertTrue(home instanceof HomeMuseumFragment);
        assertFalse(home.isHidden());

        bar.selectTab(2);
        // Idling the main looper lets the tab switch run before the fragments' visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        Fragment music = activity.fragmentMap[2];
        assertTrue(music instanceof MusicMuseumFragment);
        assertFalse(music.isHidden());
        assertTrue(home.isHidden());
        assertEquals(activity.getString(R.string.music), ((TextView) activity.findViewById(R.id.title)).getText());
    }
}
