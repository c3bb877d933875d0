/*
 * Fills a photo-picker grid whose first cell is a camera entry and whose later cells show image
 * files from one directory, with mDatas holding names relative to mDirPath. Selection state is
 * kept in Bimp.drr as full "dir/name" paths rather than in the adapter, and each cell's look
 * during binding depends on whether its path is in that list. Tapping a picture toggles its path
 * in Bimp.drr, capped at maxPickNum entries; with a cap of one, a new pick replaces the old one
 * and the whole grid is redrawn.
 */
package com.briratec.momo.getphoto;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.briratec.momo.R;
import com.briratec.momo.utils.Bimp;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.TakePhotoUtil;

import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	private Context context;

	/**
	 * Upper bound on Bimp.drr size, nine unless setMaxPickNum changes it.
	 */
	private int maxPickNum = 9;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath) {
		super(context, mDatas, itemLayoutId, true);
		mDirPath = dirPath;
		this.context = context;
	}

	public void setMaxPickNum(int maxPickNum) {
		this.maxPickNum = maxPickNum;
	}

	@Override
	public void convert(final ViewHolder helper, final String item,
			final int position) {
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// position 0 is the camera entry, pictures start at 1
		if (position == 0) {
			helper.setImageResource(R.id.id_item_image,
					R.drawable.icon_topic_add);
			helper.setSelectedImgVisible(R.id.id_item_select, false);
		} else {

			// Cells are shifted by one for the camera entry, so cell 1 shows mDatas.get(0).
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/"
					+ mDatas.get(position - 1));

			// Membership is tested on the full path, so the same name in another directory counts
			// as a different picture.
			if (Bimp.drr.contains(mDirPath + "/" + mDatas.get(position - 1))) {
				mSelect.setImageResource(R.drawable.pictures_selected);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			} else {
				helper.setImageResource(R.id.id_item_select,
						R.drawable.picture_unselected);
				mImageView.setColorFilter(null);
			}
		}

		// The listener is set again on every bind so it captures this cell's current position and
		// views.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					TakePhotoUtil.takePhoto(context, 0);
				} else {
					if (Bimp.drr.contains(mDirPath + "/"
							+ mDatas.get(position - 1))) {

						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);

						// Only the first equal entry is removed, then the loop stops.
						for (int i = 0; i < Bimp.drr.size(); i++) {
							if (Bimp.drr.get(i).equals(
									mDirPath + "/" + mDatas.get(position - 1))) {
								Bimp.drr.remove(i);
								break;
							}
						}

					} else {

						// Single-pick mode: the old choice may sit in another visible cell, so the
						// whole grid is refreshed instead of updating just this cell.
						if (maxPickNum == 1) {
							Bimp.drr.clear();
							Bimp.drr.add(mDirPath + "/"
									+ mDatas.get(position - 1));
							notifyDataSetChanged();
						} else {

							// Example: with maxPickNum 9 and nine paths already chosen, the tenth
							// tap only shows the limit toast.
							if (Bimp.drr.size() < maxPickNum) {
								Bimp.drr.add(mDirPath + "/"
										+ mDatas.get(position - 1));
								mSelect.setImageResource(R.drawable.pictures_selected);
								mImageView.setColorFilter(Color
										.parseColor("#77000000"));
							} else {
								CommonUtil.showToastShort(context, "最多只能选择"
										+ maxPickNum + "张图片");
							}
						}
					}
				}
			}
		});
	}
}
