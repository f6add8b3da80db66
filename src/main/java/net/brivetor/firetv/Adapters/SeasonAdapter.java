package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.brivetor.firetv.Objects.Season;
import net.brivetor.firetv.R;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {

    private ArrayList<Season> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private int selectedPos = 0;
    private boolean focusable = true;

    public SeasonAdapter(Context context, ArrayList<Season> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_season, parent, false));
    }

    // shows the season name, the selected season in yellow
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.season.setText(mData.get(position).getName());
        holder.season.setTextColor(position == selectedPos ? Color.parseColor("#faff00") : Color.WHITE);
        holder.itemView.setFocusable(focusable);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void ChangePos(int position) {
        this.selectedPos = position;
        notifyDataSetChanged();
    }

    // the seasons stop taking focus while an episode is focused (see SeriesDetailsActivity)
    public void disableFocus() {
        this.focusable = false;
        notifyDataSetChanged();
    }

    public void setFocusable() {
        this.focusable = true;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView season;

        ViewHolder(View itemView) {
            super(itemView);
            season = itemView.findViewById(R.id.season);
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
