/*
 * Binds a list of app entries to RecyclerView rows, each showing a name and an icon, and opens an
 * entry's URL when its row is tapped. The adapter keeps the list it is given without copying it,
 * so the item count and bound rows follow whatever the caller puts in that list. A change to the
 * list only redraws after the usual notify calls.
 */
package com.fensabex.live.marathilivenews.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.dataModel.AppData;

import java.util.List;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder> {

    /**
     * Every bind and click reads the entry at its position from this list.
     */
    public List<AppData> appDataList;
    /**
     * Used as the Glide context, as the source of the layout inflater and as the context that
     * starts the view intent.
     */
    public Activity activity;

    public AppDataAdapter(Activity activity, List<AppData> appDataList) {
        this.appDataList = appDataList;
        this.activity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout appLayout;
        public TextView nameText;
        public ImageView iconImage;

        public ViewHolder(View view) {
            super(view);

            appLayout = view.findViewById(R.id.lyt_app_list);
            nameText = view.findViewById(R.id.txt_app_name);
            iconImage = view.findViewById(R.id.img_app_icon);

        }
    }

    @Override
    public int getItemCount() {
        return appDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // An empty name hides the text view rather than leaving a blank line. Visibility is set in
        // both branches so a reused holder never keeps its earlier state.
        if (appDataList.get(position).getApp_name().isEmpty()) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(appDataList.get(position).getApp_name());

        // The icon is loaded only for a non-null, non-empty URL, and a failed load shows the
        // app_logo drawable. An empty URL leaves the image view untouched.
        if (appDataList.get(position).getApp_icon() != null && !appDataList.get(position).getApp_icon().isEmpty()) {
            Glide.with(activity).load(appDataList.get(position).getApp_icon()).error(R.drawable.app_logo).into(holder.iconImage);
        }

        holder.appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, so a tap opens whatever entry is at that
                // index when the tap happens.
                openAppUrl(position);
            }
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_more_app, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position is its own view type, so RecyclerView only hands a holder back to the
        // same position.
        return position;
    }

    /**
     * Opens the entry's app_url with ACTION_VIEW and lets the system pick a handler. If no
     * activity can handle the URI, a short toast is shown instead of the exception propagating.
     */
    public final void openAppUrl(int pos) {

        Uri uri = Uri.parse(appDataList.get(pos).getApp_url());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            activity.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }
}
