/*
 * Hosts the group-buy product list fragment, group_spell_list, under a titled screen with a back
 * button. The fragment is added to spell_group_list_container only when the container is empty.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.view.View;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.group.group_spell_list;
import com.umeng.analytics.MobclickAgent;

/**
 * 参加拼团：拼团商品列表（group_spell_list），点击商品进入其拼团详情。
 */
public class SpellGroupListActivity extends BaseActivity {

	@Override
	protected void initView() {
		addContent(R.layout.activity_spell_group_list);
		setTitleText("参加拼团");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// 重建时列表已由FragmentManager恢复
		if (getSupportFragmentManager().findFragmentById(R.id.spell_group_list_container) == null) {
			// Without the check, an activity rebuilt after a configuration change would add a
			// second list on top of the restored one.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.spell_group_list_container, new group_spell_list()).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpellGroupListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpellGroupListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
