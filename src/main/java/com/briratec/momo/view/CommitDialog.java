/*
 * Dialog that collects a contact name and a QQ value. On the commit button it passes both to
 * OnCommitClickListener, or shows a toast instead when either is empty.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briratec.momo.R;
import com.briratec.momo.utils.ToastUtil;

public class CommitDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText et_contacts;
    private EditText et_qq;
    private Button mButtonCommit;
    private Context context;
    private OnCommitClickListener listener;

    public CommitDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CommitDialog(Context context) {
        // Uses R.style.MyDialog as the theme when none is given.
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commit);
        // Views exist only after setContentView, so the fields stay null until the dialog is first
        // created.
        initViews();
    }

    public void initViews() {
        et_contacts = (EditText) findViewById(R.id.et_contacts);
        et_qq = (EditText) findViewById(R.id.et_qq);
        mButtonCommit = (Button) findViewById(R.id.btn_commit);
        mButtonCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // With no listener set, commit does nothing, not even the empty-field check.
                if (listener != null) {
                    String contacts = et_contacts.getText().toString();
                    String qq = et_qq.getText().toString();
                    // Only length is checked, so a field holding just spaces counts as filled.
                    if(null == contacts || null == qq || contacts.length() <= 0 || qq.length() <=0){
                        ToastUtil.showShort(context, "联系人和QQ都不能为空~！");
                    } else {
                        // The dialog is not dismissed here after a successful commit.
                        listener.commit(et_contacts.getText().toString(), et_qq.getText().toString());
                    }
                }
                break;

            default:
                break;
        }
    }

    public void setOnCommitClickListener(OnCommitClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommitClickListener {
        void commit(String name, String qq);
    }
}
