/*
 * Shows one animated GIF: the intent's "Wallid" extra picks drawable a<Wallid>, which Glide loads
 * into the gif view.
 */
package com.beldelor.all_stuts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * One GIF of the album, drawable a<Wallid>, animated.
 */
public class ViewImage_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        ImageView gif = findViewById(R.id.gif);
        String wallid = getIntent().getStringExtra("Wallid");
        // Extra "2" resolves drawable a2; a missing extra gives the name "anull", and any name
        // with no drawable makes getIdentifier return 0.
        Glide.with(getApplicationContext()).load(getResources().
                getIdentifier("a" + wallid, "drawable", getPackageName())).
                into(new GlideDrawableImageViewTarget(gif));
    }
}
