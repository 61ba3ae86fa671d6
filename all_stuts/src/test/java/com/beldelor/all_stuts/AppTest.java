/*
 * Robolectric tests that drive the app end to end: each test starts an activity as the launcher or
 * the app would, acts on its views, and checks the outcome through shadows of the application,
 * main looper, dialogs, toasts and log. One AppListServer is opened per class on the port in the
 * https.proxyPort system property. Ads are counted by log lines tagged InterstitialAd, and
 * connectivity is cut by clearing the shadow ConnectivityManager's active network. The app's
 * RATING and PERMISSIONS answers are read back from the "senddata" preferences.
 */
package com.beldelor.all_stuts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelor.appserver.AppListServer;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, started as the launcher and the app start it, with the app-list stand-in
 * server behind the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * Both storage permissions the album tile asks for, granted together and replayed as one
     * permission result.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static AppListServer server;

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes, so a test can check what a button stored.
     */
    final SharedPreferences prefs = app.getSharedPreferences("senddata", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        // Opened once for the class; failedFetchLeavesGridEmpty stops it and opens a new one on
        // the same port so later tests still find it.
        server = new AppListServer(Integer.getInteger("https.proxyPort"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops whichever server is current, including one reopened after the failed-fetch test.
        server.stop();
    }

    /**
     * Polls up to 200 rounds: each sleeps 50 ms of real time for background threads, then advances
     * the paused main looper by 100 ms so posted callbacks run. That allows about 10 s real time
     * and 20 s looper time before the last check fails with "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    SplashActivity launch() {
        // Starting from the package's launch intent makes the run go through the manifest's
        // launcher entry; setup() takes the activity through create, start and resume and makes it
        // visible.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    int adsShown() {
        // Idling first lets ad calls posted to the main looper log before the InterstitialAd lines
        // are counted, one line per ad.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    void goOffline() {
        // A null active network is how the app is made to see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // ---- start, more apps, rating

    @Test
    public void launcherStartsHomeWithTablesAndRatingDialog() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent has to resolve to SplashActivity, and after start the application must
        // be the Global singleton.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        launch();
        assertTrue(app instanceof Global);
        assertEquals(app, Global.getInstance());
        // Opens the app's database by name and counts sqlite_master rows, so all three tables must
        // exist after start.
        SQLiteDatabase db = app.openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?, ?)",
                new String[]{"tblwallpaper", "tblCategories", "addfavorites"});
        assertEquals(3, tables.getCount());
        db.close();
        // On a first start, with no RATING stored, the rating dialog is the latest dialog.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title1);
        assertEquals("Love All Status?", title.getText().toString());
    }

    @Test
    public void moreAppsComeFromServerAndOpenTheirLink() throws Exception {
        final RecyclerView grid = launch().findViewById(R.id.ad_inter_recycle_view);
        // Three rows mean the server's list arrived and was bound; row 1's icon is awaited on its
        // own because it loads after the row exists.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Green Quotes", ((TextView) grid.getChildAt(1).findViewById(R.id.txtname)).getText().toString());
        final ImageView icon = grid.getChildAt(1).findViewById(R.id.imglogo);
        waitFor(() -> icon.getDrawable() != null);
        // The tap must start ACTION_VIEW on that entry's store link.
        grid.getChildAt(1).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.greenquotes", link.getDataString());
    }

    @Test
    public void offlineHomeFetchesNothing() throws Exception {
        goOffline();
        RecyclerView grid = launch().findViewById(R.id.ad_inter_recycle_view);
        // Offline no fetch should start; the sleep and a second of looper time give a fetch the
        // chance to set an adapter, which must stay null.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(grid.getAdapter());
    }

    @Test
    public void failedFetchLeavesGridEmpty() throws Exception {
        // With the server down the fetch fails, yet an adapter must still be set with zero items;
        // the finally block reopens the server for later tests.
        server.stop();
        try {
            final RecyclerView grid = launch().findViewById(R.id.ad_inter_recycle_view);
            waitFor(() -> grid.getAdapter() != null);
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            server = new AppListServer(Integer.getInteger("https.proxyPort"));
        }
    }

    @Test
    public void rateStoresYesOpensStoreAndShowsAd() {
        launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rate must store YES, open this package's store page, close the dialog and show exactly
        // one ad.
        rate.findViewById(R.id.btnRate).performClick();
        assertEquals("YES", prefs.getString("RATING", ""));
        assertEquals("https://play.google.com/store/apps/details?id=com.beldelor.all_stuts",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertEquals(1, adsShown());
    }

    @Test
    public void cancelStoresNoShowsAdAndAsksAgainNextStart() {
        launch();
        // Cancel stores NO and shows one ad; after ShadowDialog.reset drops the old dialog, a
        // second launch must show the rating dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals("NO", prefs.getString("RATING", ""));
        assertEquals(1, adsShown());
        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adThatFailsOfflineIsNotLoadedForever() {
        goOffline();
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Offline, the ad load started by Cancel must not keep reposting itself: at most 10 looper
        // tasks are run, the looper must be idle by then, and no ad may be logged.
        for (int task = 0; task < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(0, adsShown());
    }

    @Test
    public void ratingYesIsNotAskedAgain() {
        // commit() writes before returning, so the launch reads YES and never creates
        // RatingDialog.
        prefs.edit().putString("RATING", "YES").commit();
        assertNull(launch().RatingDialog);
    }

    // ---- album gate, Back on home

    @Test
    public void albumAsksStorageThenOpensOnceGranted() {
        SplashActivity home = launch();
        // Without permissions the album tile requests both storage permissions with
        // RC_WRITE_READ_EXTERNAL, stores PERMISSIONS as NO and shows no ad.
        home.findViewById(R.id.lnl_camera).performClick();
        assertEquals(SplashActivity.RC_WRITE_READ_EXTERNAL, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("NO", prefs.getString("PERMISSIONS", ""));
        assertEquals(0, adsShown());

        shadowOf(app).grantPermissions(STORAGE);
        // Both results are 0, which is PERMISSION_GRANTED, so the app stores YES and shows one ad.
        home.onRequestPermissionsResult(SplashActivity.RC_WRITE_READ_EXTERNAL, STORAGE, new int[]{0, 0});
        assertEquals("YES", prefs.getString("PERMISSIONS", ""));
        assertEquals(1, adsShown());

        // Clearing started activities ensures the next one read comes from this tap, which with
        // permission held opens AlbumDetail and shows a second ad.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.lnl_camera).performClick();
        assertEquals(AlbumDetail.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, adsShown());
    }

    @Test
    public void backOnlineOpensExitScreen() {
        SplashActivity home = launch();
        // Online, Back must start BackActivity and finish home.
        home.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineExitsOnSecondPressWithinThreeSeconds() {
        goOffline();
        SplashActivity home = launch();
        // Offline, Back needs a second press inside a window: the first shows the toast, 3 s of
        // looper time then lets the window lapse so the next press counts as a first press again,
        // and only the press after it finishes home, starting nothing.
        home.onBackPressed();
        assertEquals("Please Click BACK Again to Exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- album, its menu, one GIF

    static void assertShowsGif(Activity activity, final ImageView view, int n) throws Exception {
        // Waits for Glide to deliver a GifDrawable, then compares the top-left pixel of drawable
        // a<n> decoded as a bitmap with the GIF's first frame, so each cell must show its own GIF
        // and not just any GIF.
        waitFor(() -> view.getDrawable() instanceof GifDrawable);
        int id = activity.getResources().getIdentifier("a" + n, "drawable", activity.getPackageName());
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0),
                ((GifDrawable) view.getDrawable()).getFirstFrame().getPixel(0, 0));
    }

    @Test
    public void albumShowsEachGifAndOpensOne() throws Exception {
        AlbumDetail album = Robolectric.buildActivity(AlbumDetail.class).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        // The grid must hold four cells, cell n showing drawable a<n>, and tapping cell 2 opens
        // ViewImage_Activity with Wallid "2".
        assertEquals(4, grid.getAdapter().getCount());
        for (int n = 0; n < 4; n++) {
            assertShowsGif(album, grid.getChildAt(n).findViewById(R.id.webView), n);
        }
        grid.getChildAt(2).findViewById(R.id.webView).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewImage_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("Wallid"));
    }

    @Test
    public void oneGifScreenShowsItsGif() throws Exception {
        // Wallid "1" must show drawable a1.
        Intent open = new Intent(app, ViewImage_Activity.class).putExtra("Wallid", "1");
        Activity one = Robolectric.buildActivity(ViewImage_Activity.class, open).setup().get();
        assertShowsGif(one, one.findViewById(R.id.gif), 1);
    }

    @Test
    public void albumShowsAdOnSixteenthTouchAndUpEndsIt() {
        AlbumDetail album = Robolectric.buildActivity(AlbumDetail.class).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        // below the cells, whose images take the touches on them
        int y = grid.getHeight() - 1;
        // Odd touches are DOWN and even ones UP; zero ads are checked before each event, so none
        // may show through the fifteenth and the sixteenth must show exactly one.
        for (int touch = 1; touch <= 16; touch++) {
            assertEquals(0, adsShown());
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, touch % 2 == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, y, 0));
        }
        assertEquals(1, adsShown());

        // The action bar's home item must finish the album with RESULT_CANCELED.
        shadowOf(album).clickMenuItem(android.R.id.home);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
    }

    @Test
    public void albumMenuSharesAndRatesWithHttpFallback() {
        AlbumDetail album = Robolectric.buildActivity(AlbumDetail.class).setup().get();
        // Share wraps an ACTION_SEND in a chooser whose inner intent carries the http store link.
        shadowOf(album).clickMenuItem(R.id.optShareThisApps);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.beldelor.all_stuts", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(album).clickMenuItem(R.id.optrating);
        // With activity checks off, the market: link starts as given.
        assertEquals("market://details?id=com.beldelor.all_stuts", shadowOf(app).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves; only the http link gets a ResolveInfo, so the market: start fails and
        // the http fallback is what starts.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.beldelor.all_stuts"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(album).clickMenuItem(R.id.optrating);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    // ---- exit screen

    @Test
    public void exitScreenListsAppsYesClosesNoGoesHome() throws Exception {
        final BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        final RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view1);
        // The exit screen fetches the same three apps into its own grid, row 0 being "Party
        // Cards".
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Party Cards", ((TextView) grid.getChildAt(0).findViewById(R.id.txtname)).getText().toString());

        // No returns to SplashActivity and finishes; Yes on a fresh exit screen only finishes,
        // starting nothing.
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(new ComponentName(app, SplashActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(exit.isFinishing());

        BackActivity again = Robolectric.buildActivity(BackActivity.class).setup().get();
        again.findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void exitScreenExitsOnSecondBackWithinTwoSeconds() {
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        // Same double-press rule as home but with a 2 s window, after which the next press counts
        // as a first press again.
        exit.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }
}
