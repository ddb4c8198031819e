/*
 * Lets the user view and edit profile and company details. initViews wires a three-wheel
 * province/city/district picker, a company-type radio group and a save action in the header, then
 * requests the current user's info, which onSuccess copies into the form. The picker keeps its
 * choice in fields from BaseAddAddressActivity: a province change reloads cities, which reloads
 * districts, and the confirm button writes the three names into the region text.
 */
package com.mimevo.zhaomian.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseAddAddressActivity;
import com.mimevo.zhaomian.bean.User;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.mimevo.zhaomian.view.address.OnWheelChangedListener;
import com.mimevo.zhaomian.view.address.WheelView;
import com.mimevo.zhaomian.view.address.adapters.ArrayWheelAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends BaseAddAddressActivity implements View.OnClickListener, OnWheelChangedListener {

	private HeadView headView;
	EditText nicknameEdit;//联系人
	EditText emailEdit;//邮箱
	EditText landlineEdit;//联系电话
	EditText faxEdit;//传真
	EditText companyEdit;//公司名称
	EditText legalPersonEdit;//法人代表
	EditText addressEdit;//通讯地址
	EditText webAddrEdit;//公司网站
	TextView regionText;//所在地区 省/市/区
	String province, city, town;

	int selectedType;//单位类型
	TextView typeText;
	LinearLayout typeLayout;
	private RadioGroup typeGroup;

	private LinearLayout addressView;
	private LinearLayout addressTop;
	private WheelView provinceWv;
	private WheelView cityWv;
	private WheelView areaWv;
	private Button confirmButton;

	RequestCallBack<String> callback = new PersonalInfoSaveCallback(this);

	@Override
	public int getLayoutId() {
		return R.layout.activity_presonal_info;
	}

	@Override
	public void initViews() {
		// The wheel fields must be found before bindWheelListeners and initAddressPicker
		// dereference them.
		findWheelViews();
		bindWheelListeners();
		initAddressPicker();
		headView = (HeadView) findViewById(R.id.headview);
		nicknameEdit = (EditText) findViewById(R.id.ed_linkman);
		emailEdit = (EditText) findViewById(R.id.ed_email);
		landlineEdit = (EditText) findViewById(R.id.ed_tel);
		faxEdit = (EditText) findViewById(R.id.ed_fax);
		companyEdit = (EditText) findViewById(R.id.ed_company);
		legalPersonEdit = (EditText) findViewById(R.id.ed_corporation);
		addressEdit = (EditText) findViewById(R.id.ed_mailing_address);
		webAddrEdit = (EditText) findViewById(R.id.ed_website);
		regionText = (TextView) findViewById(R.id.tv_place);
		regionText.setOnClickListener(this);
		addressView = (LinearLayout) findViewById(R.id.ll_address_view);
		addressTop = (LinearLayout) findViewById(R.id.ll_top_of_address);
		addressTop.setOnClickListener(this);

		//单位类型
		typeText = (TextView) findViewById(R.id.tv_company_type);
		typeText.setOnClickListener(this);
		typeLayout = (LinearLayout) findViewById(R.id.ll_company_type);
		typeGroup = (RadioGroup) findViewById(R.id.rg_company_type);
		typeGroup.setOnCheckedChangeListener(new PersonalInfoTypeListener(this));

		headView.setNextText("保存");
		headView.setNextClickListener(new PersonalInfoSaveListener(this));

		//加载当前用户信息
		getData(String.format("http://www.trade-portal.example/api/user/info?userId=%s", PrefsUtil.getString(context, "user_id", null)));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The response body is parsed with Gson; the success flag decides between filling the form
		// and showing the server's message.
		User user = GsonHolder.getGson().fromJson(responseInfo.result, User.class);
		if (user.success) {
			nicknameEdit.setText(user.entity.nickname);
			emailEdit.setText(user.entity.email);
			landlineEdit.setText(user.entity.landline);
			faxEdit.setText(user.entity.fax);
			companyEdit.setText(user.entity.companyName);
			legalPersonEdit.setText(user.entity.legalPerson);
			addressEdit.setText(user.entity.address);
			webAddrEdit.setText(user.entity.webAddr);
			// City and town are joined only when a province is present, in the same "a/b/c" form
			// the confirm button writes.
			if (!TextUtils.isEmpty(user.entity.provinceStr)) {
				regionText.setText(user.entity.provinceStr + "/" + user.entity.cityStr + "/" + user.entity.townStr);
			}
			if (!TextUtils.isEmpty(user.entity.enterpriseProperty)) {
				// 选中对应的单位类型，由PersonalInfoTypeListener更新selectedType和typeText
				switch (Integer.parseInt(user.entity.enterpriseProperty)) {
				case 0:
					typeGroup.check(R.id.rb_0);
					break;
				case 1:
					typeGroup.check(R.id.rb_1);
					break;
				case 2:
					typeGroup.check(R.id.rb_2);
					break;
				case 3:
					typeGroup.check(R.id.rb_3);
					break;
				}
			}
		} else {
			ToastUtil.showToast(context, user.message);
		}
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		ToastUtil.showToast(context, "网络连接错误，请连接后重试");
	}

	/**
	 * 找到城市和省份轮轮
	 */
	private void findWheelViews() {
		provinceWv = (WheelView) findViewById(R.id.id_province);
		cityWv = (WheelView) findViewById(R.id.id_city);
		areaWv = (WheelView) findViewById(R.id.id_district);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	}

	/**
	 * 绑定轮轮的点击事件
	 */
	private void bindWheelListeners() {
		provinceWv.addChangingListener(this);
		cityWv.addChangingListener(this);
		areaWv.addChangingListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void initAddressPicker() {
		// Must run before the province adapter is built, since it supplies provinceNames and the
		// maps used below.
		loadAddressData();
		provinceWv.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		// 设置可见条目数量
		provinceWv.setVisibleItems(7);
		cityWv.setVisibleItems(7);
		areaWv.setVisibleItems(7);
		// Selects the first city and district of the first province so the selected fields hold
		// values before any wheel is touched.
		updateCities();
		updateDistricts();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWv) {
			updateCities();
		} else if (wheel == cityWv) {
			updateDistricts();
		} else if (wheel == areaWv) {
			// Uses selectedCity so the index matches the district list updateDistricts loaded for
			// that city; the area code is then looked up by district name.
			selectedDistrict = districtMap.get(selectedCity)[newValue];
			selectedCode = areaCodes.get(selectedDistrict);
		}
	}

	private void updateDistricts() {
		int pCurrent = cityWv.getCurrentItem();
		// Reads the city under the current province, then loads its districts; a city with no
		// district entry gets one blank item, so selectedDistrict becomes "".
		selectedCity = cityMap.get(selectedProvince)[pCurrent];
		String areas[] = districtMap.get(selectedCity);
		if (areas == null) {
			areas = new String[] { "" };
		}
		selectedDistrict = areas[0];
		areaWv.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		areaWv.setCurrentItem(0);
	}

	private void updateCities() {
		int pCurrent = provinceWv.getCurrentItem();
		selectedProvince = provinceNames[pCurrent];
		String[] cities = cityMap.get(selectedProvince);
		if (cities == null) {
			// A province with no city entry gets one blank item, so the wheel still has a row.
			cities = new String[] { "" };
		}
		cityWv.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		cityWv.setCurrentItem(0);
		// Called directly so selectedCity and the district wheel follow the new province's list.
		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_place:
			addressView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_company_type://单位类型
			if (typeLayout.getVisibility() == View.VISIBLE) {
				typeLayout.setVisibility(View.GONE);
			} else {
				typeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_top_of_address://点击关闭地址选择框
			addressView.setVisibility(View.GONE);
			break;
		case R.id.btn_confirm:
			// Only updates the displayed text; selectedCode keeps the matching code separately.
			regionText.setText(selectedProvince + "/" + selectedCity + "/" + selectedDistrict);
			addressView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
