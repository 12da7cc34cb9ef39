/*
 * Shows a music listing screen built like the gallery screen, but against the "/m/music" endpoint:
 * a poster banner above a pull-to-load list whose rows also carry a model type. onAttach reads the
 * title and builds the adapter. onCreateView then starts the banner request and loads page 1, and
 * each pull from the bottom loads currentPage. search resets paging, clears the adapter and
 * reloads with a name filter. Tapping a banner image or a row opens MuseumList with the gallery
 * id, the endpoint path and the model type.
 */
package net.valsalix.shaoniangong.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class MusicMuseumFragment extends BaseFragment {
    private Banner banner;
    /**
     * Tied to the looper of the thread that creates the fragment; the banner update is posted
     * through it.
     */
    private Handler handler = new Handler();
    private Server server = new Server();
    private MuseumAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Next page to request. It advances only after a page that returned rows, so after page 1
     * loads it holds 2, and an empty page makes the next pull ask for the same page again.
     */
    private int currentPage = 1;
    /**
     * Endpoint for the banner and list requests; it is also passed as the METHOD extra when
     * MuseumList opens.
     */
    String method = "/m/music";
    /**
     * Kept in the same order as the banner images, so a banner index selects the matching item.
     */
    private List<MuseumItem> bannerItems = new ArrayList<>();
    /**
     * Name filter set by search; null or empty means no GALLERY_NAME parameter is sent.
     */
    private String keys;

    /**
     * Stores the title under TITLE, where onAttach reads it back, which keeps getArguments
     * non-null there.
     */
    public static Fragment newInstance(String title) {
        final MusicMuseumFragment fragment = new MusicMuseumFragment();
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
                // The click position is treated as starting at 1, so position 1 maps to
                // bannerItems index 0.
                MuseumItem item = bannerItems.get(position - 1);
                Intent intent = new Intent(getActivity(), MuseumList.class);
                intent.putExtra("GALLERY_ID", item.galleryId);
                intent.putExtra("METHOD", method);
                // Unlike the gallery screen, the model type of the chosen row is passed along too.
                intent.putExtra("MODEL_TYPE", item.modelType);
                startActivity(intent);
            }
        });
        // Only sends the request; the banner starts later, once images arrive.
        this.initBannerSrc();
        pullToRefreshListView = layout.findViewById(R.id.pulltorefresh);
        // Only pulling up from the bottom fires the listener, which appends the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // adapter already exists, because onAttach runs before onCreateView.
        pullToRefreshListView.setAdapter(adapter);
        // Loads the first page at once; later pages come from the refresh listener.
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
                MuseumItem item = (MuseumItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), MuseumList.class);
                intent.putExtra("GALLERY_ID", item.galleryId);
                intent.putExtra("METHOD", method);
                intent.putExtra("MODEL_TYPE", item.modelType);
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
        // Created before onCreateView hands it to the list view.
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
        param.put("method", "select");
        // Asks for up to 10 rows and sends no pageNo.
        param.put("rowCountPerPage", "10");
        server.send(method, param, new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                final List<String> titles = new LinkedList<>();
                final List<String> images = new LinkedList<>();
                // A parse error is printed and swallowed; items read before the error are kept,
                // and the banner update is still posted.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("statusCode") == 0) {
                        JSONArray jarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject js = jarray.getJSONObject(i);
                            titles.add(js.getString("GALLERY_DESC"));
                            images.add(js.getString("GALLERY_POSTER_HREF"));
                            MuseumItem item = new MuseumItem(js.getString("GALLERY_ID"), js.getString("GALLERY_DESC"),
                                    js.getString("GALLERY_NAME"), js.getString("GALLERY_POSTER_HREF"),
                                    js.getString("MODEL_TYPE"));
                            bannerItems.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The banner is changed only inside this Runnable, on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is started when no images came back, for example when statusCode
                        // is non-zero.
                        if (images.size() != 0) {
                            banner.setImages(images).setBannerTitles(titles)
                                    .setImageLoader(new GlideImageLoader()).start();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void getData(int pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "select");
        // The page number is sent as text, so page 2 goes out as "2".
        params.put("pageNo", Integer.toString(pageNo));
        // TextUtils.isEmpty treats null and "" alike, so clearing the search drops the filter.
        if (!TextUtils.isEmpty(keys)) {
            params.put("GALLERY_NAME", keys);
        }
        server.send(method, params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException {
                final List<MuseumItem> items = new LinkedList<>();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("statusCode") == 0) {
                    JSONArray jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject js = jarray.getJSONObject(i);
                        MuseumItem item = new MuseumItem(js.getString("GALLERY_ID"), js.getString("GALLERY_DESC"),
                                js.getString("GALLERY_NAME"), js.getString("GALLERY_MAIN_HREF"),
                                js.getString("MODEL_TYPE"));
                        items.add(item);
                    }
                }
                // Stops the pull indicator whether or not any rows arrived.
                pullToRefreshListView.onRefreshComplete();
                if (items.size() != 0) {
                    // The page count moves on only when rows came back, and new rows are appended
                    // after earlier ones.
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
