/*
 * Shows a two-column pull-to-refresh grid of works from one gallery. onCreate reads the gallery
 * id, the request path and an optional model type from the launching Intent. getData then requests
 * one page, and each pull requests the next page and appends what arrives. The request path also
 * decides how each JSON entry is parsed into a WorksItem. A tapped item is passed, together with
 * that path, to the Details screen.
 */
package net.valsalix.shaoniangong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.valsalix.shaoniangong.adapter.MuseumItemGridViewAdapter;
import net.valsalix.shaoniangong.bean.WorksItem;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuseumList extends BaseActivity {

    @BindView(R.id.pulltorefresh)PullToRefreshGridView gridView;
    private MuseumItemGridViewAdapter adapter;
    private String galleryId;
    private String modelType;
    // networking
    Server server = new Server();
    /**
     * Page the next request asks for; starts at 1 and advances only after a page returns items.
     */
    private int currentPage =1;
    /**
     * Default path, replaced in onCreate by the METHOD extra.
     */
    private String method = "/m/gallery";

    @Override
    protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.museum_item_list);
      ButterKnife.bind(this);
      setTitle(getString(R.string.detial));
      Intent intent = getIntent();
      galleryId = intent.getStringExtra("GALLERY_ID");
      method = intent.getStringExtra("METHOD");
      modelType = intent.getStringExtra("MODEL_TYPE");
      adapter = new MuseumItemGridViewAdapter(this);
      // Spacing values are in pixels, as GridView takes them.
      gridView.getRefreshableView().setNumColumns(2);
        gridView.getRefreshableView().setHorizontalSpacing(20);
        gridView.getRefreshableView().setVerticalSpacing(20);
      gridView.setAdapter(adapter);
      gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
          @Override
          public void onRefresh(PullToRefreshBase<GridView> refreshView) {
              // A pull uses the same currentPage as the next load, so it fetches the next unseen
              // page rather than reloading the first.
              getData(currentPage,method,galleryId);
          }
      });
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Adapter items are WorksItem objects; the request path is forwarded as METHOD
              // alongside the item.
              WorksItem item = (WorksItem)parent.getItemAtPosition(position);
              Intent intent = new Intent(getBaseContext(),Details.class);
              intent.putExtra("METHOD",method);
              intent.putExtra("ITEM",item);
              MuseumList.this.startActivity(intent);
          }
      });
      getData(currentPage,method,galleryId);
    }

    private void getData(int pageNo,String method,String galleryId){
        Map<String,String> params = new HashMap<>();
        params.put("method","list");
        params.put("GALLERY_ID",galleryId);
        params.put("pageNo",Integer.toString(pageNo));
        if(!TextUtils.isEmpty(modelType)) params.put("MODEL_TYPE",modelType);
        server.send(method, params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) throws JSONException{
                List<WorksItem> items = new LinkedList<>();
                JSONObject jsonObject = new JSONObject(json);
                // A non-zero statusCode leaves items empty, so the indicator below still stops and
                // the page number stays.
                if(jsonObject.getInt("statusCode")==0){
                    JSONArray jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject js = jarray.getJSONObject(i);
                        WorksItem item;
                        // "/m/music" and "/m/science" each get their own parser; any other path,
                        // including the default "/m/gallery", is parsed as art.
                        if("/m/music".equals(method)){
                            item = WorksItem.parseMusic(js);
                        }else if("/m/science".equals(method)){
                            item = WorksItem.parseScience(js);
                        }else{
                            item = WorksItem.parseArt(js);
                        }
                        items.add(item);
                    }
                }
                // Called before the empty check, so the refresh indicator stops even when no new
                // page arrived.
                gridView.onRefreshComplete();
                // Example: the first load returns 10 items, so currentPage goes from 1 to 2 and
                // the next pull asks for page 2. An empty reply then keeps it at 2, so later pulls
                // ask for the same page again.
                if(items.size()!=0){ // next refresh loads the following page
                    currentPage++;
                    adapter.addItems(items);
                }
            }
        });
    }
}
