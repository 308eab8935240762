/*
 * Grid adapter that shows one promotion entry per cell, an icon loaded through PromotionManager
 * and its title. Cells are recycled through a ViewHolder kept in the view's tag. Each time a cell
 * is bound, a fresh shake animation is attached to it and started.
 */
package com.velrenix.womensaree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.helper.util.PromotionManager;

import java.util.List;
import java.util.Random;

public class PromotionAdapter extends BaseAdapter {


    /**
     * Caches the two child views of a cell so a recycled cell skips findViewById.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    private Context context;
    private List<PromotionManager.PromotionItem> items;


    public PromotionAdapter(Context context, List<PromotionManager.PromotionItem> items) {
        new Random();
        this.context = context;
        this.items = items;
        AnimationUtils.loadAnimation(context, R.anim.shake);
        AnimationUtils.loadAnimation(context, R.anim.zoomin_100);
        AnimationUtils.loadAnimation(context, R.anim.zoomin_500);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public PromotionManager.PromotionItem getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public long getItemId(int position) {
        // Ids are offset by the list size plus one, e.g. position 2 in a list of 5 items gives 2 +
        // 5 + 1 = 8, so every id depends on the current list size.
        return position + items.size() + 1L;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // No parent is passed, so the layout params on the cell layout's root are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.gridview_item_fromotion, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.text_view_prom);
            holder.imageView = convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            // A recycled view already holds its ViewHolder from the inflate branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        Animation animShake = AnimationUtils.loadAnimation(context, R.anim.shake);

        // Any animation left on a recycled view is cleared before the new one is attached, so each
        // bind starts the shake from the beginning.
        convertView.clearAnimation();
        convertView.setAnimation(animShake);
        animShake.start();
        PromotionManager.loadImage(items.get(position).iconUrl, holder.imageView);
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // throwing.
        holder.textView.setText("" + items.get(position).title);
        return convertView;
    }


}
