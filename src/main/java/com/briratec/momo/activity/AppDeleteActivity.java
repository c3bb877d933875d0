/*
 * Shows the installed apps from AppManager in a list for uninstalling, leaving out the
 * com.briratec.momo and com.briratec.preloaded packages. The list is built in doInitData and
 * rebuilt in place when onBoardCast gets code 1000 with a package added or removed action, after
 * which the adapter is notified.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.AppDeleteAdapter;
import com.briratec.momo.utils.app.AppManager;
import com.briratec.momo.utils.app.InstalledAppInfo;

import java.util.List;

public class AppDeleteActivity extends ITMOBaseActivity implements View.OnClickListener {
	private LinearLayout lay_back;
    private ListView lv_app_delete;
	private TextView tv_title;
	private LinearLayout lay_loading;
	private AppDeleteAdapter appAdapter;
	private List<InstalledAppInfo> appList;
	/**
	 * Static; assigned in doInitData and used again for the AppManager lookup when the list is
	 * rebuilt.
	 */
	private static Context context;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_delete);
        doInitFindView();
		doInitData();
    }
    
    public void doInitFindView(){
    	lv_app_delete = (ListView) findViewById(R.id.lv_app_delete);
    	tv_title = (TextView) findViewById(R.id.tv_title);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title.setText(getString(R.string.admin_app_delete));
		lay_back.setOnClickListener(this);
    }
    
    public void doInitData(){
    	context = this;
    	appList = AppManager.getInstalledAppList(context);
        // hide this app and its preloaded companion from the uninstall list
        for(int i=0;i<appList.size();i++){
        	// remove(i--) steps the index back so the item that slides into slot i is checked
        	// next: in [a, momo, preloaded, b], removing momo at 1 moves preloaded to 1, and i
        	// returns to 1 to catch it.
        	if(appList.get(i).getPackageName().equals("com.briratec.momo")||appList.get(i).getPackageName().equals("com.briratec.preloaded"))
        	   appList.remove(i--);
        }
        appAdapter = new AppDeleteAdapter(this, appList);
        lv_app_delete.setAdapter(appAdapter);
        // The list is read synchronously, so the loading view is hidden as soon as the adapter is
        // set.
        lay_loading.setVisibility(View.GONE);
        // If nothing is left after filtering, the ListView is hidden.
        if(appList.size()<=0){
        	lv_app_delete.setVisibility(View.GONE);
        }
    }
    
    public void onBoardCast(int what, Object... params) {
		if (what == 1000) {
			if(params.length>0){
				 System.out.println("AppDeleteActivity DownloadConstant.WHAT_DOWNLOAD");
		         if (params[0].equals("package_removed")||params[0].equals("package_added")) {
		        	 System.out.println("AppDeleteActivity DownloadConstant.ACTION_UPDATE_ALL_DATA");
		        	 // The list object given to the adapter is cleared and refilled, and the two
		        	 // packages are filtered out again, since a fresh list would otherwise show
		        	 // them.
		        	 appList.clear();
		        	 appList.addAll(AppManager.getInstalledAppList(context));
		        	 for(int i=0;i<appList.size();i++){
		        		 if(appList.get(i).getPackageName().equals("com.briratec.momo")||appList.get(i).getPackageName().equals("com.briratec.preloaded"))
		        			 appList.remove(i--);
		        	 }
		        	 appAdapter.notifyDataSetChanged();
		         } 
			 }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reports resume and pause to StatService for page statistics.
	 */
	public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
