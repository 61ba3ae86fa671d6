/*
 * Shows a grid of numbered images and opens a detail screen for the one tapped. The number of
 * images comes from a string resource. onCreate builds the grid through getDBRecord, which fills
 * the id lists and hands them to the inner adapter. The adapter loads each cell's drawable by a
 * name built from its position and passes that position's id to ViewImage_Activity. A touch
 * listener on the grid counts presses and releases and asks Global for its full-screen ad when the
 * count reaches its limit, and the options menu offers back, share and rate actions.
 */
package com.beldelor.all_stuts;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;

public class AlbumDetail extends AppCompatActivity {
    Dialog AboutUsDialog;
    public static int i = 1;
    private GridView gridView;
    ImageAdapter imageAdapter;
    ArrayList<String> WALLID;
    /**
     * Counts grid presses and releases since the last ad attempt; it is reset to zero only inside
     * the touch listener.
     */
    public int touchCount = 0;
    ArrayList<String> WALLPAPERTHUMBNILS;
    ArrayList<String> WALLPAPERORIGINAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AboutUsDialog = new Dialog(AlbumDetail.this, R.style.CustomTransparentPageDialog);
        AboutUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        AboutUsDialog.setContentView(R.layout.dialog_aboutus);

        gridView = findViewById(R.id.gridview);
        getDBRecord();


        // Shows a full-screen ad after every 15 counted touches on the grid
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The check runs before the current event is counted, so the ad comes one event
                // after the count reaches 15. A tap adds 2, so from 0 the down of the 8th tap
                // makes 15, and that tap's up shows the ad, resets to 0 and then counts itself,
                // leaving 1. The counter resets even when no ad is loaded and showFullAdGoogle
                // shows nothing.
                if (touchCount == 15) {
                    Log.e("touch count", "::" + touchCount);
                    Global.showFullAdGoogle();
                    touchCount = 0;

                }
                // getActionMasked strips the pointer index, so a second finger's touch arrives as
                // ACTION_POINTER_DOWN or ACTION_POINTER_UP and is not counted; moves are not
                // counted either.
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("touch count", "::" + touchCount);
                        touchCount++;
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("touch count", "::" + touchCount);
                        touchCount++;
                        break;
                }
                // Returning false leaves the event unconsumed, so the grid still scrolls and its
                // cells still receive their clicks.
                return false;
            }
        });


    }

    /**
     * Builds the item ids from the string resource named assetsize, which is found by name at run
     * time: a value of "3" gives the ids "0", "1" and "2" in each list. A missing resource or a
     * non-numeric value throws here and stops onCreate.
     */
    public void getDBRecord() {

        WALLID = new ArrayList<>();
        WALLPAPERTHUMBNILS = new ArrayList<>();
        WALLPAPERORIGINAL = new ArrayList<>();


        int sizeresourceid=getResources().getIdentifier("assetsize","string",getPackageName());
        String size = getResources().getString(sizeresourceid);

        Log.e("size = ","=  == "+size);

        for (int i = 0; i< Integer.parseInt(size); i++) {
            WALLID.add(String.valueOf(i));
            WALLPAPERTHUMBNILS.add(String.valueOf(i));
            WALLPAPERORIGINAL.add(String.valueOf(i));
        }

        // Only WALLID reaches the adapter, and getCount follows its size.
        imageAdapter = new ImageAdapter(WALLID);

        gridView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newmenu, menu);
        return true;
    }

    /**
     * The up arrow finishes with RESULT_CANCELED, so a caller that started this screen for a
     * result sees it as cancelled; share sends the app's store page address as plain text through
     * a chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                retValue = true;
                break;
            case R.id.optShareThisApps:
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id="
                                + getPackageName());

                startActivity(Intent.createChooser(i, "Share App"));
                retValue = true;
                break;
            case R.id.optrating:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;

    }

    /**
     * Backs the grid with the id list it is given. getItem and getItemId return null and 0, so
     * cells carry no item data and taps are handled by each cell's own click listener.
     */
    public class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        ArrayList<String> Wallid;

        public ImageAdapter(ArrayList<String> wallid) {

            inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            Wallid = wallid;
        }

        @Override
        public int getCount() {
            return Wallid.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.single_image_list_item, null);

            holder.img = rowView.findViewById(R.id.webView);

            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(holder.img);
            Log.e("image", "$$a" + position + ".gif");
            Glide.with(getApplicationContext()).load(getResources().getIdentifier("a" + position, "drawable", getPackageName())).into(imageViewTarget);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(AlbumDetail.this, ViewImage_Activity.class);
                    // position is final, so each listener sends the id of the cell it was built
                    // for; Wallid holds positions as text, so position 4 sends "4".
                    i.putExtra("Wallid", Wallid.get(position));
                    startActivity(i);
                }
            });
            return rowView;
        }

        /**
         * Created for each row and not stored on the view, so it lives only for one getView call.
         */
        public class Holder {
            ImageView img;
        }
    }



}
