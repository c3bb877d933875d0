/*
 * Lists the user's collected posts. Each row shows a title, creation time, cover and a category
 * label coloured by post type. Tapping a row opens the post detail screen. While
 * CollectionActivity is in edit mode, a per-row button sends a request to remove the post from the
 * collection. The reply comes back through onBoardCast, which removes the row on status 0. The
 * edit toggle reaches this adapter through hasSelect, registered with setEditorClickListeners,
 * which is separate from the game list's listener.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.activity.CollectionActivity;
import com.briratec.momo.activity.InformationDetailNewActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MtTextView;

import java.util.List;

public class CollectionPostListAdapter extends BaseAdapter implements IResponse,View.OnClickListener,CollectionActivity.EditorClickListeners {
	private List<InformationModel> postList;
	private Context context;
	private AQuery aq;
	private ProgressDialog progressDialog;
	private LayoutInflater inflater;
	private boolean flag = false;

	public CollectionPostListAdapter() {
	}

	/**
	 * The context must be a CollectionActivity, because it is cast to register this adapter for
	 * edit-mode changes.
	 */
	public CollectionPostListAdapter(Context context, List<InformationModel> postList) {
		super();
		this.context = context;
		this.postList = postList;
		aq = new AQuery(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		((CollectionActivity)context).setEditorClickListeners(this);
		
		 progressDialog = new ProgressDialog(context);
	}

	@Override
	public int getCount() {
		return postList == null ? 0 : postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InformationModel model = postList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with the parent and attachToRoot false, so the layout's params
			// apply without adding the row to the list early.
			convertView = inflater.inflate(R.layout.item_information_list, parent, false);
			holder = new ViewHolder();
			holder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.tv_name = (MtTextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
			holder.tv_lable = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The grade view is hidden on every bind, so collected posts never show a grade.
		holder.tv_grade.setVisibility(View.GONE);

		holder.tv_name.setText(model.getTitle().trim());

		// create_time must be a numeric string; anything else throws NumberFormatException while
		// the row is bound.
		holder.tv_time.setText(CommonUtil.stringToDate(Long.parseLong(model.getCreate_time())) + "");


		PhotoUtil.displayWidthsImage(model.getIcon(), holder.img_cover);


		// The whole post model is passed as a Serializable under "information", inside a Bundle
		// stored in the "informationBundle" extra.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InformationDetailNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("information", model);
				intent.putExtra("informationBundle", bundle);
				context.startActivity(intent);

			}
		});


		holder.tv_editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
				// The request carries the post id, the type "post" and the row position, which
				// comes back in the reply.
				CommandHelper.SetCollection(aq, CollectionPostListAdapter.this, model.getPost_id(), "post",position);

			}
		});
		
		holder.tv_lable.setText(model.getCategory());

		// The label colour is chosen by post type. "chaoliu" and "2ch" are green; "xinyouxi",
		// "gonglue" and "shipin" are pink; any other type is blue. For example, "gonglue" gives a
		// pink label.
		if (model.getType().equals("chaoliu") || model.getType().equals("2ch")) {
			holder.tv_lable.setBackground(context.getResources().getDrawable(R.drawable.bg_post_lable_green));
			holder.tv_lable.setTextColor(context.getResources().getColor(R.color.palegreen));
		}else if (model.getType().equals("xinyouxi") || 
				model.getType().equals("gonglue") || 
				model.getType().equals("shipin")) {
			holder.tv_lable.setBackground(context.getResources().getDrawable(R.drawable.bg_post_lable_pink));
			holder.tv_lable.setTextColor(context.getResources().getColor(R.color.pink));
		}else {
			holder.tv_lable.setBackground(context.getResources().getDrawable(R.drawable.bg_post_lable_blue));
			holder.tv_lable.setTextColor(context.getResources().getColor(R.color.blueviolet));
		}
		
		
		// The remove button shows only in edit mode.
		if (flag) {
			holder.tv_editor.setVisibility(View.VISIBLE);
		}else {
			holder.tv_editor.setVisibility(View.GONE);
		}

		return convertView;
	}


	public class ViewHolder {
		RelativeLayout ll_item;
		ImageView img_cover;
		MtTextView tv_name;
		TextView tv_time;
		TextView tv_lable;
		TextView tv_editor;
		TextView tv_grade;
	}

	@Override
	public void doInitFindView() {
	}

	@Override
	public void doInitData() {
	}

	/**
	 * Handles only the collection-URL reply. Status 0 removes the item at the returned position
	 * and refreshes the list. Every status closes the dialog and shows the server message.
	 */
	@Override
	public void onBoardCast(int what, Object... params) {

		// Result of the un-collect request: params are url, message, status, position
		if (what == 1 && params.length > 0) {
			if (params[0].equals(CommandHelper.URL_COLLECTION)) {
				progressDialog.dismiss();
				int status = Integer.parseInt(params[2].toString());
				int position = Integer.parseInt(params[3].toString());
				String msg = params[1].toString();

				if (status == 1) {
					ToastUtil.showShort(context, msg);
					
				}else if (status == 0) {
					postList.remove(position);
					notifyDataSetChanged();
					ToastUtil.showShort(context, msg);
				}else {
					ToastUtil.showShort(context, msg);
					
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Called by CollectionActivity when edit mode changes. Rebinding all rows applies the new
	 * remove-button visibility.
	 */
	@Override
	public void hasSelect(boolean flag) {
		this.flag = flag;
		notifyDataSetChanged();
	}
}
