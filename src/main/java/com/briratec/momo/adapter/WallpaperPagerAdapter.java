/*
 * Provides full-screen wallpaper pages for a pager. When the list is set, one page per wallpaper
 * is inflated up front, each with a ScaleImageView and a PhotoView. instantiateItem reuses the
 * prebuilt page and loads the wallpaper's surl into both views through Universal Image Loader.
 * Once the bitmap arrives, it attaches a PhotoViewAttacher for zooming. destroyItem puts both
 * views back on the transparent drawable and detaches the page, which stays in viewList for the
 * next visit.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briratec.momo.R;
import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class WallpaperPagerAdapter extends PagerAdapter {
    /**
     * The shared loader instance that instantiateItem uses for every image request.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;
    /**
     * Holds the models, whose indexes match viewList one for one.
     */
    private List<WallpaperModel> WallpaperList;
    private LayoutInflater inflater;
    /**
     * One prebuilt page per wallpaper, kept for the adapter's whole lifetime.
     */
    private List<View> viewList;


    public WallpaperPagerAdapter(Activity activity, List<WallpaperModel> WallpaperList) {
        this.context = activity;
        inflater = LayoutInflater.from(context);
        setWallpaperList(WallpaperList);
        // Options for every load: the transparent drawable is shown while loading, for an empty
        // URI and on failure. Images are scaled exactly, decoded as RGB_565 (2 bytes per pixel
        // instead of 4), and cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_transparent)
                .showImageForEmptyUri(R.drawable.bg_transparent).showImageOnFail(R.drawable.bg_transparent)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }


    private void setWallpaperList(List<WallpaperModel> WallpaperList) {
        // A null list becomes empty, so getCount returns 0.
        if (WallpaperList == null)
            WallpaperList = new ArrayList<WallpaperModel>();
        this.WallpaperList = WallpaperList;
        viewList = new ArrayList<View>();
        // Builds every page at once: 30 wallpapers give 30 inflated pages held in viewList.
        for (int i = 0; i < WallpaperList.size(); i++) {
            final ViewHolder holder = new ViewHolder();
            View v = inflater.inflate(R.layout.item_wallpaper_detail, null);
            // The holder sits on the page root so instantiateItem and destroyItem can recover its
            // views.
            v.setTag(holder);
            holder.imageView = (ScaleImageView) v
                    .findViewById(R.id.item_wallpaper_image_scale_image_view);
            // Sizing uses the model's width and height, while loading later uses its surl.
            holder.imageView.setImageWidth(WallpaperList.get(i).getWidth());
            holder.imageView.setImageHeight(WallpaperList.get(i).getHeight());

            holder.photoView = (PhotoView) v.findViewById(R.id.item_wallpaper_image_photoview);

            // The image view carries the same holder, so code holding only that view can reach the
            // page's parts.
            holder.imageView.setTag(holder);

            viewList.add(v);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ViewHolder holder = (ViewHolder) view.getTag();
        // Both views go back to the transparent drawable, dropping the loaded image; the page
        // reloads it when it returns.
        holder.imageView.setImageResource(R.drawable.bg_transparent);
        holder.photoView.setImageResource(R.drawable.bg_transparent);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is taken from the prebuilt list, so position must be below the wallpaper count.
        View v = viewList.get(position);
        final ViewHolder holder = (ViewHolder) v.getTag();
        WallpaperModel model = WallpaperList.get(position);

        // Both views load the same URI with the same options.
        imageLoader.displayImage(model.getSurl(), holder.imageView, options);
        imageLoader.displayImage(model.getSurl(), holder.photoView, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The view is null-checked before being cast to a PhotoView.
                        if (view != null) {
                            PhotoView photo = (PhotoView) view;
                            photo.setImageBitmap(loadedImage);
                            // A new attacher is made on each completed load, and the image is
                            // fitted to the center.
                            PhotoViewAttacher mAttacher = new PhotoViewAttacher(photo);
                            mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // Records which page this holder currently shows.
        holder.position = position;
        // The page fills the pager in both directions.
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public int getCount() {
        return WallpaperList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page view itself is the key returned by instantiateItem.
        return arg0 == arg1;
    }

    /**
     * Ties a page to its two image views and its current position.
     */
    public class ViewHolder {
        ScaleImageView imageView;
        PhotoView photoView;
        int position;

        public ScaleImageView getImageView() {
            return imageView;
        }

        public void setImageView(ScaleImageView imageView) {
            this.imageView = imageView;
        }

        public PhotoView getPhotoView() {
            return photoView;
        }

        public void setPhotoView(PhotoView photoView) {
            this.photoView = photoView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * Built in the constructor; it must be set before any page is instantiated.
     */
    protected DisplayImageOptions options;
}
