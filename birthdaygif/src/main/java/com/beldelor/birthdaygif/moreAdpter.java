/*
 * Adapts a list of app entries to a RecyclerView. Each row is inflated from list_apps_back.
 * Picasso fills the row's icon from the entry's logo, and the row's name comes from the entry. A
 * tap starts a view intent on the entry's link.
 */
package com.beldelor.birthdaygif;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The more-apps grid: each list_apps_back row shows an app's icon and name, and a tap opens its
 * link.
 */
public class moreAdpter extends RecyclerView.Adapter<AdViewHolderView> {

    Context context;
    ArrayList<Movie2> data;

    public moreAdpter(Context context, ArrayList<Movie2> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_back, parent, false);
        return new AdViewHolderView(v);
    }

    @Override
    public void onBindViewHolder(AdViewHolderView holder, int position) {
        // Final so the click listener below can capture this row's entry; each rebind sets a new
        // listener, so a recycled row opens the link of the entry it now shows.
        final Movie2 movie = data.get(position);
        Picasso.with(context).load(movie.getlogo()).into(holder.appicon);
        holder.appname.setText(movie.getappname());
        holder.appname.setTextSize(12);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getappurl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
