/*
 * A launch screen for the app. On create it makes sure three SQLite tables exist, wires a camera
 * tile that either asks for storage permission or starts an interstitial ad and opens AlbumDetail,
 * and, when connected, fetches a JSON list of apps on a background task to fill a four-column
 * grid. The "senddata" preferences hold the PERMISSIONS and RATING flags; these decide whether the
 * tile requests permission first and whether the rating dialog appears. The progress dialog pd is
 * created by the fetch task, dismissed when it finishes, and also dismissed in onDestroy.
 */
package com.beldelor.birthdaygif;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    static boolean isRunning=true;
    Handler                 mHandler=new Handler();
    ExpandableHeightGridView appGrid;
    ArrayList<String> applogos;
    ArrayList<String> appnames;
    ArrayList<String> appsLink;
    RecyclerView recyclerview;
    /**
     * Filled by PostDataTOServer.doInBackground on the worker thread and handed to the grid
     * adapter in onPostExecute, so it is only read after the fetch completes.
     */
    ArrayList<Movie2> SelectList;
    private HTTPURLConnection service;
    ProgressDialog pd;
    Dialog RatingDialog;
    Button btnRate;
    Button btnCancel;
    TextView Rate_title;
    TextView txtnointernet;
    // check for internet connection
    ConnectionDetector cd;
    /**
     * Holds the "PERMISSIONS" and "RATING" string flags; an unset key reads as "" through the
     * default passed to getString.
     */
    SharedPreferences prefsendData;
    /**
     * Built once, when the class initializes, from Global's package name; the rating button builds
     * its own store URL from getPackageName instead.
     */
    public static final String PLAYURL = "https://play.google.com/store/apps/details?id="+Global.getInstance().getPackageName();
    String message="";
    // for save app data
    SQLiteDatabase db;
    /**
     * Set by the first offline back press and cleared by a delayed runnable, so a second press
     * only exits while it is still true.
     */
    boolean  doubleBackToExitPressedOnce;
    private RecyclerView ad_exit_recycle_view;
    private SharedPreferences.Editor ed;
    InterstitialAd mInterstitialAd;
    static final int RC_WRITE_READ_EXTERNAL = 124;
    private SharedPreferences mode;
    AdRequest adRequestInter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        service = new HTTPURLConnection();


        prefsendData = getApplicationContext().getSharedPreferences("senddata",
                Context.MODE_PRIVATE);
        mode = getApplicationContext().getSharedPreferences("mode", Context.MODE_PRIVATE);

        // CREATE TABLE IF NOT EXISTS leaves existing tables and their rows untouched on later
        // launches; each table is created with its own open and close of the same database file.
        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tblwallpaper " + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "WALLID VARCHAR" + "," + "CAT_ID VARCHAR" + "," + "WALLORIGINALURL VARCHAR" + "," +
                "WALLTHUMBNIL VARCHAR" + ");");
        db.close();

        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tblCategories" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "CAT_ID VARCHAR" + "," +
                "CAT_NAME VARCHAR" + "," +
                "CAT_IMAGE VARCHAR" +
                ");");
        db.close();

        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addfavorites " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "WALLID VARCHAR" + "," +
                "CAT_NAME VARCHAR" + "," +
                "WALLORIGINALURL VARCHAR" + "," +
                "WALLTHUMBNIL VARCHAR" +
                ");");
        db.close();


        cd = new ConnectionDetector(SplashActivity.this);

        prefsendData = getApplicationContext().getSharedPreferences("senddata",
                Context.MODE_PRIVATE);

        findViewById(R.id.lnl_camera).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                // An unset flag ("" by default) or "NO" routes the tap to the permission request;
                // only another stored value, such as "YES", opens AlbumDetail directly.
                if (prefsendData.getString("PERMISSIONS","").equalsIgnoreCase("NO") || prefsendData.getString("PERMISSIONS","").equalsIgnoreCase("") || prefsendData.getString("PERMISSIONS","").isEmpty()){
                    ReadAndWriteExternal();
                }else {
                    // The ad loads asynchronously and shows itself in onAdLoaded, so it can appear
                    // after AlbumDetail has already started.
                    initFullScreenAd();
                    Intent i=new Intent(getApplicationContext(),AlbumDetail.class);
                    startActivity(i);
                }
            }
        });

        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        // Four columns per row, laid out vertically; the adapter is attached later, in
        // PostDataTOServer.onPostExecute.
        GridLayoutManager llm = new GridLayoutManager(this, 4);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);
        doubleBackToExitPressedOnce = false;

        String datasend = prefsendData.getString("sent","");

        cd = new ConnectionDetector(SplashActivity.this);

        // load the app list only when connected
        if (cd.isConnectingToInternet()) {
            // Offline, no task runs, so the grid never receives an adapter and no progress dialog
            // is shown.
            new PostDataTOServer().execute();
        }


        // set rating dialog

        if (prefsendData.getString("RATING", "").equalsIgnoreCase("") || prefsendData.getString("RATING", "").equalsIgnoreCase("NO") || prefsendData.getString("RATING", "").isEmpty()) {
            displayRatingDialogue();
        } else {
            Log.e("", " : ");
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog would outlive a screen destroyed while the fetch runs.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    private void initFullScreenAd() {

        // Each call creates a new ad object and replaces the field, and the listener below reads
        // the field rather than a captured instance.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            // Belongs to this listener instance, so every call to initFullScreenAd allows one
            // retry of its own.
            boolean retried;

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load is retried once, at once, with the same request.
                if (!retried) {
                    retried = true;
                    mInterstitialAd.loadAd(adRequestInter);
                }

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
        mInterstitialAd.loadAd(adRequestInter);

    }

    /**
     * When permission is already held, the method records "YES" and starts an ad but does not open
     * AlbumDetail, so the next tile tap does. Otherwise it records "NO" and shows the request;
     * after a grant, EasyPermissions calls the method again, and that call writes "YES".
     */
    @AfterPermissionGranted(RC_WRITE_READ_EXTERNAL)
    public void ReadAndWriteExternal() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            Log.e("Permissions If ", " : :: : ");
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "YES");
            editor.commit();
            initFullScreenAd();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app needs access to Read Storage.",
                    RC_WRITE_READ_EXTERNAL, perms);
            Log.e("Permissions Else ", " : :: : ");
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "NO");
            editor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions re-invoke ReadAndWriteExternal after
        // a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {

        // Online, back opens BackActivity and finishes this screen. Offline, it falls through to
        // the press-twice exit.
        if (isOnline()) {
            Intent i = new Intent(SplashActivity.this, BackActivity.class);
            startActivity(i);
            finish();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please Click BACK Again to Exit", Toast.LENGTH_LONG).show();

                // Clears the flag after 3000 ms. A second press within three seconds exits; one
                // after that only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3 * 1000);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, posts to the list endpoint off the UI thread, parses
     * the reply into SelectList, and then hands the list to the grid adapter on the UI thread.
     */
    public class PostDataTOServer extends AsyncTask<Void, Void, Void> {

        String response = "";
        HashMap<String, String> postDataParams;
        int success;
        String url ="https://apps-list.example/moreapp.php";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // wait progress start here....


            pd = new ProgressDialog(SplashActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The request carries no parameters; the map is empty.
            postDataParams = new HashMap<String, String>();


            // url,data
            response = service.ServerData(url, postDataParams);

            Log.e("Reasponse",response);
            try {
                // fetch list of apps from the response
                SelectList = new ArrayList<Movie2>();
                // The reply is expected to look like
                // {"d":{"result":[{"Icon":…,"App_Name":…,"Link":…},…]}}, and each array element
                // becomes one Movie2 entry.
                JSONObject root = new JSONObject(response);
                JSONObject jsonObject=root.getJSONObject("d");
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("link",jsonArray.toString());
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    String logo = object.getString("Icon");
                    String appname = object.getString("App_Name");
                    String appurl = object.getString("Link");

                    SelectList.add(new Movie2(logo, appname, appurl));
                    Log.e("Image",logo+appname+appurl);
                }
                // if json failur to parse then this condition exist
            } catch (JSONException e1) {
                e1.printStackTrace();
                System.out.println("error=" + e1.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // pd was created in onPreExecute, so it is non-null here; the check avoids dismissing
            // a dialog that is no longer showing.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Receives whatever SelectList holds, which may be an empty list if parsing failed.
            moreAdpter mAdapter1 = new moreAdpter(SplashActivity.this, SelectList);
            ad_exit_recycle_view.setAdapter(mAdapter1);
        }

    }
    /**
     * Binds Global.AdData entries into list_apps_back rows: an icon loaded by Picasso and a name
     * shown at text size 12.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        ArrayList<Global.AdData> data = new ArrayList<>();
        Context context;
        int layoutResourceId;

        /**
         * Leaves data as the empty list from its initializer, so getItemCount returns 0 until the
         * other constructor supplies data.
         */
        public AdViewAdapter() {

        }

        public AdViewAdapter(Context context, ArrayList<Global.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_apps_back, parent, false);
            return new AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            // position ranges from 0 to getItemCount() - 1, so data.get cannot go out of range
            // while the list is unchanged.
            Global.AdData adData = data.get(position);
            Picasso.with(getApplicationContext()).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }
// for rating
    public void displayRatingDialogue() {

        // Builds the dialog from R.layout.rate with the CustomTransparentPageDialog style; it is
        // shown at the end of the method.
        RatingDialog = new Dialog(SplashActivity.this, R.style.CustomTransparentPageDialog);
        // A transparent window background lets only the layout's own drawing show around its
        // content.
        RatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RatingDialog.setContentView(R.layout.rate);

        btnRate = RatingDialog.findViewById(R.id.btnRate);
        btnCancel = RatingDialog.findViewById(R.id.btnCancel);
        Rate_title = RatingDialog.findViewById(R.id.title1);
        // The title reads "Love <app name>?", using the app_name string resource.
        Rate_title.setText("Love " + getResources().getString(R.string.app_name) + "?");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Either button starts an interstitial load before closing the dialog.
                initFullScreenAd();
                SharedPreferences.Editor editor = prefsendData.edit();
                editor.putString("RATING", "NO");
                editor.commit();
                RatingDialog.cancel();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initFullScreenAd();
                SharedPreferences.Editor editor = prefsendData.edit();
                editor.putString("RATING", "YES");
                editor.commit();
                // Opens this app's store page with ACTION_VIEW and lets the system choose the
                // handler.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                RatingDialog.cancel();

            }
        });

        RatingDialog.show();
    }

/**
 * Checks the current network state at the moment of the call; onBackPressed uses it to choose
 * between BackActivity and the press-twice exit.
 */
public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when no network is active, which the null check turns into
    // false.
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // Also true while a connection is still being set up, not only once it is established.
    return netInfo != null && netInfo.isConnectedOrConnecting();
}
    private void gotoAppStore(String appname, String packagename) {
        try {

            // The packagename argument is parsed directly as the URI to view; appname is not read.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(""+packagename));
            startActivity(browse);
        } catch (ActivityNotFoundException anfe) {

            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(""+packagename));
            startActivity(browse);
        }
    }
}
