/*
 * Lets a logged-in user post a topic, with text and optional images, to the zone whose id comes in
 * the ID extra. Picked image paths are read from the shared Bimp.drr: after PhotoPickActivity
 * returns, setData shows either the grid or an empty placeholder. On send, saveBitmap resizes each
 * image and writes it to a file, and addTopic uploads the text with those files. A reply status of
 * 1 sets RESULT_OK and closes the screen, which StrategyListsActivity uses to reload its topics;
 * onDestroy empties Bimp.drr.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.UpdateImgGirdViewAdapter;
import com.briratec.momo.getphoto.PhotoPickActivity;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.utils.Bimp;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//添加话题的类
public class StrategyTopicAddActivity extends ITMOBaseActivity {

    /**
     * Intent extra key for the zone id that StrategyListsActivity passes in.
     */
    public static String ID = "ID";

    @ViewInject(R.id.tv_title_right)
    private TextView imgSend;
    @ViewInject(R.id.ly_topic_add)//没有图片的时候的布局
    private LinearLayout ryNoImg;
    @ViewInject(R.id.gv_topic_add_imgs)//有图片的时候的布局
    private GridView gvImgs;
    @ViewInject(R.id.et_topic_comment)//输入内容
    private EditText etComment;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Looked up by hand in doInitFindView rather than injected.
     */
    private LinearLayout ly_title;
    /**
     * Created by the first setData call that finds images; later calls only notify it.
     */
    private UpdateImgGirdViewAdapter adapter;

    /**
     * Files that saveBitmap builds for the upload; the list is reused and cleared on each send.
     */
    private List<File> listFile;
    private String zhuanqu_id;

    @OnClick({R.id.ly_topic_add, R.id.ll_back, R.id.tv_title_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_topic_add:
                Intent intent = new Intent(this, PhotoPickActivity.class);
                startActivityForResult(intent, REQUEST_IMG);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Login is checked again at send time before addTopic runs.
                if (CommonUtil.isLogin(this))
                    addTopic();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_topic_add);
        ViewUtils.inject(this);
        doInitFindView();
    }

    @SuppressLint("InflateParams")
    @Override
    public void doInitFindView() {
        ly_title = (LinearLayout) findViewById(R.id.ly_title);
        ly_title.setBackgroundColor(UIUtils.getThemeColor());
        tv_title.setText("发话题");
        imgSend.setVisibility(View.VISIBLE);
        zhuanqu_id = getIntent().getStringExtra(ID);
        gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position equal to Bimp.drr.size(), one past the last picked image,
                // opens the picker again; taps on lower positions do nothing here.
                if (position == Bimp.drr.size()) {
                    Intent intent = new Intent(StrategyTopicAddActivity.this, PhotoPickActivity.class);
                    startActivityForResult(intent, REQUEST_IMG);
                }
            }
        });
    }

    //判断，如果有图片就显示有图片的代码布局
    private void setData() {
        // Chooses between the image grid and the empty placeholder by the count in Bimp.drr.
        if (Bimp.drr.size() > 0) {
            gvImgs.setVisibility(View.VISIBLE);
            ryNoImg.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new UpdateImgGirdViewAdapter(StrategyTopicAddActivity.this);
                gvImgs.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
        } else {
            gvImgs.setVisibility(View.GONE);
            ryNoImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交话题
     */
    private void addTopic() {
        // Only a completely empty text is rejected; text made only of spaces still counts as
        // content.
        if (etComment.getText().toString().equals(""))
            CommonUtil.showToastShort(this, "内容不能为空~");
        else {
            KeyBoardUtils.closeKeybord(etComment, StrategyTopicAddActivity.this);
            showProgressDialog("正在提交数据...");
            // Must run before the request so that listFile holds the files to upload.
            saveBitmap();
            //提交数据
            HttpRequestHelper.addStrategyTopic(zhuanqu_id, etComment.getText().toString(), listFile, new IApiCallBack() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    BaseModel info = (BaseModel) JsonUtils.jsonDataListObject(responseInfo.result, BaseModel.class);
                    if (info != null) {
                        // The server message is shown either way; on status 1 the result is set
                        // and the screen finishes first.
                        if (info.getStatus() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        CommonUtil.showToastShort(StrategyTopicAddActivity.this, info.getMsg());
                    } else
                        CommonUtil.showToastShort(StrategyTopicAddActivity.this, "数据解析出错");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    closeProgressDialog();
                    CommonUtil.showToastShort(StrategyTopicAddActivity.this, "请求服务器失败，请重试");
                }
            });
        }
    }

    /**
     * 将图片缓存到本地，并获取上传图片的列表
     */
    private void saveBitmap() {
        if (listFile == null)
            listFile = new ArrayList<>();
        else
            listFile.clear();
        for (int i = 0; i < Bimp.drr.size(); i++) {
            try {
                // Each path is resized, kept in Bimp.bmp and saved under its file name without
                // folder or extension: /a/b/photo.jpg is saved as photo. An IOException skips only
                // that image, so fewer files than were picked may be sent.
                Bitmap bm = Bimp.revitionImageSize(Bimp.drr.get(i));
                Bimp.bmp.add(bm);
                String newStr = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                listFile.add(FileUtil.saveBitmap(this, bm, "" + newStr));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code for PhotoPickActivity, used by both the placeholder tap and the grid's last
     * position.
     */
    public int REQUEST_IMG = 7;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMG && resultCode == RESULT_OK) {//相册
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image selection on leaving, so the next visit starts with no images,
        // then calls FileUtil.deleteDir.
        if (Bimp.drr.size() > 0) {
            Bimp.drr.clear();
            FileUtil.deleteDir();
        }
    }
}
