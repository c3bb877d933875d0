/*
 * Inflates a layout into a wrap-content PopupWindow and shows it centred over a parent view.
 * initPopuWindow must run before showPopuWindow, which uses the window it creates; calling
 * initPopuWindow again replaces both the window and its view.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class MyPopuWindow {
    private PopupWindow popupWindow;
    private View view;

    public static MyPopuWindow newInstance() {
        return new MyPopuWindow();
    }

    public void initPopuWindow(Context context, int resView) {
        view = LayoutInflater.from(context).inflate(resView, null);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The fully transparent background leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showPopuWindow(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Focus and outside-touch flags changed after showing only take effect through the
        // update() call below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
}
