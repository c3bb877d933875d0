/*
 * Shows downloaded wallpapers full screen in a ViewPager, starting at the one named by the
 * "imagePath" extra, with pre and next buttons to step between them. doInitData asks
 * DownloadHelper for the downloaded file paths and reverses their order. It then finds the
 * starting image by building that extra's file path from DownloadDao's directory and file name.
 * onPageSelected keeps the buttons in step with the current page, hiding pre on the first page and
 * next on the last.
 */
package com.briratec.momo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.adapter.GameDetailsImagePagerAdapter;
import com.briratec.momo.download.DownloadDao;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看壁纸大图
 *
 */
public class LookWallpagerActivity extends ITMOBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;

    private ViewPager vp_wallpager_image;
    private GameDetailsImagePagerAdapter pagerAdapter;
    private List<DownloadInfo> list;
    private LinearLayout lay_back;

    private TextView tv_title;

    private String imagePath;

    private View pre;
    private View next;
    private int position;

    private PhotoView photoView;

    private List<String> imagePathList;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_look_wallpager );
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        pre = (View)findViewById( R.id.activity_wallpaper_detail_pre );
        next = (View)findViewById( R.id.activity_wallpaper_detail_next );

        vp_wallpager_image = (ViewPager)findViewById( R.id.vp_wallpager_image );
        tv_title = (TextView)findViewById( R.id.tv_title );
        tv_title.setText( getString( R.string.admin_wallpaper));
        lay_back = (LinearLayout)findViewById( R.id.lay_back );
        lay_back.setOnClickListener( this );
        pre.setOnClickListener( this );
        next.setOnClickListener( this );
    }

    @Override
    public void doInitData() {
        imagePath = getIntent().getStringExtra( "imagePath" );

        DownloadDao downloadDao = DownloadService.getDownloadDao();
        // Full path in the form directory, "/", file name; it has to equal a list entry exactly
        // for indexOf below to find it.
        String filePath = downloadDao.getFileDir( imagePath ) + "/"
                + downloadDao.getFileName( imagePath );

        List<String> tempList = DownloadHelper.getDownloadedPathList( this, 3 );

        imagePathList = new ArrayList<String>();
        // Copies the list backwards, so [a, b, c] is shown as c, b, a.
        for (int i = tempList.size() - 1; i >= 0; i--) {
            imagePathList.add( tempList.get( i ) );
        }

        pagerAdapter = new GameDetailsImagePagerAdapter( this, imagePathList );
        vp_wallpager_image.setAdapter( pagerAdapter );

        // The listener is set before setCurrentItem, so a jump to a non-zero index updates the
        // buttons through onPageSelected.
        vp_wallpager_image.setOnPageChangeListener( this );

        int index = imagePathList.indexOf( filePath );
        vp_wallpager_image.setCurrentItem( index );

        // At index 0 the pager is already on that page and reports no page change, so the buttons
        // are set here directly; with a single image both are hidden.
        if (index == 0) { //第一张
            pre.setVisibility( View.GONE );

            if (imagePathList.size() == 1) {
                next.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.activity_wallpaper_detail_pre:

                // Clamped at 0, so pressing pre on the first image leaves the page unchanged.
                int pre = vp_wallpager_image.getCurrentItem() - 1;

                if (pre < 0) {
                    pre = 0;
                }
                vp_wallpager_image.setCurrentItem( pre );
                break;

            case R.id.activity_wallpaper_detail_next:

                int next = vp_wallpager_image.getCurrentItem() + 1;

                // Clamped at the last index; with 4 images next never goes past 3.
                int end = imagePathList.size() - 1;
                if (next > end) {
                    next = end;
                }

                vp_wallpager_image.setCurrentItem( next );

                break;
            case R.id.lay_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged( int state ) {

    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

    }

    @Override
    public void onPageSelected( int index ) {
        // With 3 images, index 0 hides pre, index 2 hides next and index 1 shows both; with a
        // single image index 0 hides both.
        if (index == 0) { //第一张
            pre.setVisibility( View.GONE );
            next.setVisibility( imagePathList.size() == 1 ? View.GONE : View.VISIBLE );
        } else if (index == imagePathList.size() - 1) { //最后一张
            pre.setVisibility( View.VISIBLE );
            next.setVisibility( View.GONE );
        } else {
            pre.setVisibility( View.VISIBLE );
            next.setVisibility( View.VISIBLE );
        }
        this.position = index;
    }
}
