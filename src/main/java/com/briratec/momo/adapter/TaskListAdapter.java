/*
 * Binds a list of TaskModel rows into item_task views and turns taps into messages for whoever
 * owns the Handler. Tapping a row posts a message with what 88 and the task's mid. Tapping the
 * editor view shows a progress dialog and calls CommandHelper.getAward with this adapter as the
 * IResponse. onBoardCast then closes the dialog, shows the returned text as a toast, and posts
 * what 99 when the status is 1. The full constructor sets the list, Handler, AQuery and dialog,
 * and every row shares them.
 */
package com.briratec.momo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.TaskModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;

import java.util.List;

public class TaskListAdapter extends BaseAdapter implements IResponse {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied; getCount and getView read it directly, so changes
     * to it show only after notifyDataSetChanged.
     */
    private List<TaskModel> taskList;
    /**
     * Receives the row-tap message (what 88) and the award-success message (what 99); it must be
     * non-null whenever a row is tapped or an award reply arrives.
     */
    private Handler mHandler;
    private AQuery aq;
    /**
     * A single dialog is shared by all rows: an editor tap shows it and the award reply in
     * onBoardCast dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Leaves every field null; getCount then reports 0, but getView and the callbacks need the
     * full constructor.
     */
    public TaskListAdapter() {
    }

    public TaskListAdapter(Context context, List<TaskModel> taskList, Handler mHandler) {
        this.context = context;
        this.taskList = taskList;
        this.mHandler = mHandler;
        aq = new AQuery(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registers this adapter with the ITMOActivityManager singleton.
        ITMOActivityManager.getInstance().add(this);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public int getCount() {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TaskModel model = taskList.get(position);
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task, null);
            holder = new ViewHolder();
            holder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_award = (TextView) convertView.findViewById(R.id.tv_award);
            holder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
            holder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
            // The text and colors that the layout gives tv_task are saved once per inflated view.
            // A recycled view that was switched to the finished look for status 2 can then get its
            // original look back for status 0.
            holder.taskText = holder.tv_task.getText();
            holder.taskColors = holder.tv_task.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoUtil.displayImage(model.getIcon(), holder.img_cover);
        holder.tv_taskName.setText(model.getMname());
        holder.tv_award.setText("+" + model.getAward() + "爱萌币");
        // Listeners are set again on every bind because the view may be recycled from another row;
        // each closure captures this row's model.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What 88 carries the task's mid as obj; the Handler's owner decides what to do
                // with it.
                Message mMessage = new Message();
                mMessage.obj = model.getMid();
                mMessage.what = 88;
                mHandler.sendMessage(mMessage);
            }
        });
        holder.tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("正在加载...");
                progressDialog.show();
                // The reply comes back through onBoardCast, which dismisses the dialog.
                CommandHelper.getAward(aq, TaskListAdapter.this, model.getMid());
            }
        });

        // Status picks which of tv_task and tv_editor is visible. 0 shows tv_task with its
        // original look, 1 shows only tv_editor, and 2 shows tv_task as finished in the no-click
        // color. Any other value keeps the visibility and text left from the view's previous row.
        int status = model.getStatus();
        if (status == 0) {
            holder.tv_task.setVisibility(View.VISIBLE);
            holder.tv_editor.setVisibility(View.GONE);
            holder.tv_task.setText(holder.taskText);
            holder.tv_task.setTextColor(holder.taskColors);
        } else if (status == 1) {
            holder.tv_task.setVisibility(View.GONE);
            holder.tv_editor.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            holder.tv_task.setVisibility(View.VISIBLE);
            holder.tv_editor.setVisibility(View.GONE);
            holder.tv_task.setText("已完成");
            holder.tv_task.setTextColor(context.getResources().getColor(R.color.main_btn_color_no_click));
        }

        return convertView;
    }


    /**
     * Caches the child views found once per inflated layout, plus tv_task's original text and
     * colors.
     */
    public class ViewHolder {
        ImageView img_cover;
        TextView tv_taskName;
        TextView tv_award;
        TextView tv_editor;
        TextView tv_task;
        RelativeLayout ll_item;
        CharSequence taskText;
        ColorStateList taskColors;
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == 1) {
            // Only replies for the award URL are handled. params[1] is the message text and
            // params[2] the status, parsed as an int, so a non-numeric status throws
            // NumberFormatException.
            if (params.length > 0 && params[0].equals(CommandHelper.URL_MISSION_GETAWARD)) {
                progressDialog.dismiss();
                int status = Integer.parseInt(params[2].toString());
                String msgs = params[1].toString();
                if (status == 1) {
                    Message mMessage = new Message();
                    // What 99 tells the Handler's owner that the award succeeded and carries no
                    // payload; every status value still shows msgs as a toast.
                    mMessage.what = 99;
                    mHandler.sendMessage(mMessage);
                    ToastUtil.showShort(context, msgs);
                } else if(status == 0){
                    ToastUtil.showShort(context, msgs);
                }else {
                    ToastUtil.showShort(context, msgs);
                }
            }
        }
    }

}
