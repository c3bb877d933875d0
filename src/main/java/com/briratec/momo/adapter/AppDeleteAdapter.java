/*
 * Lists installed apps for removal, each row showing the app's icon with rounded corners, its
 * name, version, the size of its package file and an uninstall button. The icon and package path
 * are looked up by package name through the PackageManager on every bind; recycled rows are reused
 * through a ViewHolder in the view's tag. The button hands the package name to
 * CommonUtil.uninstallApk.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.ImageUtil;
import com.briratec.momo.utils.app.InstalledAppInfo;

import java.io.File;
import java.util.List;

public class AppDeleteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InstalledAppInfo> appList;

    public AppDeleteAdapter(Context context, List<InstalledAppInfo> appList) {
        this.context = context;
        this.appList = appList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return appList == null ? 0 : appList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InstalledAppInfo info = appList.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its cached
        // ViewHolder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_app_delete, null);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.tv_version_name = (TextView) convertView.findViewById(R.id.tv_version_name);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置应用图标
        PackageManager packageManager= context.getPackageManager();
        // If the package is no longer installed, the exception is only logged and the icon and size
        // views keep whatever they showed before.
        try {
            Drawable drawable = packageManager.getApplicationIcon(info.getPackageName());
            Bitmap bitmap;
            // A BitmapDrawable already holds a bitmap; any other drawable must be drawn into a new
            // one.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            } else {
                // Intrinsic sizes can be -1 for drawables without a natural size, and createBitmap
                // rejects sizes below 1, so each side is raised to at least 1 pixel.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bounds must cover the whole canvas or the drawable would draw at its default
                // size.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            Bitmap bit = ImageUtil.getRoundedCornerBitmap(bitmap);
            holder.img_cover.setImageBitmap(bit);
            // The size shown is that of the installed package file.
            holder.tv_file_size.setText(FileUtil.formatFileSize((int) new File(
                    packageManager.getApplicationInfo(info.getPackageName(), 0).sourceDir).length()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.tv_app_name.setText(info.getName());
        holder.tv_version_name.setText(info.getVersion());
        // A new listener is set on every bind so a recycled row uninstalls the package it now
        // shows.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.uninstallApk(context, info.getPackageName());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView img_cover;
        TextView tv_app_name;
        TextView tv_file_size;
        TextView tv_version_name;
        TextView tv_delete;
    }
}
