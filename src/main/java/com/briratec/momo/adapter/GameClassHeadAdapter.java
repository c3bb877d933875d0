/*
 * Binds game categories to a header showing at most four entries, each with an icon, a name and a
 * description. The constructor that takes a list registers the adapter with the
 * ITMOActivityManager singleton as an IResponse. All three IResponse callbacks here are empty. The
 * context-only constructor starts with an empty list and does not register.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class GameClassHeadAdapter extends BaseAdapter implements IResponse {

    private LayoutInflater inflater;
    private Context context;
    private List<GameClassifyModel> classList;

    public GameClassHeadAdapter(Context context, List<GameClassifyModel> relatedList) {
        this.context = context;
        this.classList = relatedList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registration happens only in this constructor; the other one skips it.
        ITMOActivityManager.getInstance().add(this);
    }

    public GameClassHeadAdapter(Context context) {
        this.context = context;
        this.classList = new ArrayList<GameClassifyModel>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Caps the rows at four; with 7 categories the count is 4, so getView only sees positions
        // 0–3 and the rest are never shown.
        if (classList.size() <= 4) {
            return classList.size();
        } else
            return 4;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the category model.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final GameClassifyModel model = classList.get(i);
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_game_classify2, null);
            holder = new ViewHolder();

            holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);//图标
            holder.tv_game_class_name = (TextView) view.findViewById(R.id.tv_game_class_name);//游戏名字
            holder.tv_game_class_num = (TextView) view.findViewById(R.id.tv_game_class_num);//下载数量


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rebound on every call so a recycled row shows this category's icon and texts.
        PhotoUtil.displayImage(model.getIcon(), holder.iv_cover);

        holder.tv_game_class_name.setText(model.getNickname());
        // This view receives the model's describe text.
        holder.tv_game_class_num.setText(model.getDescribe());

        return view;
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(int action, Object... objs) {
    }

    /**
     * Holds the three child views of item_game_classify2, found once per inflated row and reused
     * through the tag.
     */
    public class ViewHolder {
        ImageView iv_cover;//图标
        TextView tv_game_class_name;//游戏名字
        TextView tv_game_class_num;//下载数量
    }
}
