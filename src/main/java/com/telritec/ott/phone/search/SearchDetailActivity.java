/*
 * Hosts a DetailFragment in R.id.content and hands it the movie that SearchActivity put in the
 * launch intent.
 */
package com.telritec.ott.phone.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telritec.ott.common.base.BaseFragmentActivity;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.fragment.DetailFragment;

public class SearchDetailActivity extends BaseFragmentActivity {

	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detail_layout);
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new DetailFragment();
		Bundle bdl = new Bundle(); 
		// Copies the DATA_TRANSLATE extra under the same key into the fragment's arguments; the
		// intent must carry extras, as the one from Switch2Detail does.
		bdl.putSerializable("DATA_TRANSLATE", 
				getIntent().getExtras().getSerializable("DATA_TRANSLATE"));
		fragment.setArguments(bdl);//把选中的影片传递给详情页面
		ft.replace(R.id.content, fragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
