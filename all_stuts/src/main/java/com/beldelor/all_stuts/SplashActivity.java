/*
 * Runs the home screen. onCreate ensures three SQLite tables exist and wires the camera button. It
 * then sets up a four-column app list and, when connected, starts PostDataTOServer, which fetches
 * and parses the list as the exit screen does. The camera button opens AlbumDetail once storage
 * permission is recorded in the senddata preferences, and asks for it otherwise, while the rating
 * dialog returns at each start until a rating is recorded. initFullScreenAd loads a fresh
 * interstitial and shows it on arrival, and back goes to BackActivity when online.
 */
package com.beldelor.all_stuts;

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




    ConnectionDetector cd;
    static final int RC_WRITE_READ_EXTERNAL = 124;
    static boolean isRunning = true;
    SQLiteDatabase db;

    Handler mHandler = new Handler();
    String message = "";
    private SharedPreferences mode;
    private SharedPreferences.Editor ed;


    private HTTPURLConnection service;


    ArrayList<String> applogos, appnames, appsLink;

    ProgressDialog pd;

    ArrayList<Movie2> SelectList;
    TextView  Rate_title;
    Button btnCancel, btnRate;
    private RecyclerView ad_exit_recycle_view;
    InterstitialAd mInterstitialAd;


    SharedPreferences prefsendData;


    Dialog RatingDialog;

    boolean doubleBackToExitPressedOnce;
    /**
     * Built once when this class is first initialized, which needs Global.onCreate to have stored
     * the instance already; otherwise getInstance gives null here.
     */
    public static final String PLAYURL = "https://play.google.com/store/apps/details?id=" + Global.getInstance().getPackageName();


    RecyclerView recyclerview;

    ExpandableHeightGridView appGrid;

    TextView txtnointernet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        service = new HTTPURLConnection();

        // The senddata preferences hold the PERMISSIONS and RATING flags that are read and written
        // below.
        prefsendData = getApplicationContext().getSharedPreferences("senddata", Context.MODE_PRIVATE);
        mode = getApplicationContext().getSharedPreferences("mode", Context.MODE_PRIVATE);


        // Each statement opens and closes the database. IF NOT EXISTS makes the three CREATE
        // statements no-ops after the first start, so existing rows survive.
        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tblwallpaper (id INTEGER PRIMARY KEY AUTOINCREMENT,"

                + "WALLID VARCHAR,CAT_ID VARCHAR,WALLORIGINALURL VARCHAR,WALLTHUMBNIL VARCHAR);");
        db.close();
        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tblCategories(id INTEGER PRIMARY KEY AUTOINCREMENT,CAT_ID VARCHAR,CAT_NAME VARCHAR,CAT_IMAGE VARCHAR);");
        db.close();
        db = openOrCreateDatabase("BestQuotesWallPaperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addfavorites (id INTEGER PRIMARY KEY AUTOINCREMENT, WALLID VARCHAR,CAT_NAME VARCHAR,WALLORIGINALURL VARCHAR,WALLTHUMBNIL VARCHAR);");
        db.close();


        cd = new ConnectionDetector(this);
        prefsendData = getApplicationContext().getSharedPreferences("senddata", Context.MODE_PRIVATE);

        findViewById(R.id.lnl_camera).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                // A stored NO or a missing key, which reads as empty, takes the permission path;
                // any other value opens the album. When permission is already granted, that path
                // records YES and loads an ad but does not open the album, so the next tap does.
                if (prefsendData.getString("PERMISSIONS","").equalsIgnoreCase("NO") ||
                    prefsendData.getString("PERMISSIONS","").equalsIgnoreCase("") ||
                            prefsendData.getString("PERMISSIONS","").isEmpty()  ) {

                    ReadAndWriteExternal();

                }else{
                    // The ad loads in the background, so AlbumDetail starts at once and the ad
                    // appears whenever loading finishes.
                    initFullScreenAd();
                    Intent i = new Intent(getApplicationContext(), AlbumDetail.class);
                    startActivity(i);
                }

            }
        });


        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager llm = new GridLayoutManager(this, 4);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);


        doubleBackToExitPressedOnce = false;


        String alreadysent = prefsendData.getString("sent", "");
        cd = new ConnectionDetector(this);
        // isConnectingToInternet needs a fully connected network, so a device that is still
        // connecting skips the fetch and the list gets no adapter.
        if (cd.isConnectingToInternet()) {
            new PostDataTOServer().execute();

        }


        // Only a stored YES hides the dialog. Cancel stores NO, which still matches here, so the
        // dialog comes back at the next start.
        if (prefsendData.getString("RATING", "").equalsIgnoreCase("") || prefsendData.getString("RATING", "").equalsIgnoreCase("NO") ||
                prefsendData.getString("RATING", "").isEmpty()) {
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

    /**
     * Each call builds a new InterstitialAd bound to this activity and replaces mInterstitialAd,
     * and every listener shows or reloads whatever that field holds at the time. The ad shows as
     * soon as it loads.
     */
    private void initFullScreenAd() {

        mInterstitialAd = new InterstitialAd(SplashActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            // Each listener has its own flag, so each initFullScreenAd call allows one retry: a
            // first failure reloads with adRequestInter, and a second failure stops.
            boolean retried;

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
     * When both storage permissions are held, it records YES and loads an ad. Otherwise it asks
     * for them and records NO at once, before the user answers. The annotation makes
     * EasyPermissions call this method again once every permission is granted, so the YES branch
     * then runs.
     */
    @AfterPermissionGranted(RC_WRITE_READ_EXTERNAL)
    public void ReadAndWriteExternal() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.e("Permissions If ", " : :: : ");
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "YES");
            editor.commit();
            initFullScreenAd();

        } else {
            EasyPermissions.requestPermissions(this, "This app needs access to Read Storage.", RC_WRITE_READ_EXTERNAL, perms);
            Log.e("Permissions Else ", " : :: : ");
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "NO");
            editor.commit();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This forwarding lets EasyPermissions run the @AfterPermissionGranted method; a denial
        // leaves PERMISSIONS at NO.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Fetches and parses the app list the same way as BackActivity's task but against its own
     * server address; pd and SelectList are this activity's fields.
     */
    public class PostDataTOServer extends AsyncTask<Void, Void, Void> {

        int success;
        String response = "";
        HashMap<String, String> postDataParams;
        String url = "https://apps.example/moreapp.php";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SplashActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            postDataParams = new HashMap<String, String>();
            response = service.ServerData(url, postDataParams);
            Log.e("Reasponse", response);

            try {

                SelectList = new ArrayList<Movie2>();
                // A failed request leaves an empty response that fails to parse here, so
                // SelectList stays an empty list; entries parsed before a missing key remain.
                JSONObject root = new JSONObject(response);
                JSONObject jsonObject = root.getJSONObject("d");
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("link", jsonArray.toString());
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    String logo = object.getString("Icon");
                    String appname = object.getString("App_Name");
                    String appurl = object.getString("Link");
                    SelectList.add(new Movie2(logo, appname, appurl));
                    Log.e("Image", logo + appname + appurl);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("error=" + e.getMessage());
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Replaces any earlier adapter; an empty SelectList gives an empty grid.
            moreAdpter mAdapter1 = new moreAdpter(SplashActivity.this, SplashActivity.this.SelectList);
            ad_exit_recycle_view.setAdapter(mAdapter1);

        }


    }


    @Override
    public void onBackPressed() {

        // isOnline also accepts a network that is still connecting, unlike the check that guards
        // the fetch. When online, each press opens BackActivity and finishes this screen. When
        // offline, a second press within 3000 ms exits: presses at 0 s and 2 s leave, while
        // presses at 0 s and 4 s only show the toast twice.
        if (isOnline()) {
            Intent i = new Intent(SplashActivity.this, BackActivity.class);
            startActivity(i);
            finish();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(SplashActivity.this, "Please Click BACK Again to Exit",
                    Toast.LENGTH_LONG).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }

    }


    /**
     * Both buttons start an ad load, store RATING with commit so it is written before the dialog
     * closes, and cancel the dialog; Rate also opens the store web page. Each call builds a new
     * dialog and rebinds btnRate, btnCancel and Rate_title to its views.
     */
    public void displayRatingDialogue() {
        RatingDialog = new Dialog(SplashActivity.this, R.style.CustomTransparentPageDialog);
        RatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        RatingDialog.setContentView(R.layout.rate);
        btnRate = RatingDialog.findViewById(R.id.btnRate);
        btnCancel = RatingDialog.findViewById(R.id.btnCancel);
        Rate_title = RatingDialog.findViewById(R.id.title1);
        Rate_title.setText("Love " + getResources().getString(R.string.app_name) + "?");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                RatingDialog.cancel();
            }


        });


        RatingDialog.show();
    }


    /**
     * Kept as a field so the listener in initFullScreenAd can retry with the same request.
     */
    AdRequest adRequestInter;


    /**
     * Returns true for a network that is connected or still connecting; no active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * packagename is parsed as the complete URI to view, so it must already be a full address.
     */
    private void gotoAppStore(String appname, String packagename) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + packagename)));
        }
    }


    /**
     * Binds Global.AdData rows as BackActivity's adapter does: Picasso loads each icon URL into
     * the row's image and the name is shown at 12 sp. The no-argument constructor leaves an empty
     * list, so getItemCount is 0.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        int layoutResourceId;
        ArrayList<Global.AdData> data = new ArrayList<Global.AdData>();
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<Global.AdData> data) {
            this.data = data;
            this.context = context;
        }


        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_apps_back, viewGroup, false);
            return new AdViewHolderView(v);
        }


        @Override
        public void onBindViewHolder(AdViewHolderView adViewHolderView, int position) {
            Global.AdData adData = data.get(position);
            Picasso.with(getApplicationContext()).load(adData.getApp_icon()).into(adViewHolderView.appicon);
            adViewHolderView.appname.setText(adData.getApp_name());
            adViewHolderView.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }


}
