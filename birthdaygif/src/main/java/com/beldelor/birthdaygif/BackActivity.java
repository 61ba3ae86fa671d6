/*
 * Presents an exit confirmation with a grid of other apps loaded from a server. onCreate sets up a
 * four-column grid, starts PostDataTOServer and wires the yes and no buttons. The task shows a
 * modal progress dialog, passes the server address to service.ServerData on a background thread
 * and parses the returned string into Movie2 entries in SelectList. Back on the UI thread it
 * dismisses the dialog and binds SelectList through moreAdpter. The dialog field pd is shared with
 * onDestroy, which dismisses it if the screen goes away first. showMoreApps and
 * BackActivityListAdapter bind the Global.AdData exit list instead and open the store when an item
 * is clicked.
 */
package com.beldelor.birthdaygif;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity {

    private  TextView yes,no;
    /**
     * The first back press sets this flag, and a delayed reset clears it after two seconds.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * doInBackground writes this list and onPostExecute reads it, which runs afterwards, so the UI
     * thread sees the finished list.
     */
    ArrayList<Movie2>SelectList;
    ProgressDialog pd;
    RecyclerView recyclerview;
    private RecyclerView ad_exit_recycle_view;
    String message="";
    private GridView appGrid;
    private HTTPURLConnection service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        service = new HTTPURLConnection();

        doubleBackToExitPressedOnce = false;

        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view1);

        ad_exit_recycle_view.setHasFixedSize(true);
        // setLayoutFrozen(true) suppresses layout and scrolling on this view.
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager llm = new GridLayoutManager(this,4);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);

        // Both branches start the same fetch. An exception from reading
        // Global.AdData.arrAdDataExit1 is printed, and the fetch is then skipped.
        try {
            if (Global.AdData.arrAdDataExit1.size() > 0) {
                new PostDataTOServer().execute();
            } else {
                new PostDataTOServer().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindConfirmExit();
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
     * Yes only closes this screen. No starts SplashActivity and then closes this screen, which
     * sends the user back into the app.
     */
    private void bindConfirmExit() {

        yes = findViewById(R.id.btnYes);
        no = findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent i = new Intent(
                        getApplicationContext(),
                        SplashActivity.class);
                startActivity(i);

                finish();
            }
        });

    }

    /**
     * Binds the shared exit list on the UI thread, so it can be called from any thread. A click
     * opens the store page for the package at that position.
     */
    private void showMoreApps() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BackActivityListAdapter adViewAdapter = new BackActivityListAdapter(getApplicationContext(), Global.AdData.arrAdDataExit1);
                ad_exit_recycle_view.setAdapter(adViewAdapter);

                ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        gotoAppStore(Global.AdData.arrAdDataExit1.get(position).getApp_name(),Global.AdData.arrAdDataExit1.get(position).getPackage_name());
                    }
                });

            }

        });


    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_LONG).show();

            // The Handler is made on the thread running onBackPressed, so the reset runs on that
            // same thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    /**
     * Binds Global.AdData entries: Picasso loads each icon from getApp_icon, and the name is shown
     * at 12 sp.
     */
    public class BackActivityListAdapter extends RecyclerView.Adapter<AdViewHolderView>
    {
        ArrayList<Global.AdData> data = new ArrayList<Global.AdData>();
        Context context;int layoutResourceId;

        /**
         * With this constructor, data stays an empty list, so getItemCount returns 0.
         */
        public BackActivityListAdapter()
        {

        }

        public BackActivityListAdapter(Context context, ArrayList<Global.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent but not attached, because RecyclerView
            // attaches rows itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_back,parent,false);
            return new AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {

            Global.AdData adData = data.get(position);

            Picasso.with(getApplicationContext()).load(adData.getApp_icon())
                    .into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * Tries the market scheme first. If no app handles it, the ActivityNotFoundException leads to
     * the store's web page.
     */
    private void gotoAppStore(String appname, String packagename) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ packagename)));
        }
    }

    /**
     * Runs onPreExecute, doInBackground and onPostExecute in that order. Only doInBackground runs
     * off the UI thread.
     */
    public class PostDataTOServer extends AsyncTask<Void, Void, Void> {

        String response = "";
        HashMap<String, String> postDataParams;
        String url = "https://apps-server.example/moreapp.php";
        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(BackActivity.this);
            pd.setMessage("Please wait...");
            // Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The request carries an empty parameter map.
            postDataParams = new HashMap<String, String>();
            response = service.ServerData(url, postDataParams);
            Log.e("Reasponse", response);

            try {

                // The list is made before parsing, so after a JSON error SelectList holds only the
                // entries read so far, or none.
                SelectList = new ArrayList<Movie2>();
                // Expects an object whose "d" member holds a "result" array. Each element needs
                // Icon, App_Name and Link strings, or getString throws and parsing stops at that
                // element.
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

            // pd is the dialog made in onPreExecute. It may already be closed if onDestroy
            // dismissed it.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Replaces any adapter on the grid with one built from SelectList.
            moreAdpter mAdapter1 = new moreAdpter(BackActivity.this, SelectList);
            ad_exit_recycle_view.setAdapter(mAdapter1);

        }
    }

}
