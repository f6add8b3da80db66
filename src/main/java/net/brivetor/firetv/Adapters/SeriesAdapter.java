/*
 * Shows a list of Series as focusable cards with name, star rating, poster image and a favourite
 * marker, each row read from mData by its adapter position. The marker shows when the row's Series
 * id matches an id in the favorites list. Card clicks reach an optional ItemClickListener with the
 * adapter position. Datachange swaps in new lists and redraws every row.
 */
package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.brivetor.firetv.Objects.Series;
import net.brivetor.firetv.R;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.ViewHolder> {

    /**
     * Rows are read straight from this list reference, so it must not change size without a
     * Datachange call or notify.
     */
    private ArrayList<Series> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * May be null or empty, in which case no marker shows.
     */
    private ArrayList<Series> favorites;
    private Context context;

    // data is passed into the constructor
    public SeriesAdapter(Context context, ArrayList<Series> data, ArrayList<Series> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.favorites = list;
        this.context = context;

    }

    // inflates the recycler view item layout from xml
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_movie, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Lets the card take focus, which the focus listener bound below relies on.
        view.setFocusable(true);
        return vh;
    }

    // binds the data to the views in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(mData.get(position).getName());
        // The row position is stored on the marker view and read back below to decide its
        // visibility.
        holder.fav.setTag(position);
        // Any parse failure keeps zero stars: "7.5" sets 7.5, while null or "N/A" sets 0.
        float r = 0;
        try {
            r = Float.parseFloat(mData.get(position).getRating());
        } catch (Exception ex) {

        }
        holder.ratingBar.setRating(r);

        // Newer releases load through Glide with center crop; older ones use Picasso.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Glide.with(context).load(mData.get(position).getIcon()).centerCrop().error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.image);
        } else {
            // Picasso gets a real load only for a non-empty icon path.
            if (mData.get(position).getIcon() != null && !mData.get(position).getIcon().isEmpty()) {
                Picasso.get().load(mData.get(position).getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.image);
            } else {
                // A null path loads nothing and leaves just the placeholder in the view.
                Picasso.get().load((String) null).placeholder(R.mipmap.ic_launcher).into(holder.image);
            }
        }
        // A recycled card gets a fresh listener here, which replaces the one from its previous
        // row.
        holder.item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view.findViewById(R.id.name).setSelected(true);
                } else {
                    view.findViewById(R.id.name).setSelected(false);
                }
            }
        });
        // GONE rather than INVISIBLE, so a non-favourite card keeps no space for the marker.
        if (ExistFav((Integer) holder.fav.getTag())) {
            holder.fav.setVisibility(View.VISIBLE);
        } else {
            holder.fav.setVisibility(View.GONE);
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, genre, year;
        ImageView image;
        ImageView fav;
        RatingBar ratingBar;
        View item;


        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            fav = itemView.findViewById(R.id.fav);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            item = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position may be NO_POSITION if the row was removed before the click was handled.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * The id is a row index into the current list, not a Series id.
     */
    public Series getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Keeps the existing favorites list.
     */
    public void Datachange(ArrayList<Series> series) {
        this.mData = series;
        notifyDataSetChanged();
    }

    public void Datachange(ArrayList<Series> series, ArrayList<Series> list) {
        this.mData = series;
        this.favorites = list;
        notifyDataSetChanged();
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Scans favorites linearly for a Series with the same id as this row and returns true at the
     * first match, so each bound row costs one pass over the favorites.
     */
    private boolean ExistFav(int position) {
        if (favorites == null || favorites.size() == 0) {
            Log.e("NO FAV", "NO FAV");
            return false;
        }
        for (int j = 0; j < favorites.size(); j++) {

            Log.e("ID  " + mData.get(position).getId(), "        " + favorites.get(j).getId());
            if (mData.get(position).getId() == favorites.get(j).getId()) {
                return true;
            }
        }
        return false;
    }

}
