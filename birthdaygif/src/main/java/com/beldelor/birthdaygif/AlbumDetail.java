/*
 * Shows a grid of bundled GIF drawables and opens the chosen one in ViewImage_Activity. onCreate
 * builds a transparent dialog, and getDBRecord then reads the item count from a string resource
 * and fills the grid through ImageAdapter. ImageAdapter finds each cell's drawable by name from
 * its position and loads it with Glide. A touch listener on the grid counts down and up events in
 * touchCount and calls Global.showFullAdGoogle once the count reaches 15. The options menu shares
 * a store link, opens the rating page, or returns through the home button.
 */
package com.beldelor.birthdaygif;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

    private GridView gridView;
    /**
     * getDBRecord fills these lists with the same strings, "0" up to the count minus one. Only
     * WALLID reaches the adapter.
     */
    ArrayList<String> WALLPAPERORIGINAL,WALLID,WALLPAPERTHUMBNILS;

    ImageAdapter imageAdapter;
    public static int i=1;
    /**
     * Counts down and up events on the grid and is reset to zero each time the ad is shown.
     */
    public int touchCount=0;
    Dialog AboutUsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The dialog gets its transparent window background and its layout here, before the grid
        // is filled.
        AboutUsDialog = new Dialog(this, R.style.CustomTransparentPageDialog);
        AboutUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AboutUsDialog.setContentView(R.layout.dialog_aboutus);

        gridView = findViewById(R.id.gridview);
        getDBRecord();

        // The count is checked before the current event is counted, so the ad fires at the start
        // of the event after the fifteenth counted one. For example, after 7 taps and a touch-down
        // (15 events), the next touch-up shows the ad, resets the count to 0 and then counts
        // itself as 1.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // show a full-screen ad after every 15 touch events
                if(touchCount==15)
                {
                    Log.e("touch count","::"+touchCount);
                    Global.showFullAdGoogle();
                    touchCount=0;
                }
                int action = event.getActionMasked();

                // Move and other actions are not counted, so a drag adds only its down and up
                // events.
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("touch count","::"+touchCount);
                        touchCount++;
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.e("touch count","::"+touchCount);
                        touchCount++;
                        break;
                }

                // Returning false leaves the event unconsumed, so the grid still scrolls and gets
                // item clicks.
                return false;
            }

        });

    }

    /**
     * The count comes from the string resource named assetsize, looked up by name at runtime. If
     * that resource is absent, getIdentifier gives 0 and getString throws. A value that is not a
     * number makes parseInt throw. A size of "3" gives each list "0", "1", "2".
     */
    public void getDBRecord() {

        WALLID = new ArrayList<String>();
        WALLPAPERTHUMBNILS = new ArrayList<String>();
        WALLPAPERORIGINAL = new ArrayList<String>();

        int sizeresourceid = getResources().getIdentifier("assetsize", "string", getPackageName());
        String size = getResources().getString(sizeresourceid);
        Log.e("size = ","=  == "+size);

        // This loop variable shadows the static field i.
        for (int i = 0; i < Integer.parseInt(size); i++) {

            WALLID.add(String.valueOf(i));
            WALLPAPERTHUMBNILS.add(String.valueOf(i));
            WALLPAPERORIGINAL.add(String.valueOf(i));

        }

        imageAdapter = new ImageAdapter(WALLID);
        gridView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Cell p shows drawable a<p> and passes Wallid.get(p) to the viewer when tapped.
     */
    public class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        ArrayList<String> Wallid;

        public ImageAdapter(ArrayList<String> wallid) {
            inflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            Wallid = wallid;
        }

        @Override
        public int getCount() {
            return Wallid.size();
        }

        /**
         * Cells are addressed only by position, so getItem and getItemId carry no data.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row and makes a new Holder. convertView is not reused,
            // and the holder is not stored on the view.
            final Holder holder = new Holder();

            View rowView = inflater.inflate(R.layout.single_image_list_item,
                    null);

            holder.img = rowView.findViewById(R.id.webView);

            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(holder.img);

            // getIdentifier gives 0 when no drawable a<position> exists, so the assetsize count
            // must not be larger than the number of bundled drawables.
            Log.e("image","$$a"+ position+".gif");

            // drawables are named a0, a1, a2, ...
            Glide.with(getApplicationContext()).load(getResources().
                    getIdentifier("a"+position,"drawable",getPackageName())).
                    into(imageViewTarget);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AlbumDetail.this,
                            ViewImage_Activity.class);
                    // The extra is the position as a string, for example "4" for the fifth cell,
                    // because getDBRecord stores String.valueOf(i).
                    i.putExtra("Wallid", Wallid.get(position));
                    startActivity(i);
                }
            });

            return rowView;
        }

        /**
         * Keeps only the ImageView that the Glide target and the click listener use.
         */
        public class Holder {
            ImageView img;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.newmenu, menu);
        return true;
    }

    /**
     * Returns true for the items handled here and passes other ids to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean val = true;

        switch (item.getItemId())
        {
            case R.id.optShareThisApps:

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
                startActivity(Intent.createChooser(i, "Share App"));
                break;

            case R.id.optrating:

                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;

            case android.R.id.home:

                // Home sends RESULT_CANCELED with an empty intent to whichever caller asked for a
                // result, then closes this screen.
                Intent returnIntent=new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;

            default:
                val = super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

}
