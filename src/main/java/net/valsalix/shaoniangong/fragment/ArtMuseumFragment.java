/*
 * Shows a gallery listing screen: a poster banner above a list that loads more rows when pulled,
 * both filled from the "/m/gallery" endpoint with a "select" request through Server.send. onAttach
 * reads the title and builds the adapter. onCreateView then starts the banner request and loads
 * page 1, and each pull from the bottom loads currentPage. search resets paging, clears the
 * adapter and reloads with a name filter. Tapping a banner image or a list row opens MuseumList
 * with the gallery id and this endpoint path.
 */
package net.valsalix.shaoniangong.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.valsalix.shaoniangong.MuseumList;
import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.adapter.GlideImageLoader;
import net.valsalix.shaoniangong.adapter.MuseumAdapter;
import net.valsalix.shaoniangong.bean.MuseumItem;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtMuseumFragment extends BaseFragment{
    public static final String method = "/m/gallery";
    private Banner banner;
    private Server server = new Server();
    private MuseumAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Next page to request. It starts at 1 and advances only after a page that returned rows, so
     * after pages 1 and 2 have loaded it holds 3; an empty page or a non-zero status leaves it
     * unchanged, so the next pull asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Filled in the same order as the banner's image list, so a banner index picks the matching
     * gallery.
     */
    private List<MuseumItem> bannerItems = new ArrayList<>();
    /**
     * Name filter set by search; null or empty means no GALLERY_NAME parameter is sent.
     */
    private String keys;

    /**
     * Stores the title under TITLE in the arguments bundle, where onAttach reads it back; creating
     * the fragment through this method is what makes getArguments non-null there.
     */
    public static Fragment newInstance(String title) {
        final ArtMuseumFragment fragment = new ArtMuseumFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.museum_fragment_item_list, container, false);
        banner = layout.findViewById(R.id.banner);
        banner.setBannerStyle(4);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is treated as starting at 1, so position 1 selects
                // bannerItems index 0.
                MuseumItem item = bannerItems.get(position - 1);
                Intent intent = new Intent (getActivity(), MuseumList.class);
                intent.putExtra("GALLERY_ID", item.galleryId);
                intent.putExtra("METHOD", method);
                startActivity(intent);
            }
        });
        // Only sends the request; the banner is filled and started later, when a response with
        // images arrives.
        this.initBannerSrc();
        pullToRefreshListView = layout.findViewById(R.id.pulltorefresh);
        // Only a pull from the bottom fires the refresh listener, which appends the next page
        // instead of reloading the first.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // adapter already exists because onAttach runs before onCreateView.
        pullToRefreshListView.setAdapter(adapter);
        // Loads the first page at once; every later page comes from the refresh listener below.
        getData(currentPage);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    getData(currentPage);
                }
            });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MuseumItem item = (MuseumItem)parent.getItemAtPosition(position);
                Intent intent = new Intent (getActivity(), MuseumList.class);
                intent.putExtra("GALLERY_ID", item.galleryId);
                intent.putExtra("METHOD", method);
                startActivity(intent);
            }
        });
        return layout;
    }

    @Override
    public void onAttach(Activity context) {
        final Bundle args = getArguments();
        // Falls back to the home-page string when no title was stored.
        title = args.getString(TITLE, getString(R.string.home_page));
        // Must be created here, before onCreateView hands it to the list view.
        adapter = new MuseumAdapter(getActivity());
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initBannerSrc() {
        Map<String, String> param = new HashMap<>();
        // Asks for up to 10 rows and sends no pageNo.
        param.put("method", "select");
        param.put("rowCountPerPage", "10");
        server.send(method, param,new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException {
                List<String> titles = new LinkedList<>();
                List<String> images = new LinkedList<>();
                JSONObject jsonObject = new JSONObject(json);
                // With a non-zero statusCode both lists stay empty and the banner is not started.
                if (jsonObject.getInt("statusCode") == 0) {
                    JSONArray jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject js = jarray.getJSONObject(i);
                        titles.add(js.getString("GALLERY_DESC"));
                        // The banner uses the poster image, while list rows use GALLERY_MAIN_HREF.
                        images.add(js.getString("GALLERY_POSTER_HREF"));
                        MuseumItem item = new MuseumItem(js.getString("GALLERY_ID"), js.getString("GALLERY_DESC"),
                                js.getString("GALLERY_NAME"), js.getString("GALLERY_POSTER_HREF"));
                        bannerItems.add(item);
                    }
                }
                if (images.size() != 0) {
                    banner.setImages(images).setBannerTitles(titles)
                            .setImageLoader(new GlideImageLoader()).start();
                }

            }
        });
    }

    @Override
    protected void getData(int pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "select");
        // The page number travels as text, so page 3 is sent as "3".
        params.put("pageNo", Integer.toString(pageNo));
        // TextUtils.isEmpty treats null and "" alike, so clearing the search drops the filter.
        if (!TextUtils.isEmpty(keys)) {
            params.put("GALLERY_NAME",  keys);
        }
        server.send(method, params,new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException {
                final List<MuseumItem> items = new LinkedList<>();
                JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("statusCode") == 0) {
                        JSONArray jarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject js = jarray.getJSONObject(i);
                            MuseumItem item = new MuseumItem(js.getString("GALLERY_ID"), js.getString("GALLERY_DESC"),
                                    js.getString("GALLERY_NAME"), js.getString("GALLERY_MAIN_HREF"));
                            items.add(item);
                        }
                    }
                // Stops the pull indicator whether or not any rows came back.
                pullToRefreshListView.onRefreshComplete();
                if (items.size() != 0) {
                    // New rows are appended after earlier pages, and the page count moves on only
                    // when rows arrived.
                    currentPage++;
                    adapter.addItems(items);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void search(String keys) {
        this.keys = keys;
        // Starts again from page 1 and drops the old rows, so filtered results are not mixed with
        // earlier pages.
        currentPage = 1;
        adapter.removeAll();
        getData(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
