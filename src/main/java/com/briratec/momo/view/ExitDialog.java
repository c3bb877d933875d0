/*
 * A confirmation dialog with a yes image and a no image, whose taps are forwarded to an
 * OnExitClickListener. onCreate inflates the layout and then initViews looks up the views, wires
 * the clicks and sets the first background. setBackground uses the layout field that initViews
 * fills, so it must not be called before the dialog has been created. Neither button dismisses the
 * dialog; with no listener set, taps do nothing.
 */
package com.briratec.momo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briratec.momo.R;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.MyFileUtil;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private OnExitClickListener mOnPicturesClickListener;
    private RelativeLayout mRelativeLayoutExit;
    private ImageView mImageYes, mImageNo;
    private Context context;

    public ExitDialog(Context context) {
        // The short constructor always applies the app's MyDialog style.
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because findViewById in initViews searches it.
        setContentView(R.layout.dialog_exit);
        initViews();
    }

    @SuppressLint("NewApi")
    public void initViews() {
        mRelativeLayoutExit = (RelativeLayout) findViewById(R.id.rl_exit);
        mImageYes = (ImageView) findViewById(R.id.iv_yes);
        mImageNo = (ImageView) findViewById(R.id.iv_no);

        mImageYes.setOnClickListener(this);
        mImageNo.setOnClickListener(this);

        AnimationUtils.addTouchDrak(mImageYes);
        AnimationUtils.addTouchDrak(mImageNo);

        // Starts on bg_exit1, the same drawable setBackground(1) picks.
        mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yes:
                if (mOnPicturesClickListener != null) {
                    mOnPicturesClickListener.exit();
                }
                break;

            case R.id.iv_no:
                if (mOnPicturesClickListener != null) {
                    mOnPicturesClickListener.cancel();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void setBackground(int tag) {
        // Any tag other than 1, for example 0 or 2, selects bg_exit2.
        if (tag == 1) {
            mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit1));
        } else {
            mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit2));
        }
    }

    public interface OnExitClickListener {
        void exit();

        void cancel();
    }

    /**
     * Replaces any earlier listener; passing null makes both images no-ops again.
     */
    public void setExitClickListener(OnExitClickListener mOnPicturesClickListener) {
        this.mOnPicturesClickListener = mOnPicturesClickListener;
    }
}
