/*
 * Shows a prompt dialog sized to 80% of screen width and 40% of screen height over a scaled
 * background image; tapping the bind text dismisses it and then calls the registered
 * OnGoBindClickListener.
 */
package com.briratec.momo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.MyFileUtil;

public class BindPhoneTipDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout rl_dialog;
    private TextView txt_bind;
    
    private OnGoBindClickListener mBindClickListener;
    public interface OnGoBindClickListener {
        void onBindClick(View v);
    }
    
    public BindPhoneTipDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_bind_phone); 
        initDialogView(context);
    }
    
    @SuppressLint({ "NewApi", "CutPasteId" })
    private void initDialogView(Context context) {
        rl_dialog = (RelativeLayout) findViewById(R.id.id_rl_dialog);
        txt_bind = (TextView) findViewById(R.id.id_txt_bind);
        txt_bind.setOnClickListener(this);
        ViewGroup.LayoutParams params = rl_dialog.getLayoutParams();
        // Sizes come from the screen, e.g. a 1080 by 1920 screen gives an 864 by 768 pixel box.
        params.width = CommonUtil.getWidth(context) * 8 / 10;
        params.height = CommonUtil.getHeight(context) * 2 / 5;
        rl_dialog.setLayoutParams(params);
        
        RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) txt_bind.getLayoutParams();
        // Keeps the bind text's bottom gap proportional to the box, e.g. 768 / 15 = 51 pixels with
        // integer division.
        txtParams.bottomMargin = params.height / 15;
        txt_bind.setLayoutParams(txtParams);
        
        // Same id as rl_dialog, so the background lands on the sized box.
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.id_rl_dialog);
        bg.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.icon_tip_bind_phone));
    }
    
    public void setOnGoBindClickListener(OnGoBindClickListener mBindClickListener) {
        this.mBindClickListener = mBindClickListener;
    }
    
    @Override
    public void onClick(View v) {
        // Only taps on the bind text count; the dialog closes before the listener runs, and
        // without a listener it simply closes.
        if(v == txt_bind) {
            dismiss();
            if(mBindClickListener != null) {
                mBindClickListener.onBindClick(v);
            }
        }
    }
}
