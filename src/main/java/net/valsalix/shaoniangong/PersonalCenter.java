/*
 * Shows the signed-in user's profile header and a pull-to-refresh list of their favorites, loaded
 * page by page from the /user endpoint with method center. onCreate binds the views, fills in the
 * nickname and round avatar from App, restores the saved header background and fetches the first
 * page. Each pull fetches the next page. Tapping the background opens ChooseBackground, and the
 * resource id it returns is applied and saved. Tapping the avatar opens PersonalInfo, and tapping
 * a favorite opens Details with a WorksItem and a path chosen by the item's model.
 */
package net.valsalix.shaoniangong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.valsalix.shaoniangong.adapter.CollectItemAdapter;
import net.valsalix.shaoniangong.bean.CollectItem;
import net.valsalix.shaoniangong.bean.WorksItem;
import net.valsalix.shaoniangong.glidetransform.GlideCircleTransform;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenter extends BaseActivity {

    /**
     * Request code for the ChooseBackground launch, matched again in onActivityResult.
     */
    public static final int CHOOSE_BACKGROUND = 1;

    @BindView(R.id.pulltorefresh)
    PullToRefreshListView listView;

    @OnClick(R.id.background)
    public void onBackgroundClick(View view) {
        if (view.getId()==R.id.background){
            startActivityForResult(new Intent(this, ChooseBackground.class), CHOOSE_BACKGROUND);
        }
    }

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.nickname)
    TextView nickName;

    @BindView(R.id.logo)
    ImageView logo;

    @OnClick(R.id.logo)
    public void onLogoClick(View v) {
        Intent intent = new Intent(this, PersonalInfo.class);
        startActivity(intent);
    }

    SharedPreferences sp;
    private Server server = new Server();
    private String username;
    /**
     * Next page to request, starting at 1. getData advances it only when a response yields at
     * least one item, so an empty or failed page is requested again on the next pull.
     */
    private int currentPage = 1;

    CollectItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        ButterKnife.bind(this);
        setTitle(getString(R.string.personal_center));
        App app = (App)getApplication();
        // Private preferences file named after this class. It holds only the "background" resource
        // id.
        sp = getSharedPreferences(PersonalCenter.class.getSimpleName(), MODE_PRIVATE);
        username = app.getUsername();
        nickName.setText(app.getNickName());
        adapter = new CollectItemAdapter(this);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        // A pull requests currentPage, so a pull after a non-empty page fetches the following one.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(currentPage, username);
            }
        });
        // Initial load of page 1; later pages come only from the refresh listener.
        getData(currentPage, username);
        Glide.with(this)
                .load(app.getImageUrl())
                .error(R.drawable.logined_user)
                .bitmapTransform(new GlideCircleTransform(this))
                .into(logo);
        // Restores the drawable saved by onActivityResult, or the default drawable if none was
        // ever chosen.
        background.setBackgroundResource(sp.getInt("background", R.drawable.creative_desk_pens_school_large));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), Details.class);
                CollectItem collect = (CollectItem) parent.getItemAtPosition(position);
                // Details receives a WorksItem built from the favorite's fields, not the
                // CollectItem itself.
                WorksItem item = new WorksItem(collect.getUrl(), collect.getDataUrl(), collect.getGalleryId(), collect.getItemNo(), collect.getModel());
                intent.putExtra("ITEM", item);
                // METHOD is the path chosen per model: SCIENCE maps to /m/science, both MUSICA and
                // MUSICV map to /m/music, and GALLERY maps to /m/gallery. Any other model adds no
                // METHOD extra.
                switch (collect.getModel()) {
                    case SCIENCE:
                        intent.putExtra("METHOD", "/m/science");
                        break;
                    case MUSICA:
                    case MUSICV:
                        intent.putExtra("METHOD", "/m/music");
                        break;
                    case GALLERY:
                        intent.putExtra("METHOD", "/m/gallery");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Posts method=center, the username and pageNo to /user, then turns the day groups in data
     * into CollectItems that are appended to the adapter. A nonzero statusCode leaves the list
     * empty, so the reply only clears the refresh indicator.
     */
    private void getData(int pageNo, String username) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "center");
        params.put("username", username);
        params.put("pageNo", Integer.toString(pageNo));
        server.send("/user", params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException {
                List<CollectItem> items = new LinkedList<>();
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("statusCode");
                if (status == 0) {
                    JSONArray jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject js = jarray.getJSONObject(i);
                        String date = js.getString("date");
                        JSONArray jsonArray = js.getJSONArray("favorites");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject obj = jsonArray.getJSONObject(j);
                            // Only the first favorite of each day keeps the date, and the rest get
                            // an empty string. Example: a day with 3 favorites followed by a day
                            // with 2 gives 5 items, dated at positions 0 and 3.
                            if (j != 0) {
                                date = "";
                            }
                            CollectItem item = CollectItem.newInstance(obj, date);
                            items.add(item);
                        }
                    }
                }
                // Stops the pull indicator after every parsed reply, including an empty one.
                listView.onRefreshComplete();
                if (items.size() != 0) {
                    currentPage++;
                    adapter.addItems(items);
                }
            }
        });
    }

    /**
     * Applies the chosen drawable and stores it under background so that onCreate restores it. If
     * the result lacks the data extra, the default drawable is both shown and saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == CHOOSE_BACKGROUND) {
            background.setBackgroundResource(data.getIntExtra("data", R.drawable.creative_desk_pens_school_large));
            sp.edit().putInt("background", data.getIntExtra("data", R.drawable.creative_desk_pens_school_large)).apply();
        }
    }
}
