/*
 * Fills a ListView with live entries through an ArrayAdapter. Each row shows a one-based number
 * followed by a dot, a name, an icon loaded from the entry's own address, and a favourite marker.
 * Row views are reused through a ViewHolder stored as the view tag. The marker shows when
 * ExistChaine finds the entry's id in the favorites list, checked on each getView. The Datachange
 * overloads move the highlight, replace the list contents, swap the favorites list, or only
 * refresh.
 */
package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.R;

public class LiveAdapter extends ArrayAdapter<Live> {

    private List<Live> dataSet;
    Context mContext;
    int selectedPos;
    /**
     * May be null or empty, in which case no row shows the favourite marker.
     */
    private List<Live> favorites;
    private int lastPosition = -1;

    public LiveAdapter(List<Live> data, Context context, int selectedPos, List<Live> favorites) {
        super(context, R.layout.list_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.selectedPos = selectedPos;
        this.favorites = favorites;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Live dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view

        final ViewHolder viewHolder; // view lookup cache stored into corresponding layout
        final View result;
        // A view is inflated only when none is offered for reuse. Its children are found once and
        // cached in the holder kept as the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            viewHolder.image = convertView.findViewById(R.id.ch_image);
            viewHolder.fav = convertView.findViewById(R.id.fav);
            viewHolder.title = convertView.findViewById(R.id.textView);
            viewHolder.number = convertView.findViewById(R.id.number);
            viewHolder.parent = convertView.findViewById(R.id.layout_bg);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }


        lastPosition = position;
        // Both tags hold the current position. The fav tag is the index ExistChaine uses to read
        // the entry from dataSet.
        viewHolder.fav.setTag(position);
        viewHolder.parent.setTag(position);
        // The highlighted row turns yellow, and every other row is reset to white because reused
        // views may keep old colours.
        if (selectedPos == (int) viewHolder.parent.getTag()) {
            viewHolder.number.setTextColor(Color.parseColor("#faff00"));
            viewHolder.title.setTextColor(Color.parseColor("#faff00"));
            viewHolder.title.setSelected(true);
        } else {
            viewHolder.number.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.title.setSelected(false);
        }


        // Above API 23, Glide loads the entry's icon centred inside the view, with the launcher
        // icon as fallback. At or below it, Picasso loads the icon without caching when it is
        // non-empty, and otherwise shows the launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Glide.with(mContext).load(dataModel.getIcon()).error(R.mipmap.ic_launcher).centerInside().placeholder(R.mipmap.ic_launcher).into(viewHolder.image);
        } else {
            if (dataModel.getIcon() != null && !dataModel.getIcon().isEmpty())
                Picasso.get().load(dataModel.getIcon()).error(R.mipmap.ic_launcher).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .placeholder(R.mipmap.ic_launcher).into(viewHolder.image);
            else
                Picasso.get().load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(viewHolder.image);
        }
        // Position 4 is shown as "5.".
        viewHolder.number.setText((position + 1) + ".");
        viewHolder.title.setText(dataModel.getName());
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same with
        // or without a favourite.
        if (ExistChaine((int) viewHolder.fav.getTag())) {
            viewHolder.fav.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fav.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    public void Datachange(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list shared with ArrayAdapter, keeping the same reference, then moves
     * the highlight to the first row.
     */
    public void Datachange(List<Live> newList) {
        Log.e("NEW LIST", "" + newList.size());
        dataSet.clear();
        dataSet.addAll(newList);
        notifyDataSetChanged();
        selectedPos = 0;
        notifyDataSetChanged();
    }

    /**
     * Only the second list is used, and it becomes the new favorites; newList is ignored.
     */
    public void Datachange(List<Live> newList, List<Live> liveList) {
        this.favorites = liveList;
        notifyDataSetChanged();
    }

    public void Datachange() {
        notifyDataSetChanged();
    }

    /**
     * Scans favorites in order and returns true at the first one whose getId matches that of the
     * entry at position. The cost grows with the favorites size for every row drawn, and a
     * position outside dataSet throws from dataSet.get.
     */
    private boolean ExistChaine(int position) {
        if (favorites == null || favorites.size() == 0) {
            Log.e("NO FAV", "NO FAV");
            return false;
        }
        for (int i = 0; i < favorites.size(); i++) {
            Log.e("ID  " + dataSet.get(position).getId(), "        " + favorites.get(i).getId());
            if (dataSet.get(position).getId() == favorites.get(i).getId()) {
                return true;
            }
        }
        return false;
    }


    // View lookup cache
    public static class ViewHolder {
        ImageView image;
        ImageView fav;
        TextView title, number;
        LinearLayout parent;

    }
}
