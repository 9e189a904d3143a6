/*
 * Shows one or more images full-screen in a swipeable pager. The img extra holds either a single
 * image or several separated by commas, and initView splits it into goodImgs. The adapter builds
 * one PictrueFragment per entry and passes along the flag extra.
 */
package com.rennemex.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.fragment.PictrueFragment;
import com.rennemex.app.view.bigpictrue.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 放大图片页
 *
 */
@ContentView(R.layout.activity_show_big_pictrue)
public class ShowBigPictrueActivity extends BusinessBaseActivity {
	
	@ViewInject(R.id.viewPager_show_bigPic)
	private HackyViewPager viewPager;
	
	/**
	 * Never changed here, so the pager always opens on the first image.
	 */
	private int position = 0;
	private List<String> goodImgs;

	private String img;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodImgs = new ArrayList<>();

		flag = getIntent().getBooleanExtra("flag",false);
		img = getIntent().getStringExtra("img");
		
		initView();
	}

	
	@Override
	public void initView() {
		super.initView();

		// Without a comma the whole string is one page; "a.jpg,b.jpg" becomes two pages. Empty
		// pieces between commas are kept, but split drops trailing ones.
		if (!img.contains(",")) {
			goodImgs.add(img);
		} else {
			 String[] imgs = img.split(",");

			for (String s : imgs) {
				goodImgs.add(s);
			}
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
	}

	/**
	 * A state-saving adapter creates fragments on demand and rebuilds each page from goodImgs by
	 * its index.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String showimg = goodImgs.get(position);

			return new PictrueFragment(showimg,flag);
		}

		@Override
		public int getCount() {
			return goodImgs.size();
		}
	}


}
