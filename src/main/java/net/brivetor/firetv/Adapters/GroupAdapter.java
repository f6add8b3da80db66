/*
 * Shows category groups in a RecyclerView, with a name and an image per row. The constructor's
 * TYPE picks which prefix the image addresses use. Position 0 always shows the bundled fav1
 * drawable instead of a loaded image. The row at selectedPos gets yellow, selected text, and
 * DataPositionChange moves it and rebinds every row. Clicks go to an optional ItemClickListener.
 */
package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Utils.Utils;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyHolder> {


    Context context;
    ArrayList<Categories> data;
    int selectedPos;
    private ItemClickListener mClickListener;
    String URL;
    int  TYPE;
    public GroupAdapter(Context context, ArrayList<Categories> data, int selectedPos ,int TYPE){
        this.context=context;
        this.data=data;
        this.selectedPos=selectedPos;
        this.TYPE=TYPE;
        // TYPE 32 selects one Utils.getString argument and any other value selects the other.
        // These are the same two arguments used by CategoryLiveAdapter and CategoryListAdapter.
        if (TYPE==32){
            URL = Utils.getString("sAnr4aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L2NoYW5uZWxzLw==cs8Q=");
        }else {
            URL =Utils.getString("xcer5aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L1ZPRFNlcmllcy8=rf2uk");
        }
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cat,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The position stored as the tag drives both the position-0 icon check and the highlight
        // comparison below.
        holder.itemView.setTag(position);
        holder.tvTitle.setText(data.get(position).getName());
        // The first entry is the favorites group and uses a fixed icon
        int TAG = (int) holder.itemView.getTag();
        if (TAG != 0){
            // For id 12 above API 23, Glide tries prefix+"12.jpg", then prefix+"12.png", then the
            // launcher icon, without disk caching. At or below it, Picasso loads the .jpg only if
            // the group has a non-empty icon field, and otherwise shows just the placeholder.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                Glide.with(context).load(URL+ data.get(position).getId()+".jpg").centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).error( Glide.with(context).load(URL+ data.get(position).getId()+".png").centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_launcher)).placeholder(R.mipmap.ic_launcher) .into(holder.image  );
            }else {
                if ( data.get(position).getIcon() != null && !data.get(position).getIcon().isEmpty())
                    Picasso.get().load(URL+ data.get(position).getId()+".jpg").networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher) .into(holder.image  );
                else Picasso.get().load((String) null).placeholder(R.mipmap.ic_launcher).into(holder.image);
            }
        }else {
            Glide.with(context).load(R.drawable.fav1).centerCrop().error(R.drawable.fav1).placeholder(R.drawable.fav1).into(holder.image);
        }
        // Every row is set to either yellow or white, because recycled holders keep their last
        // colour.
        if (selectedPos==((int) holder.itemView.getTag())){
            holder.tvTitle.setTextColor(Color.parseColor("#faff00"));
            holder.tvTitle.setSelected(true);
        }else {
            holder.tvTitle.setTextColor(Color.parseColor("#ffffff"));
            holder.tvTitle.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView image;

        public MyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.nameGroup);
            image=itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // The position is looked up at click time; nothing happens if no listener is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * A full rebind repaints both the previously selected and the newly selected rows.
     */
    public void DataPositionChange(int selectedPos){
        this.selectedPos=selectedPos;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
