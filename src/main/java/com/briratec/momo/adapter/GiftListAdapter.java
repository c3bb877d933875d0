/*
 * Shows gift-pack rows with each game's icon, its name and its pack count, and opens
 * GiftListDetailActivity when a row is tapped. getView recycles rows through a ViewHolder kept in
 * the row tag. It attaches a click listener on each bind that passes the game's Android app id as
 * the "gift_id" extra. The constructor does not register with ITMOActivityManager.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.GiftListDetailActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftListAdapter extends BaseAdapter implements IResponse {

    private LayoutInflater inflater;
    private List<GiftModel> giftList;
    private Context context;


    public GiftListAdapter() {
        super();
    }


    public GiftListAdapter(Context context, List<GiftModel> giftList) {
        this.context = context;
        this.giftList = giftList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void doInitData() {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return null == giftList ? 0 : giftList.size();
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
        GiftModel model = giftList.get(position);

        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_gift_list, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_item = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_gift_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoUtil.displayImage(model.getIcon(), holder.iv_item);
        holder.tv_item.setText(model.getGamename());
        // The count is appended straight after the localized gift_species_number label, with no
        // separator added.
        holder.tv_gift_num.setText(context.getString(R.string.gift_species_number) + model.getNum());

        //跳转礼包详情页
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift is looked up again by the captured position when the row is clicked, so
                // the extra comes from whatever gift sits at that index in giftList at click time.
                Intent detail = new Intent(context, GiftListDetailActivity.class);
                detail.putExtra("gift_id", giftList.get(position).getAndroid_app_id());
                context.startActivity(detail);
            }
        });

        return convertView;
    }

    @Override
    public void onBoardCast(int what, Object... params) {

        if (what == 100) {
            if (params.length > 0) {
                if (params[0].equals("action_update_all_data")) {

                }
            }
        }
    }

    /**
     * Holds a row's cached views; ll_item is the click target that opens the detail screen.
     */
    public class ViewHolder {
        ImageView iv_item;
        LinearLayout ll_item;
        TextView tv_item, tv_gift_num;
    }
}
