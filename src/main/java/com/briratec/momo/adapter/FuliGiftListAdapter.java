/*
 * Lists game gift packs, with one row per GiftModel showing its icon, game name and a count label.
 * Each bind refreshes the row and attaches a click listener that opens GiftListDetailActivity for
 * that gift's app id. The no-argument constructor leaves context and list null, in which case
 * getCount returns 0 and nothing is drawn.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.GiftListDetailActivity;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 游戏礼包列表适配器
 */
public class FuliGiftListAdapter extends BaseAdapter {

    private Context context;
    private List<GiftModel> giftList;

    /**
     * Leaves both fields null; the list then shows no rows because getCount treats a null list as
     * empty.
     */
    public FuliGiftListAdapter() {
        super();
    }

    public FuliGiftListAdapter(Context context, List<GiftModel> giftList) {
        super();
        this.context = context;
        this.giftList = giftList;
    }


    public class ViewHolder {
        ImageView iv_item;
        TextView tv_item;
        TextView tv_gift_num;
    }


    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftModel gift = giftList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // Inflated once per row; later binds reuse the view and its tagged ViewHolder.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fuli_gift_list, null);
            holder = new ViewHolder();

            holder.iv_item = (ImageView) convertView.findViewById(R.id.img_fuli_gift_icon);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_fuli_gift_name);
            holder.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_fuli_gift_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoUtil.displayImage(gift.getIcon(), holder.iv_item);
        holder.tv_item.setText(gift.getGamename());
        // Text comes from the gift_species_number string resource followed directly by the gift's
        // count, with no separator added.
        holder.tv_gift_num.setText(context.getString(R.string.gift_species_number) + gift.getNum());

        // Set on every bind so a recycled row opens the gift for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击事件
                Intent detail;
                detail = new Intent(context, GiftListDetailActivity.class);
                // Reads the app id from the list at click time using the captured position and
                // passes it under the key "gift_id".
                detail.putExtra("gift_id", giftList.get(position).getAndroid_app_id());
                context.startActivity(detail);
            }
        });

        return convertView;
    }

}
