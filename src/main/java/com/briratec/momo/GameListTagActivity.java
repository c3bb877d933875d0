/*
 * Shows a paged list of games for one tag taken from the starting Intent, fetching each page
 * through CommandHelper.getSearchSubjects and receiving the answer in onBoardCast. doInitData
 * binds an adapter to the shared gameList and requests page 1. Each pull-up on the list bumps
 * pageIndex and requests the next page, whose items are appended to the same list. The answer's
 * what code decides the outcome: 1 appends data, 2 stops further loading, and 3 shows the network
 * error panel, whose refresh button restarts from page 1.
 */
package com.briratec.momo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表页面(标签)
 * 
 */
public class GameListTagActivity extends ITMOBaseActivity implements IResponse, View.OnClickListener, XListView.IXListViewListener {

    /**
     * Intent extra keys: KEY_GAME_TAG carries the tag shown as title and sent as the query, and
     * KEY_GAME_TAG_TYPE carries the search type sent with it.
     */
    public static final String KEY_GAME_TAG = "key_game_tag";
    public static final String KEY_GAME_TAG_TYPE = "key_game_tag_type";

    private XListView xListView;
    private GameListAdapter gameAdapter;
    private List<GameModel> gameList;
    private AQuery aq;
    /**
     * Number of the last page requested, starting at 1; onLoadMore raises it and the error refresh
     * resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private LinearLayout lay_back;
    private TextView tv_tag;
    private String tag;
    private ImageView img_download;

    private RelativeLayout rl_no_data;

    private LinearLayout lay_loading;
    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;

    private String searchType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list_tag);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lay_back = (LinearLayout)findViewById( R.id.lay_back );
        tv_tag = (TextView)findViewById( R.id.tv_tag );

        img_download = (ImageView)findViewById( R.id.img_download );

        rl_no_data = (RelativeLayout)findViewById( R.id.rl_no_data );
        rl_no_data.setVisibility( View.GONE );


        lay_back.setOnClickListener( this );


        lay_loading = (LinearLayout)findViewById( R.id.lay_loading );

        rl_netword_error = (RelativeLayout)findViewById( R.id.rl_netword_error );
        tv_netword_error_refresh = (TextView)findViewById( R.id.tv_netword_error_refresh );
        tv_netword_error_refresh.setOnClickListener( this );

        xListView = (XListView)findViewById( R.id.activity_game_list_tag_xListView );
        xListView.setPullLoadEnable( true );
        // Only pull-up loading is used; pull-down refresh is switched off for this list.
        xListView.setPullRefreshEnable( false );
        xListView.setXListViewListener( this );
    }

    /**
     * Stays true until the first data answer has been logged, so the StatService event fires once
     * per screen rather than once per page.
     */
    private boolean isRefresh = true;

    @Override
    public void doInitData() {
        Intent intent = getIntent();
        tag = intent.getStringExtra( KEY_GAME_TAG );
        searchType = intent.getStringExtra( KEY_GAME_TAG_TYPE );

        tv_tag.setText( tag );

        gameList = new ArrayList<GameModel>();
        gameAdapter = new GameListAdapter( this, gameList );
        xListView.setAdapter( gameAdapter );

        aq = new AQuery( this );
        // Requests page 1; the result arrives asynchronously in onBoardCast.
        CommandHelper.getSearchSubjects( aq, this, tag, searchType, pageIndex, pageSize );

    }

    @Override
    public void onBoardCast( int what, Object... params ) {
        // Runs for every answer, whatever its code: the loading and error panels are hidden and
        // the footer is set back to state 0 before the code is checked.
        if ( lay_loading != null ) {
            lay_loading.setVisibility( View.GONE );
        }
        rl_netword_error.setVisibility( View.GONE );

        xListView.getFooterView().setState( 0 );

        if ( what == 1 && params.length > 0 ) {
            // params[0] holds the page of games and params[3] the key logged with the statistics
            // event.
            List<GameModel> temp = (List<GameModel>)params[0];
            String key = (String)params[3];

            if(temp != null){
                // Pages are appended, never replacing earlier ones, so the list grows with each
                // onLoadMore; a null page leaves it unchanged.
                gameList.addAll( temp );
                gameAdapter.notifyDataSetChanged();
            }

            // The empty panel appears only when the whole list is still empty, for example when
            // page 1 returned nothing.
            if(gameList.size()<=0){
                rl_no_data.setVisibility( View.VISIBLE );
            }

            if(isRefresh){ // 只用于刷新的时候，计数

                StatService.onEvent(this, "id_game_list", key , 1);
                isRefresh = false;
            }
        }

        if ( what == 2 ) {
            xListView.setPullLoadEnable( false );
        }

        if ( what == 3 ) {
            rl_netword_error.setVisibility( View.VISIBLE );
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so the first pull-up after page 1 asks for page 2.
        pageIndex++;
        CommandHelper.getSearchSubjects( aq, this, tag, searchType, pageIndex, pageSize );

    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {

            case R.id.tv_netword_error_refresh:
                pageIndex = 1;
                // Clearing the list before refetching page 1 keeps items that were already shown
                // from appearing twice.
                gameList.clear();
                gameAdapter.notifyDataSetChanged();
                CommandHelper.getSearchSubjects( aq, this, tag, searchType, pageIndex, pageSize );
                break;


            case R.id.lay_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the shared media player whenever this screen stops.
        ITMOMediaPlayer.getInstance().stop();
    }
}
