package net.valsalix.shaoniangong.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Science tab: the music tab's banner and paged list against /m/science.
 */
public class ScienceMuseumFragment extends MusicMuseumFragment {

    public ScienceMuseumFragment() {
        method = "/m/science";
    }

    public static Fragment newInstance(String title) {
        final ScienceMuseumFragment fragment = new ScienceMuseumFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }
}
