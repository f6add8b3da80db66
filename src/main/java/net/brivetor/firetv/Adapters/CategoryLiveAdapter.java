/*
 * Fills a ListView with category rows through an ArrayAdapter, each row showing a one-based
 * number, a name and an icon. Row views are reused through a ViewHolder stored as the view tag, so
 * every field is rewritten on each getView call. Position 0 always shows the bundled fav1
 * drawable, and every other row loads an image by category id. The Datachange overloads either
 * move the highlighted position, replace the list contents in place, or only refresh the rows.
 */
package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Utils.Utils;

public class CategoryLiveAdapter extends ArrayAdapter<Categories> {

    private List<Categories> dataSet;
    Context mContext;
    int selectedPos;
    private int lastPosition = -1;
    String URL;

    /**
     * The same list is passed to ArrayAdapter and kept as dataSet, so clearing and refilling
     * dataSet changes what getItem and getCount see.
     */
    public CategoryLiveAdapter(List<Categories> data, Context context, int selectedPos) {
        super(context, R.layout.list_item_group, data);
        this.dataSet = data;
        this.mContext = context;
        this.selectedPos = selectedPos;

        // The value Utils.getString returns for this argument prefixes the image address of every
        // row after the first, followed by the category id and .jpg or .png.
        URL = Utils.getString("sAnr4aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L2NoYW5uZWxzLw==cs8Q=");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Categories dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view

        final ViewHolder viewHolder; // view lookup cache stored into corresponding layout
        final View result;
        // A new view is inflated only when the ListView offers none to reuse. Its child views are
        // looked up once and cached in the ViewHolder set as the tag, which the else branch reads
        // back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_group, parent, false);
            viewHolder.image = convertView.findViewById(R.id.ch_image);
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

        viewHolder.parent.setTag(position);
        // The selected row's number and title turn yellow and the title is marked selected. All
        // other rows are reset to white, because a reused view may still carry the highlight from
        // another position.
        if (selectedPos == (int) viewHolder.parent.getTag()) {
            viewHolder.number.setTextColor(Color.parseColor("#faff00"));
            viewHolder.title.setTextColor(Color.parseColor("#faff00"));
            viewHolder.title.setSelected(true);
        } else {
            viewHolder.number.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.title.setSelected(false);
        }

        // The first entry is the favorites group and uses a fixed icon
        int TAG = (int) viewHolder.parent.getTag();
        if (TAG != 0) {
            // Above API 23, Glide tries id.jpg, then id.png, then the launcher icon, with the disk
            // cache off. At or below it, Picasso loads the .jpg only when the category has a
            // non-empty icon field, skipping memory and disk cache; otherwise it shows the
            // launcher icon directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Glide.with(mContext).load(URL + dataModel.getId() + ".jpg").error(Glide.with(mContext).load(URL + dataModel.getId() + ".png").centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_launcher)).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(viewHolder.image);
            } else {
                if (dataModel.getIcon() != null && !dataModel.getIcon().isEmpty())
                    Picasso.get().load(URL + dataModel.getId() + ".jpg").networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(viewHolder.image);
                else
                    Picasso.get().load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(viewHolder.image);
            }
        } else {
            Glide.with(mContext)
                    .load(R.drawable.fav1).centerCrop()
                    .error(R.drawable.fav1)
                    .placeholder(R.drawable.fav1)
                    .into(viewHolder.image);
        }


        // Numbers are one-based, so position 0 shows "1".
        viewHolder.number.setText((position + 1) + "");
        viewHolder.title.setText(dataModel.getName());

        return result;
    }

    public void Datachange(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();

    }

    /**
     * Replaces the contents of the shared list rather than the reference, then moves the highlight
     * back to the first row.
     */
    public void Datachange(List<Categories> newList) {
        dataSet.clear();
        dataSet.addAll(newList);
        notifyDataSetChanged();
        selectedPos = 0;
        notifyDataSetChanged();
    }

    /**
     * Both lists are ignored; this only refreshes the rows.
     */
    public void Datachange(List<Live> newList, List<Live> liveList) {
        notifyDataSetChanged();
    }

    public void Datachange() {
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        ImageView image;
        TextView title, number;
        LinearLayout parent;

    }
}
