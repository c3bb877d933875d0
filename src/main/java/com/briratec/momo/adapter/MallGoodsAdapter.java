/*
 * Lists mall goods with an icon, a title and a price, and opens MallGoodsDetailsActivity with the
 * id and title of the tapped item. Each row's widgets are cached in a viewHolder kept as the
 * view's tag. The price icon is chosen once per adapter from CommandHelper, and the price text
 * colour comes from the UI theme on each bind.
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
import com.briratec.momo.activity.MallGoodsDetailsActivity;
import com.briratec.momo.model.MallGoods;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.UIUtils;

import java.util.List;

public class MallGoodsAdapter extends BaseAdapter {
	
	private Context context;
	private List<MallGoods> dataList;
	private LayoutInflater inflater;
	
	/**
	 * Uses the _cn drawable when CommandHelper.isJp equals CommandHelper.version_cn, and the
	 * default drawable otherwise. It is evaluated once when the adapter is created.
	 */
	private final int BG_MONEY_ICON = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_goods_integral_cn 
			: R.drawable.icon_goods_integral;
	
	/**
	 * This constructor leaves the list null, so getCount reports 0 rows.
	 */
	public MallGoodsAdapter(){
		
	}
	
	public MallGoodsAdapter(Context context, List<MallGoods> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		viewHolder holder;
		// Declared final because the row's click listener captures this item.
		final MallGoods goods = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mall_goods, null);
			holder = new viewHolder();
			holder.img_goodsIcon = (ImageView) convertView.findViewById(R.id.img_mall_goods_icon1);
			holder.img_money = (ImageView) convertView.findViewById(R.id.img_money);
			holder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_mall_goods_name);
			holder.tv_goodsIntegral = (TextView) convertView.findViewById(R.id.tv_mall_goods_integral);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		// When the title is null or empty the view is left untouched and keeps whatever text it
		// held before this bind. The price and icon checks below work the same way.
		if (goods.getTitle() != null && !goods.getTitle().equals("")) {
			holder.tv_goodsName.setText(goods.getTitle());
		}
		
		// The icon and theme colour are applied on every bind, so recycled rows pick up the
		// current values.
		holder.img_money.setBackgroundResource(BG_MONEY_ICON);
		holder.tv_goodsIntegral.setTextColor(UIUtils.getThemeColor());
		
		if (goods.getMoney() != null && !goods.getMoney().equals("")) {
			holder.tv_goodsIntegral.setText(goods.getMoney());
		}
		
		if (goods.getIcon() != null && !goods.getIcon().equals("")) {
			
			PhotoUtil.displayImage(goods.getIcon(), holder.img_goodsIcon);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
 				// The detail screen receives the goods id under "id" and the title under "name".
 				context.startActivity(new Intent(context, MallGoodsDetailsActivity.class)
							.putExtra("id", goods.getId())
							.putExtra("name", goods.getTitle()));
			}
		});
		
		return convertView;
	}
	
    /**
     * The fields are private, but the enclosing adapter can still read and write them because this
     * is an inner class.
     */
    public class viewHolder {
    	private ImageView img_goodsIcon,img_money;
    	private TextView tv_goodsName,tv_goodsIntegral;
    }
}
