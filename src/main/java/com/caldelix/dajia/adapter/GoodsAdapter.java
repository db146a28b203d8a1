/*
 * Lists goods for sale inside the fixed-header list framework. changeData replaces the backing
 * list, and addData appends a page. getView recycles rows through a ViewHolder and hands them to
 * setData, which loads the preview image through the shared image loader and fills the title,
 * price, area and category texts. getType identifies this adapter as TYPE_GOODS.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Goods;
import com.caldelix.dajia.tools.ImageUtils;

import java.util.ArrayList;

public class GoodsAdapter extends FixedHeaderListViewBaseAdapter {

    private ArrayList<Goods> mList;

    public GoodsAdapter(Context context) {
        super(context);
    }
    @Override
    public int getType() {
        return TYPE_GOODS;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Goods getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the goods id, so they follow each item as more pages are appended.
        return getItem(position).getGoods_id();
    }

    public void changeData(ArrayList<Goods> list) {
        // The caller's list is used as is, so a later addData appends into that same list.
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Goods> list) {
        // A null or empty page is ignored without a redraw.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mList == null) {
            // The first page becomes the backing list itself.
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_list_item, null);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.cityTextView = (TextView) convertView.findViewById(R.id.city);
            holder.typeTextView = (TextView) convertView.findViewById(R.id.type);
            holder.infoImg = (NetworkImageView) convertView.findViewById(R.id.img);
            // This placeholder is shown until the preview image loads, or when its URL is empty.
            holder.infoImg.setDefaultImageResId(R.drawable.default_image_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(convertView.getContext(), position, holder);
        return convertView;
    }

    class ViewHolder {
        TextView titleTextView;
        NetworkImageView infoImg;
        TextView priceTextView;
        TextView cityTextView;
        TextView typeTextView;
    }

    private void setData(Context context, int position, ViewHolder holder) {
        Goods info = getItem(position);
        holder.infoImg.setImageUrl(info.getPreview_pic_url(),
                ImageUtils.getImageLoader(context));
        // Each value is joined with an empty string, so it reaches setText as text; a bare int
        // passed to setText would be read as a resource id instead.
        holder.titleTextView.setText(info.getTitle() + "");
        holder.priceTextView.setText(info.getSale_price() + "");
        // The raw area id is shown as a number, not as a name.
        holder.cityTextView.setText(info. getArea_id() + "");
        holder.typeTextView.setText(info.getCat_name() + "");
    }

}
