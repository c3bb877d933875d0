/*
 * Shows game categories in a list, with each row holding an icon, the category's nickname and its
 * description. Two view types are declared, each tied to its own row layout, and getView picks the
 * layout from getItemViewType when it inflates a new row. Both new and recycled rows then get the
 * same data binding. Because getItemViewType returns the same type for every position, every row
 * uses the item_game_classify layout.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

/***************************************************
 * 功能描述：游戏分类界面适配器
 ***************************************************/

public class GameClassifylAdapter extends BaseAdapter {
    private List<GameClassifyModel> classList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * View type 0, which maps to the item_game_classify2 layout.
     */
    private final int VALUE_ONE = 0;
    /**
     * View type 1, which maps to the item_game_classify layout.
     */
    private final int VALUE_TWO = 1;

    public GameClassifylAdapter(Context context, List<GameClassifyModel> classList) {
        this.context = context;
        this.classList = classList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read with no null check.
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the model at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        //获取当前位置的布局类型
        int type = getItemViewType(position);

        // Fetched before the type switch because both layouts bind the same three fields.
        final GameClassifyModel model = classList.get(position);

        // New rows get a holder of their own; binding is repeated in each case so the first
        // display already shows data.
        if (convertView == null) {
            //初始化holder
            switch (type) {
                case VALUE_ONE:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_game_classify2, null);
                    holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_game_class_name = (TextView) convertView.findViewById(R.id.tv_game_class_name);
                    holder.tv_game_class_num = (TextView) convertView.findViewById(R.id.tv_game_class_num);
                    convertView.setTag(holder);
                    //进行数据加载
                    PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);
                    holder.tv_game_class_name.setText(model.getNickname());
                    holder.tv_game_class_num.setText(model.getDescribe());
                    break;
                case VALUE_TWO:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_game_classify, null);
                    holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_game_class_name = (TextView) convertView.findViewById(R.id.tv_game_class_name);
                    holder.tv_game_class_num = (TextView) convertView.findViewById(R.id.tv_game_class_num);
                    convertView.setTag(holder);
                    //进行数据加载
                    PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);
                    holder.tv_game_class_name.setText(model.getNickname());
                    holder.tv_game_class_num.setText(model.getDescribe());
                    break;
            }
        } else {
            // A recycled view comes from the same type's pool, so its tag is the holder made for
            // that layout.
            switch (type) {
                case VALUE_ONE:
                    holder = (ViewHolder) convertView.getTag();
                    //进行数据加载
                    PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);
                    holder.tv_game_class_name.setText(model.getNickname());
                    holder.tv_game_class_num.setText(model.getDescribe());
                    break;
                case VALUE_TWO:
                    holder = (ViewHolder) convertView.getTag();
                    PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);
                    holder.tv_game_class_name.setText(model.getNickname());
                    holder.tv_game_class_num.setText(model.getDescribe());
                    break;
            }

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycling pools for the two layouts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so only the item_game_classify layout is inflated.
        return VALUE_TWO;
    }

    private class ViewHolder {
        private ImageView iv_cover;
        private TextView tv_game_class_name;
        private TextView tv_game_class_num;
    }
}
