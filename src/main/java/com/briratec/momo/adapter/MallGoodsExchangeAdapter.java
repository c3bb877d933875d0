/*
 * Shows a user's exchange orders with title, cost, image, order number, status, delivery method
 * and time. It has no click handling. Each field is written only when the order supplies a usable
 * value, and the status and delivery codes are matched as strings to fixed labels. Rows are
 * recycled through a viewHolder kept in the view's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.MallOrder;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class MallGoodsExchangeAdapter extends BaseAdapter {
	private Context context;
	private List<MallOrder> dataList;
	private LayoutInflater inflater;
	
	/**
	 * This constructor leaves the list null, so getCount reports 0 rows.
	 */
	public MallGoodsExchangeAdapter(){
		
	}
	
	public MallGoodsExchangeAdapter(Context context, List<MallOrder> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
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
		// The order is looked up before the recycle check because every branch below binds from
		// it.
		final MallOrder order = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mall_exchange_record, null);
			holder = new viewHolder();
			holder.img_Icon = (ImageView) convertView.findViewById(R.id.img_mall_exchange_record_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_integral);
			holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_order_num);
			holder.tv_orderStatus = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_order_status);
			holder.tv_send_method = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_accept_way);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_mall_exchange_record_order_time);
			// The holder is stored as the tag so recycled rows reach their widgets without
			// findViewById.
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		// Null or empty values leave the view as it was, so the view keeps the text it held from
		// any earlier bind.
		if (order.getTitle() != null && !order.getTitle().equals("")) {
			holder.tv_name.setText(order.getTitle());
		}
		
		if (order.getMoney() != null && !order.getMoney().equals("")) {
			holder.tv_money.setText(order.getMoney());
		}
		
		if (order.getThumb() != null && !order.getThumb().equals("")) {
			
			PhotoUtil.displayImage(order.getIcon(), holder.img_Icon);
		}
		
		if (order.getOrder_id() != null && !order.getOrder_id().equals("")) {
			// The order id is shown after the label "订单号：" (order number), so an id of 123 reads
			// "订单号：123".
			holder.tv_orderNum.setText("订单号：" + order.getOrder_id());
		}
		
		// Status codes are compared as strings: "0" shows pending in red, "1" shows shipped in
		// green_light, and "2" shows failed in red. Any other value changes neither the text nor
		// the colour.
		if (order.getStatus() != null) {
			if (order.getStatus().equals("0")) {
				holder.tv_orderStatus.setText("待处理");
				holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.red));
			}else if (order.getStatus().equals("1")) {
				holder.tv_orderStatus.setText("已发货");
				holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.green_light));
			}else if (order.getStatus().equals("2")) {
				holder.tv_orderStatus.setText("交易失败");
				holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
		
		// Delivery code "1" means email, "2" means phone top-up and "3" means courier. Other codes
		// leave the label unchanged.
		if (order.getSend_method() != null) {
			if (order.getSend_method().equals("1")) {
				holder.tv_send_method.setText("邮件发送");
			}else if (order.getSend_method().equals("2")) {
				holder.tv_send_method.setText("手机充值");
			}else if (order.getSend_method().equals("3")) {
				holder.tv_send_method.setText("快递");
			}
		}
		
		// The time string is shown as given, with no date formatting.
		if (order.getGet_time() != null && !order.getGet_time().equals("")) {
			
			holder.tv_time.setText(order.getGet_time());
		}
		
		return convertView;
	}
	
    /**
     * The private fields stay reachable from getView because this is an inner class of the
     * adapter.
     */
    public class viewHolder {
    	private ImageView img_Icon;
    	private TextView tv_name, tv_money, tv_orderStatus, tv_orderNum, tv_send_method, tv_time;
    }
}
