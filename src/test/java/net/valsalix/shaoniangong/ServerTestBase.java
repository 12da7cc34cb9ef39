package net.valsalix.shaoniangong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import museum.MuseumServer;

import net.valsalix.shaoniangong.fragment.MuseumFactory;
import net.valsalix.shaoniangong.net.Server;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Runs each test against a fresh stand-in server on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected MuseumServer server;
    protected String url;

    @Before
    public void startServer() throws Exception {
        server = new MuseumServer("stubs/server/seed.txt");
        url = "http://127.0.0.1:" + server.start(0);
        System.setProperty(Server.SERVER_PROPERTY, url);
        System.setProperty(MuseumFactory.VR_SERVER_PROPERTY, url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run, as the server's answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until every request that the app sent has had its answer. */
    protected static void waitForRequests() throws Exception {
        final Dispatcher requests = ReflectionHelpers.<OkHttpClient>getStaticField(Server.class, "client").dispatcher();
        waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
    }

    /** Waits until the adapter holds at least count rows. */
    protected static void waitForRows(final ListAdapter adapter, final int count) throws Exception {
        waitFor(() -> adapter.getCount() >= count);
    }

    /** The user scrolls to the list's end, pulls it further up and lets go. */
    protected static void pull(PullToRefreshAdapterViewBase<?> list) {
        AbsListView rows = (AbsListView) list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1 - (rows instanceof ListView ? ((ListView) rows).getFooterViewsCount() : 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y - 400, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The app's own adapter behind the list's header and footer views. */
    protected static ListAdapter rows(PullToRefreshAdapterViewBase<?> list) {
        ListAdapter adapter = (ListAdapter) ((AdapterView<?>) list.getRefreshableView()).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps the list's row (0 is the first data row). */
    protected static void tapRow(PullToRefreshAdapterViewBase<?> list, int row) {
        AdapterView<?> view = (AdapterView<?>) list.getRefreshableView();
        int position = row + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
        view.performItemClick(view.getChildAt(0), position, 0);
    }

    /** Asks the stand-in server directly, as another client would. */
    protected JSONObject ask(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(connection.getInputStream()));
    }

    /** The body of a file the stand-in server serves. */
    protected static String fetch(String address) throws Exception {
        return read(new URL(address).openStream());
    }

    private static String read(InputStream stream) {
        try (Scanner in = new Scanner(stream, "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Picks the item at which in the list dialog that the app has just shown. */
    protected static void chooseInDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
