/*
 * Shows a list of AdItem entries as cards in a RecyclerView, one inflated ads_card layout per row.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindAd, which fill the
 * holder's three views from the item at that position. Tapping the banner or the name opens the
 * advertised package, or its store page when that package has no launch intent. The adapter keeps
 * the list it was given and reads it directly, so the row count follows that list's current size.
 */
package com.talvetor.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvetor.mirror.R;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter {

    private List<AdItem> ads;

    private Context context;

    /**
     * Holds the banner, name and description views, found once per inflated card, so binding does
     * not search the view tree again.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageButton banner;
        public TextView name;
        public TextView description;

        public AdViewHolder(View itemView) {
            super(itemView);

            this.banner = itemView.findViewById(R.id.banner);
            this.name = itemView.findViewById(R.id.name);
            this.description = itemView.findViewById(R.id.description);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only ever creates AdViewHolder instances.
        bindAd((AdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdsAdapter(Context context, List<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }


    public AdViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_card, parent, false);
        return new AdViewHolder(v);
    }

    public void bindAd(AdViewHolder holder, int position) {
        final AdItem ad = ads.get(position);

        // Picasso fetches the banner image asynchronously and sets it on the ImageButton once it
        // has loaded.
        Picasso.with(context).load(ad.bannerUrl).into(holder.banner);

        // opens the advertised app if installed, otherwise its store page
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(ad.packageName);
                if (launchIntent != null) {
                    // NEW_TASK is needed because the stored context may not be an Activity, and
                    // starting an activity from a non-Activity context requires it.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + ad.packageName));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("AdsAdapter", "no store app for " + ad.packageName, e);
                    }
                }
            }

        };

        // Only the banner and the name respond to taps; the description does not.
        holder.banner.setOnClickListener(clickListener);
        holder.name.setOnClickListener(clickListener);

        holder.name.setText(ad.name);
        holder.description.setText(ad.description);

        Log.d("AdsAdapter", "onBindViewHolder "+ad);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }


}
