/*
 * Collects up to six filter choices for a list screen and returns them. Each row opens
 * FilterDetailActivity with that row's option list and the last position chosen there. The reply
 * sets the row's text and updates the stored positions. Confirm maps each row's shown text back to
 * an option and returns the matched values as a Bundle under "map", with result code 0 and the
 * caller's "type_from" tag. Cancel and clear finish without setting a result.
 */
package com.mimevo.zhaomian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.Filter;
import com.mimevo.zhaomian.bean.FilterEntity;
import com.mimevo.zhaomian.view.Filter_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

	private TextView makesureView;
	private TextView cancelView;
	private LinearLayout clearLayout;
	private Filter filter;
	private Filter_item storageView;
	private Filter_item originView;
	private Filter_item typeView;
	private Filter_item colorLevelView;
	private Filter_item lengthView;
	private Filter_item micronView;
	private Map<String, String> filterParams;
	/**
	 * Request codes tell onActivityResult which row a detail reply belongs to.
	 */
	private static final int REQ_STORAGE = 0;
	private static final int REQ_ORIGIN = 1;
	private static final int REQ_TYPE = 2;
	private static final int REQ_COLOR_LEVEL = 3;
	private static final int REQ_LENGTH = 4;
	private static final int REQ_MICRON = 5;
	private int fromType;
	/**
	 * Last chosen index for each row, handed back to the detail screen. Each stays -1 until a
	 * reply supplies one.
	 */
	private int storagePos = -1, originPos = -1, typePos = -1, colorLevelPos = -1, lengthPos = -1, micronPos = -1;
	private ArrayList<FilterEntity> originList = new ArrayList<FilterEntity>();
	private ArrayList<FilterEntity> storageList = new ArrayList<FilterEntity>();
	private ArrayList<FilterEntity> typeList = new ArrayList<FilterEntity>();
	private ArrayList<FilterEntity> colorLevelList = new ArrayList<FilterEntity>();
	private ArrayList<FilterEntity> lengthList = new ArrayList<FilterEntity>();
	private ArrayList<FilterEntity> micronList = new ArrayList<FilterEntity>();
	/**
	 * The caller receives the chosen filters in its onActivityResult under request code 0.
	 */
	public static void start(Activity from, int which, Filter filterData) {
		Intent intent = new Intent(from, FilterActivity.class);
		intent.putExtra("type_from", which);
		intent.putExtra("filter_data", filterData);
		from.startActivityForResult(intent, 0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_filter;
	}
	
	@Override
	public void initViews() {
		Intent intent = getIntent();
		fromType = intent.getIntExtra("type_from", -1);
		// The filter extra must be present, since its entity lists replace the empty lists
		// declared above.
		filter = (Filter) intent.getSerializableExtra("filter_data");
		originList = filter.entity.DIC_ORIGIN_AREA;
		storageList = filter.entity.DIC_STORE_AREA;
		typeList = filter.entity.DIC_MHLX;
		colorLevelList = filter.entity.DIC_ZTYSJ;
		lengthList = filter.entity.DIC_ZTCD;
		micronList = filter.entity.DIC_MKL;
		filterParams = new HashMap<String, String>();
		clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
		cancelView = (TextView) findViewById(R.id.cancel);
		makesureView = (TextView) findViewById(R.id.makesure);
		storageView = (Filter_item) findViewById(R.id.storage);
		originView = (Filter_item) findViewById(R.id.origin);
		typeView = (Filter_item) findViewById(R.id.type);
		colorLevelView = (Filter_item) findViewById(R.id.color_level);
		lengthView = (Filter_item) findViewById(R.id.length);
		micronView = (Filter_item) findViewById(R.id.micron);
		clearLayout.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		makesureView.setOnClickListener(this);
		storageView.setOnClickListener(this);
		originView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		colorLevelView.setOnClickListener(this);
		lengthView.setOnClickListener(this);
		micronView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.ll_clear:
			finish();
			break;
		case R.id.makesure:
			// Matching is by display name. Storage and origin send the option's code, type sends
			// its id, and the other three send the name itself. If several options share a name
			// the last one wins, and a row whose text matches nothing adds no key.
			for (FilterEntity item : storageList) {
				if (item.dataName.equals(storageView.getWhat())) {
					filterParams.put("storage", item.code);
				}
			}
			for (FilterEntity item : originList) {
				if (item.dataName.equals(originView.getWhat())) {
					filterParams.put("origin", item.code);
				}
			}
			for (FilterEntity item : typeList) {
				if (item.dataName.equals(typeView.getWhat())) {
					filterParams.put("type", item.id);
				}
			}
			for (FilterEntity item : colorLevelList) {
				if (item.dataName.equals(colorLevelView.getWhat())) {
					filterParams.put("color_level", item.dataName);
				}
			}
			for (FilterEntity item : lengthList) {
				if (item.dataName.equals(lengthView.getWhat())) {
					filterParams.put("length", item.dataName);
				}
			}
			for (FilterEntity item : micronList) {
				if (item.dataName.equals(micronView.getWhat())) {
					filterParams.put("micron", item.dataName);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("type_from", fromType);
			Bundle bundle = new Bundle();
			// Only rows that matched an option become keys in the returned bundle.
			for (String key : filterParams.keySet()) {
				bundle.putString(key, filterParams.get(key));
			}
			intent.putExtra("map", bundle);
			setResult(0, intent);
			finish();
			break;
		case R.id.storage:
			FilterDetailActivity.start(FilterActivity.this, storageList, REQ_STORAGE, storagePos);
			break;
		case R.id.origin:
			FilterDetailActivity.start(FilterActivity.this, originList, REQ_ORIGIN, originPos);
			break;
		case R.id.type:
			FilterDetailActivity.start(FilterActivity.this, typeList, REQ_TYPE, typePos);
			break;
		case R.id.color_level:
			FilterDetailActivity.start(FilterActivity.this, colorLevelList, REQ_COLOR_LEVEL, colorLevelPos);
			break;
		case R.id.length:
			FilterDetailActivity.start(FilterActivity.this, lengthList, REQ_LENGTH, lengthPos);
			break;
		case R.id.micron:
			FilterDetailActivity.start(FilterActivity.this, micronList, REQ_MICRON, micronPos);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply without an intent changes nothing.
		if (data != null) {
			String what = data.getStringExtra("data");
			// Each position is read with its current value as the default. A reply only needs the
			// key for its own row, and the others stay as they were.
			storagePos = data.getIntExtra("storage_position", storagePos);
			originPos = data.getIntExtra("origin_position", originPos);
			typePos = data.getIntExtra("type_position", typePos);
			colorLevelPos = data.getIntExtra("color_position", colorLevelPos);
			lengthPos = data.getIntExtra("length_position", lengthPos);
			micronPos = data.getIntExtra("micron_position", micronPos);
			// The request code, not the reply, decides which row shows the returned text.
			switch (requestCode) {
			case REQ_STORAGE:
				storageView.setWhat(what);
				break;
			case REQ_ORIGIN:
				originView.setWhat(what);
				break;
			case REQ_TYPE:
				typeView.setWhat(what);
				break;
			case REQ_COLOR_LEVEL:
				colorLevelView.setWhat(what);
				break;
			case REQ_LENGTH:
				lengthView.setWhat(what);
				break;
			case REQ_MICRON:
				micronView.setWhat(what);
				break;
			}
		}
	}
}
