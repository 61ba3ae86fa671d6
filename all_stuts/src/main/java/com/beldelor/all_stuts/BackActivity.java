/*
 * Asks the user to confirm leaving: yes finishes this screen, and no starts SplashActivity again
 * and finishes this one. On creation it sets up a four-column list and starts PostDataTOServer.
 * That task shows a blocking progress dialog, posts an empty form to the app-list server on a
 * worker thread, parses the reply into SelectList, and shows the result on the UI thread through
 * moreAdpter. The progress dialog and SelectList are activity fields shared with that task, and
 * onDestroy dismisses the dialog if the screen goes first. Back must be pressed twice within two
 * seconds to leave.
 */
package com.beldelor.all_stuts;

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
    private TextView yes, no;
    boolean doubleBackToExitPressedOnce;
    private RecyclerView ad_exit_recycle_view;
    private HTTPURLConnection service;
    RecyclerView recyclerview;
    private GridView appGrid;

    String message = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        service = new HTTPURLConnection();
        doubleBackToExitPressedOnce = false;
        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view1);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager llm = new GridLayoutManager(this, 4);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);
        // If starting the task throws, the exception is printed and the buttons below are still
        // bound.
        try {
            if (Global.AdData.arrAdDataExit1.size() > 0)
            {
                new PostDataTOServer().execute();
            }
            else
                {
                new PostDataTOServer().execute();
            }
        }
        catch (Exception e) {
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
     * Must run after setContentView, since it looks up both buttons in this screen's layout.
     */
    private void bindConfirmExit() {
        yes = findViewById(R.id.btnYes);
        no = findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new SplashActivity runs its own setup again, so it repeats its fetch and may
                // show its rating dialog.
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                BackActivity.this.startActivity(i);
                finish();
            }
        });
    }

    /**
     * Binds the shared Global.AdData.arrAdDataExit1 list and opens the store for a tapped row. The
     * work is posted to the UI thread, so the method may be called from a worker thread. Tap
     * positions index the same list the adapter holds, so that list must not change between
     * binding and tapping.
     */
    private void showMoreApps() {
        runOnUiThread(new Runnable() {
            public void run() {
                BackActivityListAdapter adViewAdapter = new BackActivityListAdapter(getApplicationContext(), Global.AdData.arrAdDataExit1);
                ad_exit_recycle_view.setAdapter(adViewAdapter);
                ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        gotoAppStore(Global.AdData.arrAdDataExit1.get(position).getApp_name(), Global.AdData.arrAdDataExit1.get(position).getPackage_name());
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag, shows a toast and clears the flag after 2000 ms; a press
        // while the flag is set calls super, which finishes the activity. Presses at 0 s and 1.5 s
        // leave the screen, while presses at 0 s and 2.5 s only show the toast twice.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Opens packagename's store page through the market: scheme and falls back to the store web
     * page when no app handles that scheme.
     */
    private void gotoAppStore(String appname, String packagename) {
        try {
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packagename)));
        }
    }


    /**
     * Shows Global.AdData rows with the list_apps_back layout; the no-argument constructor keeps
     * an empty list, so getItemCount is 0.
     */
    public class BackActivityListAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        ArrayList<Global.AdData> data = new ArrayList<>();
        Context context;
        int layoutResourceId;

        public BackActivityListAdapter() {

        }

        public BackActivityListAdapter(Context context, ArrayList<Global.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row layout parameters from the
            // grid without adding it as a child here; RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_back, parent, false);
            return new AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {

            Global.AdData adData = data.get(position);

            // Picasso fetches the icon from getApp_icon off the main thread and sets it when it is
            // ready; the text size of 12 is taken as sp.
            Picasso.with(getApplicationContext()).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);

        }


        @Override
        public int getItemCount() {
            return data.size();
        }


    }


    /**
     * Filled by PostDataTOServer on its worker thread and read in onPostExecute; AsyncTask makes
     * those background writes visible there.
     */
    ArrayList<Movie2> SelectList;

    /**
     * Created in onPreExecute and dismissed by onPostExecute or onDestroy, whichever comes first.
     */
    ProgressDialog pd;

    public class PostDataTOServer extends AsyncTask<Void, Void, Void> {

        String response = "";
        HashMap<String, String> postDataParams;
        int success;
        String url = "https://apps-server.example/moreapp.php";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(BackActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            postDataParams = new HashMap<>();

            // A failed request yields an empty response, which new JSONObject rejects, so
            // SelectList stays an empty list and the grid shows no rows.
            response = service.ServerData(url, postDataParams);

            Log.e("Reasponse", response);
            try {

                SelectList = new ArrayList<Movie2>();

                // The reply is expected to be an object with key d that holds an array named
                // result, whose items each have Icon, App_Name and Link. A missing key throws
                // JSONException, and rows parsed before it stay in SelectList.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onDestroy may already have dismissed the dialog.
            if (pd.isShowing())
                pd.dismiss();

            moreAdpter mAdapter = new moreAdpter(BackActivity.this, SelectList);
            ad_exit_recycle_view.setAdapter(mAdapter);
        }
    }

}
