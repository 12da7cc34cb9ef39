/*
 * Home tab fragment that keeps its title in its arguments bundle and shows a web view of the
 * server's root page. Create it through newInstance, because onAttach reads the arguments and has
 * no bundle otherwise.
 */
package net.valsalix.shaoniangong.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.net.Server;

/**
 * Home tab: a web view of the server's home page, set up as MuseumFactory's HOME_PAGE.
 */
public class HomeMuseumFragment extends BaseFragment {

    public static Fragment newInstance(String title) {
        final HomeMuseumFragment fragment = new HomeMuseumFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        // The home page string is used only when no title is stored; an empty title is kept as it
        // is.
        title = getArguments().getString(TITLE, getString(R.string.home_page));
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base URL is read each time the view is created, so a changed server property applies
        // to views created afterwards.
        return MuseumFactory.InitWebView(inflater, container, Server.getBaseUrl() + "/");
    }
}
