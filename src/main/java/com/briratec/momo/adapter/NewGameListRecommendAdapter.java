/*
 * Binds GameRecommend entries to tall rows with a name, summary, background picture and cover
 * icon. Each row's height is computed once from the screen size, so two rows together take the
 * screen height minus 101dp. Rows are recycled through a ViewHolder kept in the row's tag.
 * Clicking a row opens GameDetailActivity with the game's id and mid.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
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
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.model.GameRecommend;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/**
 * 最新游戏首页，推荐游戏适配器
 */

public class NewGameListRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<GameRecommend> gameList;
    /**
     * Both sizes are computed once in the constructor, so the row height stays fixed for this
     * adapter even if the screen size changes later.
     */
    private int screenHeight = 0;
    private int heightOf101dp = 0;

    public NewGameListRecommendAdapter(Context context,
                                       List<GameRecommend> gameList) {
        super();
        this.context = context;
        this.gameList = gameList;
        // heightOf101dp holds 101dp converted to pixels.
        screenHeight = CommonUtil.getHeightWithoutStaBar(context);
        // screenHeight excludes the status bar, as returned by CommonUtil.getHeightWithoutStaBar.
        heightOf101dp = CommonUtil.Dp2Px(context, 101);
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameRecommend model = gameList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_newgame_list_recommend, null);
            holder = new ViewHolder();
            holder.ly_all = (LinearLayout) convertView.findViewById(R.id.ly_newgame_recommend);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_main_newgame_recommend_list_name);
            holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_main_newgame_recommend_list_summary);
            holder.img_bg = (ImageView) convertView.findViewById(R.id.img_main_newgame_recommend_list_bg);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_main_newgame_recommend_list_icon);
            // Integer division rounds down. For example, with 1800px available and 101dp = 303px
            // at density 3, each row is (1800 - 303) / 2 = 748px. The params are set only when a
            // row is inflated, which is enough because the value never changes.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenHeight - heightOf101dp) / 2);
            holder.ly_all.setLayoutParams(linearParams);// 每项高度为（可用屏幕高度 - 101dp）的一半
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(model.getName());
        holder.tv_summary.setText(model.getContent());
        // Images are requested only for non-null URLs. The background goes through
        // displayWidthsImage and the icon through displayImage.
        if (model.getPic() != null) {
            PhotoUtil.displayWidthsImage(model.getPic(), holder.img_bg);
        }
        if (model.getCover() != null) {
            PhotoUtil.displayImage(model.getCover(), holder.img_icon);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 最新游戏跳转到游戏详情页
                Intent intent = new Intent(context,
                        GameDetailActivity.class);
                // Both extras are read from the list by position when the click happens, not when
                // the row is bound.
                intent.putExtra("game_id", gameList.get(position).getId());
                intent.putExtra("game_mid", gameList.get(position).getMid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView img_bg, img_icon;
        public TextView tv_name, tv_summary;
        public LinearLayout ly_all;
    }

}
