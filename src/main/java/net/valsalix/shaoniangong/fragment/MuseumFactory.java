/*
 * Builds one of several screens, chosen by an integer type stored in the arguments together with a
 * URL. The home-page type and any unknown type show that URL in a WebView. The art type shows a
 * fixed two-image banner above a list that requests "/m/gallery" with a "list" request each time
 * the user pulls from the bottom. The music and science types produce no view. The list adapter is
 * created in onAttach, and each response is applied to it through a Handler.
 */
package net.valsalix.shaoniangong.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.adapter.GlideImageLoader;
import net.valsalix.shaoniangong.adapter.MuseumAdapter;
import net.valsalix.shaoniangong.bean.MuseumItem;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuseumFactory extends Fragment {
    public static final int HOME_PAGE = 0;
    public static final int ART_MUSEUM = 1;
    public static final int MUSIC_MUSEUM = 2;
    public static final int SCIENCE_MUSEUM = 3;

    private static final String MUSEUM = "MUSEUM";
    /**
     * System property that points the banner's second picture at another server.
     */
    public static final String VR_SERVER_PROPERTY = "shaoniangong.vrServer";
    /**
     * Argument key for the page address; onCreateView reads it back into url.
     */
    private static final String URL = "URL";
    private String url;
    /**
     * Set only for HOME_PAGE, so getTitle returns null for every other type.
     */
    private String title;
    /**
     * Tied to the looper of the thread that creates the fragment; getData posts its list update
     * through it.
     */
    private Handler handler = new Handler();
    private Server server = new Server();
    private PullToRefreshListView pullToRefreshListView;
    private MuseumAdapter adapter;
    public String getTitle() {
        return title;
    }

    /**
     * type is expected to be one of the constants above; any other value is shown as a web page.
     */
    public static MuseumFactory newInstance(int type, String url) {
        final MuseumFactory fragment = new MuseumFactory();
        final Bundle args = new Bundle();
        args.putString(URL, url);
        args.putInt(MUSEUM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Created here because onCreateView gives it to the list view, and onAttach runs first.
        adapter = new MuseumAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = null;
        final Bundle args = getArguments();
        url = args.getString(URL);
        // A missing type counts as HOME_PAGE.
        switch (args.getInt(MUSEUM, HOME_PAGE)) {
            case HOME_PAGE:
                title = getString(R.string.home_page);
                layout = InitWebView(inflater, container, url);
                    break;
            case ART_MUSEUM:
                layout = inflater.inflate(R.layout.museum_fragment_item_list, container, false);
                Banner banner = layout.findViewById(R.id.banner);
                List<String> urls = new ArrayList<String>();
                urls.add("http://zqb.cyol.com/images/1/20170116/1484506880804_1.jpg");
                // The second image address is the VR_SERVER_PROPERTY value, or a built-in default
                // host when that property is unset, followed by a fixed path.
                urls.add(System.getProperty(VR_SERVER_PROPERTY, "http://203.0.113.1:81") + "/gallery/1/vrmuseum_meishu_dangdaidata/spots/z6");
                List<String> titles = new ArrayList<String>();
                titles.add("测试一");
                titles.add("测试二");
                banner.setBannerStyle(4);
                banner.setImages(urls)
                    .setBannerTitles(titles)
                    .setImageLoader(new GlideImageLoader())
                    .start();
                // Banner clicks do nothing on this screen.
                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                });
                pullToRefreshListView = layout.findViewById(R.id.pulltorefresh);
                // Only a pull from the bottom fires the listener, and no request is sent before
                // the first pull, so the list starts out empty.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pullToRefreshListView.setAdapter(adapter);
                pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Shows the current date and time, in abbreviated form, as the
                        // last-updated label before the request goes out.
                        String label = DateUtils.formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        getData();
                    }
                });
                break;
            // Music and science leave layout null, so these types get no view.
            case MUSIC_MUSEUM:
                break;
            case SCIENCE_MUSEUM:
                break;
            // Any unknown type falls back to the web page.
            default:
                layout = InitWebView(inflater, container, url);
        }
        return layout;
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // Sends a "list" request with no page number and reads galleryId, title, pictureNo and
        // image from each row.
        param.put("method", "list");
        server.send("/m/gallery", param,new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                final List<MuseumItem> items = new LinkedList<>();
                // A parse error is printed and swallowed. The refresh still completes, keeping any
                // rows read before the error.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("statusCode") == 0) {
                        JSONArray jarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject js = jarray.getJSONObject(i);
                            MuseumItem item = new MuseumItem(js.getString("galleryId"), js.getString("title"),
                                    js.getString("pictureNo"), js.getString("image"));
                            items.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list view and the adapter are touched only inside this Runnable, on the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                        // Each pull sends the same request and appends whatever it returns.
                        if (items.size() != 0)
                            adapter.addItems(items);
                    }
                });
            }
        });
    }

    @NonNull
    static View InitWebView(LayoutInflater inflater, ViewGroup container, String url) {
        View layout = inflater.inflate(R.layout.home_page, container, false);
        WebView webView = layout.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the error page with a blank page.
                view.loadUrl("about:blank");
            }
        });
        webView.loadUrl(url);
        return layout;
    }

}
