/*
 * Shows categories in a RecyclerView, each row with an image fetched by category id and the
 * category name. One position, selectPos, is painted yellow and asked to take focus during
 * binding. SelectPosition moves that highlight and rebinds every row. Row clicks go to the
 * ItemClickListener given to setClickListener, while focus changes swap the row background
 * independently of the yellow highlight.
 */
package net.brivetor.firetv.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CategoryListAdapter extends  RecyclerView.Adapter<CategoryListAdapter.Viewholder>{
    private ArrayList<Categories> categories;
    private ItemClickListener mClickListener;
    Context context;
    /**
     * Index of the highlighted row, compared against each bound position; a value outside
     * 0..size-1 highlights no row.
     */
    int selectPos;
    String URL;
    int  TYPE;
    public CategoryListAdapter(ArrayList<Categories> categories, Context context,int selectPos){
        this.categories=categories;
        this.context=context;
        this.selectPos=selectPos;
      // The value Utils.getString returns for this argument is used as a prefix: each image
      // address is this prefix, then the category id, then a file extension.
      URL=Utils.getString("xcer5aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L1ZPRFNlcmllcy8=rf2uk");
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder{
        TextView txtview;
        ImageView imageView;
        LinearLayout item;


        public Viewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            txtview = itemView.findViewById(R.id.name);
            item=itemView.findViewById(R.id.item_cat);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time rather than fixed at construction,
                    // because a holder is reused for different positions; nothing happens when no
                    // listener has been set.
                    if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
                }
            });

        }

    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_category,parent,false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        holder.item.setTag(position);
        // Installed again on every bind. Gaining focus shows the selected_cat background and marks
        // the name selected; losing focus clears both, leaving the text colour set below
        // untouched.
        holder.item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view.setBackgroundResource(R.drawable.selected_cat);
                    holder.txtview.setSelected(true);
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    holder.txtview.setSelected(false);
                }
            }
        });
        // Glide is used above API level 23 and Picasso at or below it. For id 7, Glide first tries
        // prefix+"7.jpg", then prefix+"7.png", then the launcher icon. The Picasso path tries only
        // the .jpg before falling back to the icon. Both skip caching, so images are fetched again
        // on each bind.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            Glide.with(context).load(URL+ categories.get(position).getId()+".jpg").centerCrop()
                    .error( Glide.with(context).load(URL+ categories.get(position).getId()+".png").centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_launcher))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        }else {
            Picasso.get().load(URL+ categories.get(position).getId()+".jpg").networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        }
        holder.txtview.setText(categories.get(position).getName());
        // The tag is set again here so the comparison below reads the current position of this
        // recycled row.
        holder.item.setTag(position);
        // The selected row gets yellow text and requests focus. Every other row is reset to white,
        // because recycled views keep the colours from their earlier position.
        if (((int) holder.item.getTag())==selectPos){
            holder.txtview.setTextColor(Color.YELLOW);
            holder.txtview.setSelected(true);
            holder.item.requestFocus();


        }else {
            holder.txtview.setTextColor(Color.WHITE);
            holder.txtview.setSelected(false);
        }
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, so the old and the new selected rows both
     * repaint.
     */
    public void SelectPosition(int position){
        this.selectPos=position;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }




}
