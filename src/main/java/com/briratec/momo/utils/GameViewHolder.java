/*
 * Holds direct references to the views of one game list row so they are looked up once and then
 * reused. It has only public fields and no behavior. DownloadManage reads just tv_download and
 * pb_download, which are copied in from the adapter's own holder type.
 */
package com.briratec.momo.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.view.MyProgressBar;

public class GameViewHolder
{
    public TextView tv_rank;
    
    public TextView tv_name;
    
    public ImageView img_cover;
    
    public TextView tv_tag;
    
    public TextView tv_content;
    
    public View view;
    
    public TextView tv_file_size;
    
    public RatingBar mRatingBarScore;
    
    /**
     * A progress bar that also carries text and a click listener; DownloadManage checks it for
     * null before use everywhere except setPBOpenColor.
     */
    public MyProgressBar pb_download;
    
    public TextView tv_download;

    public TextView tv_download_count;
    
    public ImageView iv_google;
    
    public ImageView iv_game_data;
    
    public ImageView iv_vpn;
    
    public ImageView img_jp, img_country;// flag 日服
    
    public TextView tv_cancleCollect;
    
    public LinearLayout ll_item;
    
    public RelativeLayout rl_item;
    
    public ImageView iv_rank;
    
    public MyProgressBar pb_editor;
    
    public RelativeLayout rl_left;
    
    public View line_top;
    
    public View line_middle;
    
    public View line_bottom;
}
