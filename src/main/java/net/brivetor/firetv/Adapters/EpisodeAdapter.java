/*
 * Lays out episodes in a RecyclerView, with each item one seventh of the screen width and showing
 * the episode name and icon. The display size is read once from the Activity in the constructor
 * and reused for every item. A focus listener records the focused item in focusPosition and
 * isFocused, public fields that other code can read. Clicks go to an optional ItemClickListener,
 * and Datachange swaps in a new list and rebinds.
 */
package net.brivetor.firetv.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.brivetor.firetv.Objects.Episode;
import net.brivetor.firetv.R;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

    private ArrayList<Episode> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Holds the hasFocus value of the most recent focus change on any item.
     */
    public boolean isFocused=false;
    Point size;
    Display display;

    /**
     * Adapter position of the last item that gained focus. It is not reset when focus leaves, so
     * it keeps the last value.
     */
    public int focusPosition=0;
    // data is passed into the constructor
    public EpisodeAdapter(Context context, ArrayList<Episode> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData= data;
        this.context=context;
        // The context must be an Activity, since it is cast to one to reach the window manager.
        // size receives the display width and height in pixels.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

    }

    // inflates the item layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_episode, parent, false);
        // Width is a seventh of the display width, so 1920 pixels gives 274 per item by integer
        // division; height fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.x /7, ViewGroup.LayoutParams.MATCH_PARENT);
         view.setLayoutParams(params);
        // Focusable in touch mode as well, so both remote navigation and touch move focus onto
        // items and fire the focus listener.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    // binds the episode name and image to each item
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        holder.name.setText(mData.get(position).getName());
        // Above API 23, Glide loads the icon address directly, with the launcher icon as
        // placeholder and fallback. At or below it, Picasso loads the address only when it is
        // non-empty; otherwise the null load shows just the placeholder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
           Glide.with(context).load(mData.get(position).getIcon()).centerCrop().error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.image);
        }else
        if ( mData.get(position).getIcon() != null && !mData.get(position).getIcon().isEmpty())
            Picasso.get().load(mData.get(position).getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.image );
        else Picasso.get().load((String) null).placeholder(R.mipmap.ic_launcher).into(holder.image);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    holder.selected.setVisibility(View.VISIBLE);
                    holder.name.setSelected(true);
                    // The tag set at the start of binding gives the position of the item that just
                    // gained focus.
                    focusPosition=(int)v.getTag();
                }else {
                    holder.selected.setVisibility(View.GONE);
                    holder.name.setSelected(false);

                }
                isFocused=hasFocus;
            }
        });


    }

    // total number of items
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public Episode getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void Datachange(ArrayList<Episode> arrayList) {
        // The reference is replaced, not the contents, so later changes to the old list no longer
        // reach the adapter.
        this.mData=arrayList;
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        ImageView image;
        RelativeLayout item, selected;
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            item = itemView.findViewById(R.id.item);
            selected = itemView.findViewById(R.id.selected);
            // The holder is its own click listener and reads the adapter position when the click
            // happens.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
