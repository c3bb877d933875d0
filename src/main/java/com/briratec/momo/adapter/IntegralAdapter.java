/*
 * Shows a log of point changes, one row per LogListModel with its description, its signed change
 * and the balance after it. A change containing "-" keeps its text and gets the loss colour; any
 * other value gets a "+" prefix and the gain colour. Rows reuse a ViewHolder stored in the view
 * tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.LogListModel;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	private List<LogListModel> logList;
	private Context context; 
	
	/**
	 * The parameter named content is stored as context and later supplies the inflater and
	 * colours.
	 */
	public IntegralAdapter(Context content, List<LogListModel> logList) {
		this.context = content;
		this.logList = logList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return logList == null ? 0 : logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(contentView == null){
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.item_integral_detail, null);
			
			viewHolder.tvExplain = (TextView)contentView.findViewById(R.id.tv_integral_detail_explain);
			viewHolder.tvChange = (TextView)contentView.findViewById(R.id.tv_integral_detail_change);
			viewHolder.tvBalance = (TextView)contentView.findViewById(R.id.tv_integral_detail_balance);
			
			contentView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		LogListModel logModel = logList.get(position);
		
		viewHolder.tvExplain.setText(logModel.getDescription());
		// Colours are set on every bind, so recycled rows never keep an earlier row's colour.
		viewHolder.tvExplain.setTextColor(context.getResources().getColor(R.color.integrak_detail_explain));
		
		// The sign is found by substring: "-20" stays "-20" and gets the loss colour, while "20"
		// becomes "+20". A null change would throw here.
		if(logModel.getChange().contains("-")){
			viewHolder.tvChange.setTextColor(context.getResources().getColor(R.color.integrak_detail_changes));
			viewHolder.tvChange.setText(logModel.getChange());
		}else{
			viewHolder.tvChange.setTextColor(context.getResources().getColor(R.color.integrak_detail_change));
			viewHolder.tvChange.setText("+" + logModel.getChange());
		}
		
		viewHolder.tvBalance.setText(logModel.getPoint());
		viewHolder.tvBalance.setTextColor(context.getResources().getColor(R.color.integrak_detail_explain));
		
		return contentView;
		
	}
	
	/**
	 * Caches the three text views of one log row.
	 */
	public class ViewHolder{
		private TextView tvExplain;
		private TextView tvChange;
		private TextView tvBalance;
	}

}
