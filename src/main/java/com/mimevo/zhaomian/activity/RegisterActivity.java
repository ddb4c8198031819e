/*
 * Runs a three-part registration screen: a phone and SMS code part, a part for password, region,
 * contact and company details, and a third layout, with only the first shown at start. Start-up
 * builds the province, city and district wheels from the base class's address data, then wires the
 * click listeners. The header's next button is handled by RegisterNextStepListener, and the SMS
 * request reply by RegisterCodeCallback; both are given this activity and so share its fields.
 * Each validation method shows a toast for the first problem it finds and returns true only when
 * every check passes.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseAddAddressActivity;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.mimevo.zhaomian.view.address.OnWheelChangedListener;
import com.mimevo.zhaomian.view.address.WheelView;
import com.mimevo.zhaomian.view.address.adapters.ArrayWheelAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class RegisterActivity extends BaseAddAddressActivity implements View.OnClickListener,OnWheelChangedListener{
	
	static final int MSG_COUNTDOWN = 1;
	static final int MSG_FINISH = 2;
	EditText phoneEdit;
	EditText smsCodeEdit;
	EditText passwordEdit;
	EditText passwordConfirmEdit;
	EditText telEdit;
	HeadView headView;
	FrameLayout secondStep;
	LinearLayout firstStep;
	LinearLayout thirdStep;
	String pendingCode;
	String pendingPhone;
	EditText linkmanEdit;//联系人
	TextView placeText;
	ImageView agreementCheck;
	EditText email;//邮箱
	EditText fax;//传真
	EditText company;//公司名称
	EditText corporation;//法人代表
	EditText mailingAddress;//通讯地址
	EditText website;//公司网站
	TextView companyTypeText;
	TextView messageText;
	
	
	private LinearLayout addressView;
	private LinearLayout addressTop;
	private WheelView provinceWv;
	private WheelView cityWv;
	private WheelView areaWv;
	private Button confirmButton;
	
	
	/**
	 * Tracks whether the company type list is open; each tap on the company type text flips it.
	 */
	private boolean companyTypeExpanded;
	LinearLayout companyTypeLayout;
	private RadioGroup companyTypeGroup;
	private TextView agreementText;
	
	String verificationCode;
	TextView smsCodeButton;//短信验证码
	TextView phoneText;//手机号
	
	/**
	 * Starting values for two second counters: 5 and 60.
	 */
	int closeSeconds = 5;
	int  countdownSeconds = 60;
	/**
	 * Built with this activity, so the handler works on this instance's fields.
	 */
	Handler countdownHandler = new RegisterHandler(this);
	boolean agreementChecked = false;//协议有没有勾选
	int currentStep = 1;
	/**
	 * Copies currentStep's value when the object is built, so phoneStep stays 1 even after
	 * currentStep changes.
	 */
	int phoneStep = currentStep;
	int infoStep = 2;
	private int doneStep = 3;
	/**
	 * -1 until a company type radio button is chosen.
	 */
	int selectedCompanyType = -1;//选择的公司类型
	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void initViews() {
		// The wheels are found and filled before the other views, because initAddressPicker reads
		// provinceWv, cityWv and areaWv.
		findWheelViews();
		bindWheelListeners();
		initAddressPicker();
		headView = (HeadView) this.findViewById(R.id.headview);
		firstStep = (LinearLayout) this.findViewById(R.id.ll_register_first);
		secondStep = (FrameLayout) this.findViewById(R.id.sl_register_second);
		thirdStep = (LinearLayout) this.findViewById(R.id.ll_register_third);
		//默认显示第一步，隐藏第二步和第三步
		firstStep.setVisibility(View.VISIBLE);
		secondStep.setVisibility(View.GONE);
		thirdStep.setVisibility(View.GONE);
		//第一步的输入框和按钮
		phoneEdit = (EditText) this.findViewById(R.id.ed_phone);
		smsCodeEdit = (EditText) this.findViewById(R.id.ed_sms_code);
		smsCodeButton = (TextView) this.findViewById(R.id.tv_sms_code);
		agreementCheck = (ImageView) this.findViewById(R.id.check_agreement);
		agreementText = (TextView) this.findViewById(R.id.agreement);
		agreementText.setOnClickListener(this);
		//第二步的输入框
		passwordEdit = (EditText) this.findViewById(R.id.ed_password);
		passwordConfirmEdit = (EditText) this.findViewById(R.id.ed_password_confirm);
		linkmanEdit = (EditText) this.findViewById(R.id.ed_linkman);
		placeText = (TextView) this.findViewById(R.id.tv_place);
		telEdit = (EditText) this.findViewById(R.id.ed_tel);
		email = (EditText) this.findViewById(R.id.ed_email);
		fax = (EditText) this.findViewById(R.id.ed_fax);
		company = (EditText) this.findViewById(R.id.ed_company);
		corporation = (EditText) this.findViewById(R.id.ed_corporation);
		mailingAddress = (EditText) this.findViewById(R.id.ed_mailing_address);
		website = (EditText) this.findViewById(R.id.ed_website);
		
		placeText.setOnClickListener(this);
		addressView = (LinearLayout) this.findViewById(R.id.ll_address_view);
		addressTop = (LinearLayout) this.findViewById(R.id.ll_top_of_address);
		addressTop.setOnClickListener(this);
		
		
		
		
		//单位类型
		companyTypeText = (TextView) this.findViewById(R.id.tv_company_type);
		companyTypeText.setOnClickListener(this);
		companyTypeLayout = (LinearLayout) this.findViewById(R.id.ll_company_type);
		companyTypeGroup = (RadioGroup) this.findViewById(R.id.rg_company_type);
		messageText = (TextView) this.findViewById(R.id.tv_message);
		companyTypeGroup.setOnCheckedChangeListener(new RegisterEnterpriseTypeListener(this));
		//设置获取短信验证码
		smsCodeButton.setOnClickListener(this);
		phoneText = (TextView) this.findViewById(R.id.tv_phone);
		//协议
		agreementCheck.setOnClickListener(new RegisterAgreementToggleListener(this));
		
		headView.setNextClickListener(new RegisterNextStepListener(this));
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}
	
	@Override
	public void onFailure(HttpException exception, String msg) {
		super.onFailure(exception, msg);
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
		// loadAddressData comes first because provinceNames is read on the next line.
		loadAddressData();
		provinceWv.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		// 设置可见条目数量
		provinceWv.setVisibleItems(7);
		cityWv.setVisibleItems(7);
		areaWv.setVisibleItems(7);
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
			// newValue is the district wheel's new index into the current city's district array.
			selectedDistrict = districtMap.get(selectedCity)[newValue];
			selectedCode = areaCodes.get(selectedDistrict);
		}
	}
	
	/**
	 * Looks up the city at the city wheel's current index in the selected province's list, then
	 * resets the district wheel to its first entry. Example: city index 2 picks
	 * cityMap.get(selectedProvince)[2]. A city with no districtMap entry gets a single empty
	 * entry, so the wheel still has one row and selectedDistrict is an empty string.
	 */
	private void updateDistricts() {
		int pCurrent = cityWv.getCurrentItem();
		selectedCity = cityMap.get(selectedProvince)[pCurrent];
		String areas[] = districtMap.get(selectedCity);
		if (areas == null) {
			areas = new String[] { "" };
		}
		selectedDistrict = areas[0];
		areaWv.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		areaWv.setCurrentItem(0);
	}
	
	/**
	 * Resets the city wheel to index 0 before calling updateDistricts, so the districts shown
	 * always belong to the new province's first city. A province missing from cityMap gets one
	 * empty entry.
	 */
	private void updateCities() {
		int pCurrent = provinceWv.getCurrentItem();
		selectedProvince = provinceNames[pCurrent];
		String[] cities = cityMap.get(selectedProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		cityWv.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		cityWv.setCurrentItem(0);
		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_place:
			addressView.setVisibility(View.VISIBLE);
			break;
			
		case R.id.tv_company_type://公司类型
			// Toggles the company type list open and closed.
			if (!companyTypeExpanded) {
				companyTypeLayout.setVisibility(View.VISIBLE);
				companyTypeExpanded = true;
			} else {
				companyTypeLayout.setVisibility(View.GONE);
				companyTypeExpanded = false;
			}
			break;
		case R.id.ll_top_of_address://点击关闭地址输入框
			addressView.setVisibility(View.GONE);
			break;
		case R.id.tv_sms_code:
			//验证手机号
			String phone = phoneEdit.getText().toString().trim();
			// Only a non-empty 11-character phone triggers a request.
			if(validatePhone(phone)){
				// The button stops taking clicks before the request is sent, so more taps do not
				// send more code requests while one is pending.
				smsCodeButton.setClickable(false);
				// The trimmed phone goes into the query string, and RegisterCodeCallback handles
				// the reply.
				getWithCallback(String.format("http://www.app-service.example/api/register/sendcode?phone=%s", phone),new RegisterCodeCallback(this));
			}
			break;
			
		case R.id.btn_confirm:
				// Writes the chosen names joined by slashes; validateAccountAndRegion treats text
				// starting with 省/市/区 as no region chosen.
				placeText.setText(selectedProvince + "/" + selectedCity + "/" + selectedDistrict);
				addressView.setVisibility(View.GONE);
			break;
			//查看协议
		case R.id.agreement:
			BrowserActivity.start(context,"用户使用协议","http://www.app-service.example/api/user/agreement");
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order: two of the three inputs missing, then a missing password, a missing
	 * confirmation, a missing region, and finally a mismatch; the first hit shows its toast and
	 * returns false. Example: password "a", confirmation "" and place "X/Y/Z" skip the first two
	 * branches and give 请输入确认密码.
	 */
	boolean validateAccountAndRegion(String password,String repassword,String place){
		boolean flag = false;
		if((TextUtils.isEmpty(password) && TextUtils.isEmpty(repassword)) || (TextUtils.isEmpty(password) && place.startsWith("省/市/区")) || (TextUtils.isEmpty(repassword) && place.startsWith("省/市/区")) ){
			ToastUtil.showToast(context, "请输入完整信息");
		}else if(TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword) && !place.startsWith("省/市/区")){
			ToastUtil.showToast(context, "请输入密码");
		}else if(!TextUtils.isEmpty(password) && TextUtils.isEmpty(repassword) && !place.startsWith("省/市/区")){
			ToastUtil.showToast(context, "请输入确认密码");
		}else if(!TextUtils.isEmpty(password) && place.startsWith("省/市/区")){
			ToastUtil.showToast(context,"请输入所在地区");
		}else if(!password.equals(repassword)){
			ToastUtil.showToast(context,"两次密码输入不一致");
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Only emptiness and length are checked: any 11-character string passes, while lengths such as
	 * 10 or 12 get the 请输入正确手机号 toast.
	 */
	private boolean validatePhone(String phone){
		boolean result = false;
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showToast(context,"请输入手机号");
		}else if(phone.length() != 11){
			ToastUtil.showToast(context,"请输入正确手机号");
		}else{
			result = true;
		}
		return result;
	}
	
	private boolean validateRegistration(String phone,String serverCode,String clientCode){
		boolean flag = false;
		if((TextUtils.isEmpty(phone) && TextUtils.isEmpty(serverCode)) || (TextUtils.isEmpty(phone) && TextUtils.isEmpty(clientCode)) || (TextUtils.isEmpty(serverCode) && TextUtils.isEmpty(clientCode))){
			ToastUtil.showToast(context, "请输入完整信息");
		}else if(TextUtils.isEmpty(phone) && !TextUtils.isEmpty(serverCode) && !TextUtils.isEmpty(clientCode)){
			ToastUtil.showToast(context, "请输入手机号");
		}else if(!TextUtils.isEmpty(phone) && TextUtils.isEmpty(serverCode) && !TextUtils.isEmpty(clientCode)){
			ToastUtil.showToast(context, "请输入验证码");
		}else if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(serverCode) && TextUtils.isEmpty(clientCode)){
			ToastUtil.showToast(context, "请输入短信码");
		}else if(phone.length() != 11){
			ToastUtil.showToast(context, "请输入有效手机号码");
		}else if(!serverCode.equals(clientCode)){
			ToastUtil.showToast(context, "请入正确验证码");
		}else if(!clientCode.equals("123456")){
			ToastUtil.showToast(context, "短信验证码验证失败");
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Runs the empty-field checks first, then the phone length of 11, then compares the typed code
	 * with verificationCode. Example: an 11-character phone with code "1234" while
	 * verificationCode is still null fails with 请入正确验证码, because equals(null) is false.
	 */
	boolean validateSmsCode(String phone,String code){
		boolean flag = false;
		if((TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) ){
			ToastUtil.showToast(context, "请输入完整信息");
		}else if(TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)){
			ToastUtil.showToast(context, "请输入手机号");
		}else if(!TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)){
			ToastUtil.showToast(context, "请输入验证码");
		}else if(phone.length() != 11){
			ToastUtil.showToast(context, "请输入有效手机号码");
		}else if(!code.equals(verificationCode)){
			ToastUtil.showToast(context, "请入正确验证码");
		}else{
			flag = true;
		}
		return flag;
	}
}
