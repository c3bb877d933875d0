/*
 * Shows strategy entries, each with an icon, a name and a line of topic and strategy counts. A tap
 * on a row opens StrategyListsActivity with the StrategyInfo of that row. Rows are recycled
 * through a ViewHolder stored in the view's tag.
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
import com.briratec.momo.activity.StrategyListsActivity;
import com.briratec.momo.model.StrategyInfo;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class MainStrategyAdapter extends BaseAdapter {
	
	private Context context;
	private List<StrategyInfo> list;
	private LayoutInflater inflater;
	
	public MainStrategyAdapter(Context context,List<StrategyInfo> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because a null list throws NullPointerException here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The boxed position is returned, so callers that need the StrategyInfo read it from the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Declared final because the row's click listener captures this entry.
		final StrategyInfo model = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_main_strategy, null);
			holder.img_icon = (ImageView)convertView.findViewById(R.id.img_main_strategy_icon);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_main_strategy_name);
			holder.tv_info = (TextView)convertView.findViewById(R.id.tv_main_strategy_info);			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PhotoUtil.displayImage(model.getIcon(), holder.img_icon);
		holder.tv_name.setText(model.getName());
		// For 12 topics and 5 strategies the text becomes "话题：12", two tabs, then "攻略：5".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("话题：");
		stringBuffer.append(model.getTopic_cnt());
		stringBuffer.append("\t\t");
		stringBuffer.append("攻略：");
		stringBuffer.append(model.getStrategy_cnt());
		holder.tv_info.setText(stringBuffer.toString());
		
		// The listener is set on the whole row on every bind, so a recycled row opens the entry it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,StrategyListsActivity.class);
				// The whole StrategyInfo travels in the intent under
				// StrategyListsActivity.GET_TAG.
				intent.putExtra(StrategyListsActivity.GET_TAG, model);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * The holder keeps the looked-up widgets so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView img_icon;
		TextView tv_name,tv_info;
	}

}
