/*
 * Fragment whose one wired control, the all-area entry, slides it away and shows MainActivity's
 * main fragment again. Its initData and network callbacks are empty, so it loads nothing. It must
 * be hosted by MainActivity, because the click handler casts the activity to that type.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AreaFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_all_area)
	private TextView allAreaView;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.area_fragment, null);

		// 获取组件
		ViewUtils.inject(this, view);

		// 设置点击事件
		allAreaView.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void initData(Bundle bundle) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {

	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_area:

			// Uses the host's fragment manager, the one holding the main fragment, so showing that
			// fragment and removing this one happen in one transaction.
			FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportManager().beginTransaction();
			MainFragment mainFragment = ((MainActivity) activity).getMainFragment();

			// 添加切换动画
			fragmentTransaction.setCustomAnimations(R.anim.push_in_fromright, R.anim.push_in_fromright,
					R.anim.push_in_fromright, R.anim.push_in_fromright);
			// Show and remove are committed together, with the same slide animation set for all
			// four transition slots.
			fragmentTransaction.show(mainFragment).remove(this).commit();
			break;

		default:
			break;
		}
	}

}
