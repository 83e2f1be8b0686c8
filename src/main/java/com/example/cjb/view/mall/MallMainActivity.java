/*
 * Hosts the mall as four tabs in a RadioGroup, each showing one fragment in fl_content. The main
 * tab shows MallMainFragment, and each other tab shows a MallWebFragment with its own URL.
 * showFragmentByTag hides the attached fragments, reuses the one stored under the tab's tag or
 * creates it through getFragmentByTag, then shows and commits it at once. The header search opens
 * the web screen with the typed query, and back is offered to the visible fragment before the
 * activity finishes.
 */
package com.example.cjb.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.base.CustomerFragment;
import com.example.cjb.view.common.CommonWebActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.ui.input.CommonInput;
import com.welravia.yqz.R;

import java.util.List;

public class MallMainActivity extends CustomerActivity{
	private final String TAG = MallMainActivity.class.getSimpleName();
	
	@ViewInject(R.id.ll_header_left)
	private LinearLayout mLlHeaderLeft;
	
	@ViewInject(R.id.ll_header_right)
	private LinearLayout mLlHeaderRight;
	
	@ViewInject(R.id.rg_tab)
	private RadioGroup mRgTab;
	
	@ViewInject(R.id.input_search)
	private CommonInput mInputSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delGestureToCloseAct();
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mall_main_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLlHeaderRight.setOnClickListener(this);
		mLlHeaderLeft.setOnClickListener(this);
		
		// Web-tab tags join MallWebFragment.TAG with a localized label. Each web tab thus keeps
		// its own fragment, while getFragmentByTag still recognises them through contains.
		mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
					case R.id.rb_main:
						showFragmentByTag(MallMainFragment.TAG);
						break;
					case R.id.rb_category:
						showFragmentByTag(MallWebFragment.TAG + getString(R.string.classify), getString(R.string.mall_category_url));
						break;
					case R.id.rb_shop:
						showFragmentByTag(MallWebFragment.TAG + getString(R.string.shop), getString(R.string.mall_shop_url));
						break;
					case R.id.rb_person_center:
						showFragmentByTag(MallWebFragment.TAG + getString(R.string.pserson_center), getString(R.string.mall_pc_url));
						break;
				}
			}
		});
		
		// Checking the main tab fires the listener above, so the main fragment appears once views
		// are bound.
		mRgTab.check(R.id.rb_main);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.ll_header_left:
				finish();
				break;
			
			case R.id.ll_header_right:
				Intent intent = new Intent(MallMainActivity.this, CommonWebActivity.class);
				// A blank query opens the plain search page. Otherwise the trimmed text is the
				// title and is appended to the search URL; for example, "  shoes " gives title
				// "shoes" and URL search-URL + "shoes".
				if(TextUtils.isEmpty(mInputSearch.getmEt().getText().toString().trim())){
					intent.putExtra("title", getString(R.string.mall_search));
					intent.putExtra("url", getString(R.string.mall_search_url));
				}else {
					intent.putExtra("title", mInputSearch.getmEt().getText().toString().trim());
					intent.putExtra("url", getString(R.string.mall_search_url) + mInputSearch.getmEt().getText().toString().trim());
				}
				startActivity(intent);
				break;
		}
	}
	
	private void showFragmentByTag(String tag){
		showFragmentByTag(tag, null);
	}
	
	private void showFragmentByTag(String tag, String url) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				if(fragments.get(i) != null){
					// Hiding every attached fragment first leaves only the chosen one visible,
					// which onKeyDown relies on to find it.
					ft.hide(fragments.get(i));
				}
			}
			
			if(fragment == null){
				fragment = getFragmentByTag(tag, url);
				ft.add(R.id.fl_content, fragment, tag);
			}
			
			ft.show(fragment);
			// Each switch is pushed on the back stack. executePendingTransactions applies it
			// immediately, so the fragment is attached before this method returns.
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		} else {
			// When the manager reports no fragment list, nothing is hidden, and a fragment already
			// found under the tag is not shown again.
			if(fragment == null){
				fragment = getFragmentByTag(tag, url);
				ft.add(R.id.fl_content, fragment, tag);
				ft.show(fragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
			}
			
			Log.d(TAG, "fragments null!");
		}
	}
	
	public Fragment getFragmentByTag(String tag, String url){
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		// Returns the fragment found under the tag, or else a new one. A tag that neither equals
		// MallMainFragment.TAG nor contains MallWebFragment.TAG yields null.
		if(fragment == null){
			if(tag.equals(MallMainFragment.TAG)){
				fragment = new MallMainFragment();
			}else if(tag.contains(MallWebFragment.TAG)){
				fragment = new MallWebFragment();
				((MallWebFragment)fragment).setUrl(url);
			}
		}
		
		return fragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)  
                && (event.getRepeatCount() == 0)) {  
			// Give the visible fragment a chance to handle back first
			List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (int i = 0; i < fragments.size(); i++) {
					if (fragments.get(i) != null && fragments.get(i).isVisible()) {
						if (fragments.get(i) instanceof CustomerFragment) {
							// The first visible CustomerFragment whose onBackPress returns true
							// consumes the key. Visible fragments of other types are skipped.
							boolean handled = ((CustomerFragment) fragments.get(i)).onBackPress();
							if (handled) {
								return true;
							}
						}
					}
				}
			}
			
            // If no fragment handled back, the activity closes directly instead of popping the
            // back-stack entries.
            finish();
	        return true;
        } 
		
		return super.onKeyDown(keyCode, event);
	}
}
