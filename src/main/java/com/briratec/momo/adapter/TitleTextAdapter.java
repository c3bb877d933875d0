/*
 * Shows a row of tag titles in a RecyclerView and keeps one of them marked as picked. Each
 * InformationTag carries its own pick flag. onBindViewHolder colors the title by that flag and
 * records the picked position in positionPick. A tap calls setItemPick, which moves the flag and
 * rebinds only the rows that changed, then notifies the optional OnRecyclerItemClick listener.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.UIUtils;

import java.util.List;

public class TitleTextAdapter extends RecyclerView.Adapter<TitleTextAdapter.TagViewHolder> {

    private List<InformationTag> list;
    private Context context;

    /**
     * Both colors are read once, when the adapter is created, and reused for every bind.
     */
    private int COLOR_TEXT_PICK = UIUtils.getThemeColor();
    private int COLOR_TEXT_UNPICK = UIUtils.getTextDefaultColor();

    //记录当前选中的位置
    private int positionPick = 0;

    private OnRecyclerItemClick onRecyclerItemClick;

    public TitleTextAdapter(Context context, List<InformationTag> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws every row; positionPick keeps its old value until a
     * picked item is bound again.
     */
    public void setData(List<InformationTag> list) {
        this.list = list;
        //notifyDataSetChanged()这个方法用于对数据集合进行了改变的时候，刷新列表。
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 将数据与itemView绑定
     * 每个item展示时，会被调用（可能重新利用之前的ViewHolder对象和View，避免创建）
     * 在这个函数中，需要把数据要相应的位置（position）上显示出来，也就是item显示什么内容。
     *
     * @param holder   当前用于展示item的视图的持有者
     * @param position 这个item在RecyclerView中的位置
     */
    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        // An empty or null name is shown as the fixed placeholder text instead of a blank cell.
        if (TextUtils.isEmpty(list.get(position).getName())) {
            holder.tvTitle.setText("无");
        } else {
            holder.tvTitle.setText(list.get(position).getName());
        }
        if (list.get(position).isPick()) {
            // Binding a picked row also syncs positionPick, so pick flags set on the list from
            // outside are tracked once that row is shown.
            positionPick = position;
            holder.tvTitle.setTextColor(COLOR_TEXT_PICK);
        } else {
            holder.tvTitle.setTextColor(COLOR_TEXT_UNPICK);
        }
        //绑定点击事件
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and setItemPick runs before the
                // listener, so the listener sees the new pick already applied.
                setItemPick(position);
                if (onRecyclerItemClick != null) {
                    onRecyclerItemClick.onClick(position);
                }
            }
        });
    }

    /**
     * 创建包含item视图的ViewHolder，只需要把实例化的布局文件传送到TagViewHolder的构造函数中。
     */
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_text_title,
                parent, false);
        return new TagViewHolder(v);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public TagViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setItemPick(int position) {
        // Calls with a null list or an out-of-range position are logged and ignored.
        if (list == null || position < 0 || position >= list.size()) {
            Log.e("TitleTextAdapter----", "数组为空或者数组越界");
            return;
        }
        // Nothing changes when position is positionPick and still picked. Every other picked item
        // is cleared before the new one is set, so one item stays picked. Each notifyItemChanged
        // rebinds only that row.
        if (position != positionPick || !list.get(position).isPick()) {
            // Example: with three tags and tag 0 picked, setItemPick(2) clears tag 0 and rebinds
            // row 0, then sets tag 2, rebinds row 2 and stores 2 in positionPick; calling
            // setItemPick(2) again changes nothing.
            for (int i = 0; i < list.size(); i++) {
                if (i != position && list.get(i).isPick()) {
                    list.get(i).setPick(false);
                    //接收adapter绑定的item标识符位置为参数的itemView更新UI显示，position为itemView标识
                    notifyItemChanged(i);
                }
            }

            list.get(position).setPick(true);
            notifyItemChanged(position);

            positionPick = position;
        }
    }

    /**
     * Passing null removes the listener; taps then only move the pick.
     */
    public void setOnRecyclerItemClick(OnRecyclerItemClick onRecyclerItemClick) {
        this.onRecyclerItemClick = onRecyclerItemClick;
    }

    public interface OnRecyclerItemClick {
        void onClick(int position);
    }
}
