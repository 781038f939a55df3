/*
 * Shows a list of Play entries: initView inflates the layout and finds the ListView, then initData
 * builds eleven entries with fixed text and binds them through PlayAdapter. initData uses
 * listView, so it needs initView to have run first; the save and restore hooks keep nothing.
 */
package com.eldero.greenfamily.activity.account;

import android.os.Bundle;
import android.widget.ListView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.PlayAdapter;
import com.eldero.greenfamily.model.Play;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayActivity extends BaseActivity {

	private List<Play> playList = new ArrayList<Play>();
	private ListView listView;
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_play);
		
		listView = (ListView) findViewById(R.id.listView);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		Play play = new Play();
		play.setName("杨澜");
		play.setType("幸福型");
		play.setBegin(new Date());
		play.setEnd(new Date());
		play.setGood(20);
		play.setTitle("周末去看演唱会");
		play.setText("本周六大家一起去国家大剧院看样常会吧，想去的举手!");
		playList.add(play);
		
		// Ten more identical entries follow the first, so the adapter gets 11 rows; each begin and
		// end is the time that entry was built.
		for(int i =0 ;i<10 ;i++){
			Play play1 = new Play();
			play1.setName("BoA");
			play1.setType("动感型");
			play1.setBegin(new Date());
			play1.setEnd(new Date());
			play1.setGood(36);
			play1.setTitle("周末去看演唱会");
			play1.setText("本周六大家一起去国家大剧院看样常会吧，想去的举手!");
			playList.add(play1);
		}
		PlayAdapter adapter = new PlayAdapter(playList,PlayActivity.this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
		
	}

}
