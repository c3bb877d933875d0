/*
 * Lists download entries, each row showing the download's cover image, name and formatted file
 * size, with a delete button. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag and rebinds every field on each call. Delete asks for confirmation in a dialog and, on OK,
 * passes that entry's download data to DownloadHelper.cancleDownload.
 */
package com.briratec.momo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class AdminGameAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DownloadInfo> downloadInfoList;

    public AdminGameAdapter(Context context, List<DownloadInfo> downloadInfoList) {
        this.context = context;
        this.downloadInfoList = downloadInfoList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return downloadInfoList == null ? 0 : downloadInfoList.size();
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
        final DownloadInfo info = downloadInfoList.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its cached
        // ViewHolder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_admin_game, null);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.view_line = (View) convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(), holder.img_cover);
        holder.tv_app_name.setText(info.getDownloadData().getDownloadName());
        holder.tv_file_size.setText(FileUtil.formatFileSize(info.getFileSize()));
        // The divider is hidden only on the last row: with 3 entries, position 2 gives 2 + 1 == 3.
        // Both branches set visibility because a recycled row may carry the other state.
        if (downloadInfoList.size() == (position + 1)) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so a recycled row acts on the entry it now shows,
        // captured in the final info.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ok = context.getString(R.string.ok);
                String cancel = context.getString(R.string.cancel);
                String content = context.getString(R.string.delete_clue_content);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(content);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadHelper.cancleDownload(context, info.getDownloadData());
                    }
                });
                // A null listener on Cancel just closes the dialog without cancelling anything.
                builder.setNegativeButton(cancel, null);
                builder.create().show();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView img_cover;
        View view_line;
        TextView tv_app_name;
        TextView tv_file_size;
        TextView tv_delete;
    }
}
