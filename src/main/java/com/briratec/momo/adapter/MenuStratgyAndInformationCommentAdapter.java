/*
 * Binds GameInfos articles to rows with an icon, title, time, an optional category badge and, in
 * one mode, a score. The constructor's type picks the mode: 1 shows the score with a 14sp title, 2
 * hides it with a 16sp title, and any other value hides it with a 14sp title. A category whose
 * text names the 日服 (Japan server) is colored pink, and any other category is purple. A click
 * opens InformationDetailsActivity with the article's fields, or WebViewVideoActivity for the
 * video types "cnsp" and "shipin". The constructor also adds the adapter to ITMOActivityManager.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.WebViewVideoActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameInfos;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class MenuStratgyAndInformationCommentAdapter extends BaseAdapter implements IResponse {
    private Context context;
    private List<GameInfos> gameList;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime; only 1 and 2 have their own branches in getView.
     */
    private int type;
    /**
     * Refetched from the score view on each bind in mode 2.
     */
    private TextPaint tp;

    public MenuStratgyAndInformationCommentAdapter(Context context,
                                                   List<GameInfos> gameList, int type) {
        super();
        this.context = context;
        this.gameList = gameList;
        this.type = type;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly; position must be a valid index.
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameInfos game = gameList.get(position);
        ViewHolder holder;
        // The holder is created once per inflated row and kept in its tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_classfy_menu_strategy, null);
            holder = new ViewHolder();
            holder.img_game_icon = (ImageView) convertView
                    .findViewById(R.id.img_classfy_menu_comment);
            holder.tv_game_test = (TextView) convertView
                    .findViewById(R.id.img_classfy_menu_score);
            holder.tv_game_title = (TextView) convertView
                    .findViewById(R.id.tv_classfy_menu_comment_title);
            holder.tv_game_time = (TextView) convertView
                    .findViewById(R.id.tv_classfy_menu_comment_time);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets both the score visibility and the title size, so a row recycled from
        // another mode is reset. In mode 1 the score is turned into text by concatenating it with
        // "".
        if (type == 1) {
            holder.tv_game_test.setVisibility(View.VISIBLE);
            holder.tv_game_title.setTextSize(14);
            holder.tv_game_test.setText(game.getScore() + "");
        } else if (type == 2) {
            holder.tv_game_test.setVisibility(View.GONE);
            tp = holder.tv_game_test.getPaint();
            tp.setFakeBoldText(true);
            holder.tv_game_title.setTextSize(16);
        } else {
            holder.tv_game_test.setVisibility(View.GONE);
            holder.tv_game_title.setTextSize(14);
        }
        PhotoUtil.displayImage(game.getIcon(), holder.img_game_icon);

        holder.tv_game_title.setText(game.getTitle());
        holder.tv_game_time.setText(game.getTime());
        // A null category hides the badge. When a category is present, the badge is made visible
        // again, because a recycled row may have hidden it.
        if (game.getCategory() != null) {
            holder.tv_category.setVisibility(View.VISIBLE);
            // The 国服 (China server) guide and review categories get purple, the same colors as the
            // fallback branch below.
            if (game.getCategory().equals("国服攻略") || game.getCategory().equals("国服测评")) {
                holder.tv_category.setBackgroundResource(R.drawable.button_circle_purple_and_white);
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.bt_purple));
            } else if (game.getCategory().equals("日服攻略") || game.getCategory().equals("日服测评")) {
                holder.tv_category.setBackgroundResource(R.drawable.button_circle_pink_and_white);
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                holder.tv_category.setBackgroundResource(R.drawable.button_circle_purple_and_white);
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.bt_purple));
            }
            // The badge text is the category string itself.
            holder.tv_category.setText(game.getCategory());
        } else {
            holder.tv_category.setVisibility(View.GONE);
        }
        // The listener uses the GameInfos captured at bind time, not a fresh lookup by position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视频类型跳转到视频地址url
                if (!game.getType().equals("cnsp") && !game.getType().equals("shipin")) {
                    // getType must not be null, since equals is called on it. Every other type
                    // opens the article detail screen with the detail_* extras.
                    Intent intent = new Intent(context,
                            InformationDetailsActivity.class);
                    intent.putExtra("detail_icon", game.getIcon());
                    intent.putExtra("detail_id", game.getPost_id());
                    intent.putExtra("detail_type", game.getType());
                    intent.putExtra("detail_title", game.getTitle());
                    intent.putExtra("detail_from", game.getFrom());
                    intent.putExtra("detail_content", game.getContent());
                    intent.putExtra("detail_total", game.getTotal());
                    context.startActivity(intent);
                } else {
                    // The video types open a web view on the article's detail URL, passed as
                    // "url".
                    Intent wikiIntent = new Intent(context, WebViewVideoActivity.class);
                    wikiIntent.putExtra("url", game.getDetail_url());
                    wikiIntent.putExtra("icon", game.getIcon());
                    wikiIntent.putExtra("id", game.getPost_id());
                    wikiIntent.putExtra("title", game.getTitle());
                    context.startActivity(wikiIntent);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the row's views. tv_game_test is bound to the score view in the layout.
     */
    public class ViewHolder {
        private ImageView img_game_icon;
        private TextView tv_game_title, tv_game_time, tv_game_test, tv_category;
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == 100) {// 广播行为
            if (params.length > 0) {
                params[0].equals("action_update_all_data");
            }
        }
    }

}
