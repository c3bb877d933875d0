/*
 * Supplies the three pages of the collection screen. Each page is created on demand from its
 * position, together with the content type that page should load.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.CollectionGameFragment;
import com.briratec.momo.fragment.CollectionInforFragment;
import com.briratec.momo.fragment.CollectionTopicFragment;

import java.util.List;

public class CollectionPagersAdapter extends FragmentPagerAdapter {  
	private List<Fragment> list;  
    private Context context;  
    /**
     * Type strings indexed by page position and handed to each fragment's newInstance.
     */
    private String[] type={"game","post","topic_type"};
      
    public CollectionPagersAdapter(Context context,FragmentManager fm,List<Fragment> list) {  
            super(fm);  
            this.context=context;  
    }  
      
    public CollectionPagersAdapter(FragmentManager fm,List<Fragment> list) {  
        super(fm);  
        this.list=list;  
    }  
  
    @Override  
    public Fragment getItem(int position) {  
    	
        // Position 0 maps to the game fragment, 1 to the post fragment and 2 to the topic
        // fragment. getCount returns 3, so the pager asks only for these positions and the null
        // branch is never reached.
        return position == 0 ? CollectionGameFragment.newInstance(type[position]) : position == 1 ? CollectionInforFragment.newInstance(type[position]) : position == 2 ? CollectionTopicFragment.newInstance(type[position]) : null;
    } 
	@Override
	public int getCount() {
		return 3;
	}  
}
