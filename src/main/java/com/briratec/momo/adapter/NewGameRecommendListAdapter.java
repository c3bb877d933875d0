/*
 * Builds the recommended-games list: each GameModel fills an adapter_newgame_list_recommend row
 * with a wide background picture, an icon, a name, a summary, a "jp" badge and a line naming who
 * recommended it. The background height is fixed once per inflated row from the screen width.
 * Every row opens the game's detail page when tapped. This adapter holds no download state and
 * does not implement IResponse.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 新品推荐代码
 * 
 */
public class NewGameRecommendListAdapter extends BaseAdapter {

	private Context context;
	private List<GameModel> gameList;

	public NewGameRecommendListAdapter(Context context,
			List<GameModel> gameList) {
		this.context = context;
		this.gameList = gameList;
	}

	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GameModel model = gameList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_newgame_list_recommend, null);
			holder = new ViewHolder();
			holder.ly_all = (LinearLayout) convertView
					.findViewById(R.id.ly_newgame_recommend);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_main_newgame_recommend_list_name);
			holder.tv_summary = (TextView) convertView
					.findViewById(R.id.tv_main_newgame_recommend_list_summary);
			holder.tv_game_form = (TextView) convertView.findViewById(R.id.tv_game_form);
			holder.img_bg = (ImageView) convertView
					.findViewById(R.id.img_main_newgame_recommend_list_bg);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_main_newgame_recommend_list_icon);
			holder.img_jp = (ImageView) convertView
					.findViewById(R.id.img_main_newgame_recommend_list_bg_jp);

			// The height keeps a 750:300 ratio to the width from CommonUtil.getWidth; a width of
			// 1080 gives 1080 * 300 / 750 = 432. It is set only at inflation, since recycled rows
			// keep these params.
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getWidth(context) * 300 / 750);

			holder.img_bg.setLayoutParams(linearParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//推荐人
		 if(TextUtils.isEmpty(model.getForm())){
			 // TextUtils.isEmpty treats null and "" alike, so both fall back to the fixed
			 // editor-recommendation text; any other value gets the prefix.
			 holder.tv_game_form.setText("来自编辑推荐");
		 }else{
			 holder.tv_game_form.setText("来自" + model.getForm());
		 }
		
		
		holder.tv_name.setText(model.getName());
		// The description is used when it is non-null and non-empty; otherwise the content is
		// shown, even if that is empty too.
		if (model.getDesc() != null && !model.getDesc().equals("")) {
			holder.tv_summary.setText(model.getDesc());
		} else {
			holder.tv_summary.setText(model.getContent());
		}

		if (model.getPic() != null) {
			PhotoUtil.displayWidthsImage(model.getPic(), holder.img_bg);
		}

		// The badge is hidden again for non-"jp" games so a recycled row does not keep it.
		if (model.getArea().equals("jp")) {
			holder.img_jp.setVisibility(View.VISIBLE);
		} else {
			holder.img_jp.setVisibility(View.GONE);
		}

		if (model.getCover() != null) {
			PhotoUtil.displayImage(model.getCover(), holder.img_icon);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.openGameDetail(context, model);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout ly_all;
		public TextView tv_name;
		public TextView tv_summary;
		TextView tv_game_form;
		public ImageView img_bg;
		public ImageView img_icon;
		public ImageView img_jp;// 日区角标
	}

}
