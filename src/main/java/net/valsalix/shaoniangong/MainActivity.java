/*
 * Hosts four tab fragments (home, art, music, science) under a bottom navigation bar and keeps one
 * of them shown. Selecting a tab calls ChangeFragment, which hides every fragment, shows the
 * chosen one and copies its title into the header. It also shows the search view on every tab but
 * the first. Search submit and search close go through onSearch to the current fragment, tracked
 * by currentIndex. The logo opens the login or personal-center screen depending on App.isLogin(),
 * and its image is reloaded on each resume.
 */
package net.valsalix.shaoniangong;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bumptech.glide.Glide;

import net.valsalix.shaoniangong.fragment.ArtMuseumFragment;
import net.valsalix.shaoniangong.fragment.BaseFragment;
import net.valsalix.shaoniangong.fragment.HomeMuseumFragment;
import net.valsalix.shaoniangong.fragment.MusicMuseumFragment;
import net.valsalix.shaoniangong.fragment.ScienceMuseumFragment;
import net.valsalix.shaoniangong.glidetransform.GlideCircleTransform;
import net.valsalix.shaoniangong.net.Server;

public class MainActivity extends AppCompatActivity {

    // views
    BottomNavigationBar bar;
    @BindView(R.id.logo)ImageView logo;
    @BindView(R.id.search)SearchView searchView;
    @BindView(R.id.title)TextView title;
    // component
    Fragment[] fragmentMap = new Fragment[4];
    boolean isClick = false;
    private Handler handler = new Handler();
    /**
     * Tab shown last, read by onSearch to route queries; starts at 0 to match the first tab.
     */
    private int currentIndex = 0;
    // networking
    Server server = new Server();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initBottomNavBar();
        // A null bundle means a fresh start, so the fragments are created. Otherwise the framework
        // has re-added them, and they are looked up by tag instead of being added a second time.
        if(savedInstanceState==null){
            initFragments();
        }else{
            // The fragment manager has brought the fragments back; the bar starts on the first tab.
            for(int i = 0; i < fragmentMap.length; i++) fragmentMap[i] = getFragmentManager().findFragmentByTag(String.valueOf(i));
        }
        // The screen always opens on tab 0, which also hides the search view and shows the logo
        // and title.
        ChangeFragment(0);
        initSearchView();
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
    }

    private void initFragments() {
        fragmentMap[0] = HomeMuseumFragment.newInstance(getString(R.string.home_page));
        fragmentMap[1] = ArtMuseumFragment.newInstance(getString(R.string.art));
        fragmentMap[2] = MusicMuseumFragment.newInstance(getString(R.string.music));
        fragmentMap[3] = ScienceMuseumFragment.newInstance(getString(R.string.science));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Tags run from "0" to "3" to match the array index, which the restore path in onCreate
        // relies on.
        for(int i = 0; i < fragmentMap.length; i++) transaction.add(R.id.fragment,fragmentMap[i],String.valueOf(i));
        transaction.commit();
        // Hidden in a second transaction, so none is visible until ChangeFragment shows one.
        hideAllFragments();
    }

    private void hideAllFragments(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for(Fragment fragment : fragmentMap)transaction.hide(fragment);
        transaction.commit();
    }

    // initialize bottom navigation bar
    private void initBottomNavBar(){
        bar = findViewById(R.id.nav_bar);
        bar.addItem(new BottomNavigationItem(R.drawable.ic_home_page,R.string.home_page))
                .addItem(new BottomNavigationItem(R.drawable.ic_art,R.string.art))
                .addItem(new BottomNavigationItem(R.drawable.ic_music,R.string.music))
                .addItem(new BottomNavigationItem(R.drawable.ic_science,R.string.science))
                .initialise();
        bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                ChangeFragment(position);
            }
            @Override
            public void onTabUnselected(int position) {}
            @Override
            public void onTabReselected(int position) {}
        });
    }

    private void hideSearchView(){
        searchView.setVisibility(View.INVISIBLE);
        showTitle();
    }

    private void showSearchView(){
        searchView.setVisibility(View.VISIBLE);
        // If the search view is still expanded, the title stays hidden on return to a search tab;
        // if it is collapsed, the logo and title remain.
        if(!searchView.isIconified()){
            hideTitle();
        }
    }

    private void hideTitle(){
        logo.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    private void initSearchView(){
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showTitle();
                // Closing sends a null query to the current fragment.
                onSearch(null);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitle();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void showTitle(){
        logo.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    private void ChangeFragment(int index){
        if(index==0) hideSearchView();
        else          showSearchView();
        currentIndex = index;
        Fragment fragment = fragmentMap[index];
        // Only a BaseFragment supplies a title, and setTitle ignores an empty one, so the header
        // keeps its previous text.
        if(fragment instanceof BaseFragment){
            setTitle(((BaseFragment) fragment).getTitle());
        }
        // Example: switching from tab 2 to tab 1 first commits a hide of fragments 0 to 3, then a
        // separate commit that shows fragment 1.
        hideAllFragments();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed(){
      super.onBackPressed();
    }

    private void onSearch(String query){
        Fragment fragment = fragmentMap[currentIndex];
        if(fragment!=null&&fragment instanceof BaseFragment){
            ((BaseFragment)fragment).search(query);
        }
    }

    /**
     * A String overload of Activity.setTitle that writes into the custom title view rather than
     * the window title.
     */
    private void setTitle(String text){
        if(!TextUtils.isEmpty(text))title.setText(text);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    private void checkLogin(){
        App application = (App)getApplication();
        if(!application.isLogin()){
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
        }else{
            startActivity(new Intent(getBaseContext(), PersonalCenter.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App app = (App)getApplication();
        // Runs on every resume, so a head image set after login appears when the user returns
        // here. If loading the App's image URL fails, the nologin_user drawable is shown instead.
        Glide.with(getBaseContext())
            .load(app.getImageUrl())
            .error(R.drawable.nologin_user)
            .bitmapTransform(new GlideCircleTransform(getBaseContext()))
            .into(logo);
    }
}
