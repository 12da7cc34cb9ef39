/*
 * Base for the titled listing fragments: it stores the title and gives empty banner, paging and
 * search hooks that subclasses override.
 */
package net.valsalix.shaoniangong.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    static final String TITLE = "title";
    protected String title;

    public String getTitle() {
        return title;
    }

    protected void initBannerSrc() {

    }

    protected void getData(int pageNo) {

    }

    public void search(String keys) {
    }
}
