/*
 * Lists ProgramModel entries as item_program rows with a title, a cover scaled to the screen
 * width, a status image and a CustomDigitalClock given the entry's time. Tapping a row opens
 * WebViewActivity with the entry's title and its url plus a momo_uid query parameter. One Intent,
 * created in the constructor, is reused for every tap.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.CustomDigitalClock;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {
	private List<ProgramModel> list;
	private LayoutInflater  inflater;
	private Context context;
	private Intent intent;

	public ProgramAdapter(Context context, List<ProgramModel> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same Intent serves every row, and each tap overwrites its "url" and "title" extras
		// before starting the activity.
		intent = new Intent(context,WebViewActivity.class);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ProgramModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_program, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_program_title);
			holder.tv_program_time = (CustomDigitalClock) convertView
					.findViewById(R.id.tv_program_time);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			// The height follows a 450:228 ratio to the width; a 1080-wide screen gives 1080 * 228
			// / 450 = 547 after integer division.
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getWidth(context)
							* 228 / 450);
			holder.iv_cover.setLayoutParams(linearParams);
			holder.iv_program_status = (ImageView) convertView
					.findViewById(R.id.iv_program_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(model.getTitle());
		PhotoUtil.displayWidthsImage(model.getIcon(), holder.iv_cover);
		long time =  CommonUtil.dateToTime(model.getTime());
		long currentTime = System.currentTimeMillis();
		// The time is compared with System.currentTimeMillis, so it is taken as milliseconds, and
		// the difference is cut to whole seconds. A time 5000 ms ahead gives 5 and the first
		// status image. A time 500 ms ahead gives 0 and, like any past time, the second image.
		// Both branches give the clock the same end time.
		long reduceTime = (time - currentTime)/1000;
		if(reduceTime >0){
			holder.iv_program_status.setImageBitmap(PhotoUtil.readBitMap(context,R.drawable.iv_program_status1));
			holder.tv_program_time.setEndTime(time);
		}else{
			holder.iv_program_status.setImageBitmap(PhotoUtil.readBitMap(context,R.drawable.iv_program_status2));
			holder.tv_program_time.setEndTime(time);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a user set, the uid is appended, as in url?momo_uid=42. If getUid throws,
				// id stays null and "null" is appended. With no user the parameter is left empty.
				if(ITMOAppliaction.userModel != null){
					String id=null;
					try {
						 id = ITMOAppliaction.userModel.getUid();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", model.getUrl() + "?momo_uid=" + id);
				}else{
					intent.putExtra("url", model.getUrl() + "?momo_uid=");
				}
				intent.putExtra("title", model.getTitle());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		CustomDigitalClock tv_program_time;
		ImageView iv_cover;
		ImageView iv_program_status;
	}
}
