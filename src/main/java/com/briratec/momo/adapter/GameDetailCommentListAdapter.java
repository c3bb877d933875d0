/*
 * Renders comments from the Cyan SDK for a game, a news item or a video, including nested replies.
 * Each row shows the author's name, the time, the text and an avatar, and a comment that has
 * replies gets a nested list bound to a new adapter of this same class with isMain false. That
 * nested adapter hides avatars and passes on the same type. Tapping a row sends a reply message
 * carrying the comment to the static handler that matches type.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.InformationDetailNewActivity;
import com.briratec.momo.activity.WebViewVideoActivity;
import com.briratec.momo.fragment.GameDetailCommentFragment;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyListView;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 游戏详情评论 适配器
 */
public class GameDetailCommentListAdapter extends BaseAdapter {
    private List<Comment> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * False for adapters built for reply lists, which makes every avatar hidden.
     */
    private boolean isMain = true;//主评论为true 回复为false
    /**
     * Chooses which screen's handler receives reply taps; it must be one of type_game, type_msg or
     * type_video.
     */
    private int type = 0;

    public static int type_game = 0;//游戏评论
    public static int type_msg = 1;//资讯评论
    public static int type_video = 2;//视频评论

    public GameDetailCommentListAdapter(Context context, List<Comment> dataList, int type) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
        // With a null context no inflater is created.
        if (context != null)
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public GameDetailCommentListAdapter(Context context, List<Comment> dataList, boolean isMain, int type) {
        this.isMain = isMain;
        this.context = context;
        this.dataList = dataList;
        this.type = type;
        if (context != null)
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero comments.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        final Comment comment = dataList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_game_detail_comment, null);
            holder = new viewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_game_details_comment_user_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_game_details_comment_user_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_game_details_comment_user_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_game_details_comment_user_content);
            holder.lv_reply = (MyListView) convertView.findViewById(R.id.lv_game_details_comment_replay);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Empty content clears the text.
        if (comment.content != null && !comment.content.equals("")) {

            holder.tv_content.setText(comment.content);
        } else {
            holder.tv_content.setText("");
        }
        // An empty or null nickname blanks the name view so a recycled row shows no old name.
        if (comment.passport.nickname != null && !comment.passport.nickname.equals("")) {
            // A nickname of exactly 11 characters that starts with 1, then 3, 5 or 8, then nine
            // digits, keeps its first seven characters and gets "****" in place of the last four.
            if (comment.passport.nickname.length() == 11 && comment.passport.nickname.toString().matches("[1][358]\\d{9}")) {

                holder.tv_name.setText(comment.passport.nickname.subSequence(0, 7) + "****");
            } else {
                holder.tv_name.setText(comment.passport.nickname);
            }
        } else {
            holder.tv_name.setText("");
        }

        // A create_time of 0 leaves the time view as it is; any other value is formatted through
        // CommonUtil.showLongTime.
        if (comment.create_time != 0) {

            holder.tv_time.setText(CommonUtil.showLongTime(comment.create_time));
        }

        // Avatars show only in top-level lists. Without an image URL the avatar is hidden.
        if (comment.passport.img_url != null && !comment.passport.img_url.equals("")) {
            if (isMain) {
                PhotoUtil.displayImage(comment.passport.img_url, holder.img_icon);
                holder.img_icon.setVisibility(View.VISIBLE);
            } else {
                holder.img_icon.setVisibility(View.GONE);
            }
        } else {
            holder.img_icon.setVisibility(View.GONE);
        }

        // Each bind of a comment with replies makes a new nested adapter over comment.comments, so
        // the reply list nests the same row layout one level down.
        if (comment.comments != null && comment.comments.size() > 0) {
            holder.lv_reply.setVisibility(View.VISIBLE);
            GameDetailCommentListAdapter adapter = new GameDetailCommentListAdapter(context, comment.comments, false, type);
            holder.lv_reply.setAdapter(adapter);
        } else {
            holder.lv_reply.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh Message is built on each tap, with CODE_REPLY_USER as its code and the
                // tapped comment as its payload.
                Message message = new Message();
                message.what = GameDetailCommentFragment.CODE_REPLY_USER;
                message.obj = comment;
                // Only one handler gets the message, picked by type; a type outside the three
                // constants sends nothing.
                if (type == type_game) {
                    GameDetailCommentFragment.gameDetailCommentFragmentHandler.sendMessage(message);
                } else if (type == type_msg) {
                    InformationDetailNewActivity.informaitonDetailsHandler.sendMessage(message);
                } else if (type == type_video) {
                    WebViewVideoActivity.webViewVideoHandler.sendMessage(message);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's avatar, name, time, content and reply-list views so each inflated row looks
     * them up once.
     */
    public class viewHolder {
        private ImageView img_icon;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private MyListView lv_reply;
    }
}
