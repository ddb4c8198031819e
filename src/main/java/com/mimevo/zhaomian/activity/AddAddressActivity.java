/*
 * Lets the user create a shipping address or edit an existing one, picking province, city and
 * district on three linked wheels. The region data and the selected names live in fields inherited
 * from BaseAddAddressActivity. Moving the province wheel rebuilds the city wheel, which in turn
 * rebuilds the district wheel. Tapping the place text opens the wheel panel, and the confirm
 * button writes the choice back to it. Save validates the text fields, then sends them with the
 * region as query parameters to the add or edit endpoint, chosen by whether an address id arrived
 * in the intent, and closes the screen when the reply reports success.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseAddAddressActivity;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.mimevo.zhaomian.view.address.OnWheelChangedListener;
import com.mimevo.zhaomian.view.address.WheelView;
import com.mimevo.zhaomian.view.address.adapters.ArrayWheelAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseAddAddressActivity
        implements View.OnClickListener, OnWheelChangedListener {
    private HeadView headView;
    private LinearLayout addressLayout, topLayout;
    private TextView placeView, saveView;
    private EditText nameEdit, phoneEdit, detailEdit;
    private WheelView provinceWheel, cityWheel, districtWheel;
    private Button confirmButton;
    /**
     * Id of the address being edited, taken from the "addressid" extra. Null means a new address,
     * and a non-empty value selects the edit endpoint on save.
     */
    private String addressId;

    @Override
    public int getLayoutId() {
        return R.layout.add_address;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        addressId = intent.getStringExtra("addressid");
        String name = intent.getStringExtra("linkman");
        String phone = intent.getStringExtra("phone");
        String detail = intent.getStringExtra("detail");

        // The wheels are built before the prefill below because building them sets the selected
        // province, city and district from item 0 of each wheel. Done later, that would overwrite
        // the saved region of an edited address.
        findWheelViews();
        bindWheelListeners();
        setupWheelAdapters();

        headView = (HeadView) findViewById(R.id.headview);
        placeView = (TextView) findViewById(R.id.tv_place);
        placeView.setOnClickListener(this);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address_view);
        addressLayout.setOnClickListener(this);
        topLayout = (LinearLayout) findViewById(R.id.ll_top_of_address);
        topLayout.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        detailEdit = (EditText) findViewById(R.id.ed_address_detail);

        // In edit mode the region comes from the intent extras and replaces the wheel defaults.
        // Saving without touching the wheels therefore keeps the stored province, city and town,
        // even though the wheels still show their first items.
        if (addressId != null) {
            selectedProvince = intent.getStringExtra("province");
            selectedCity = intent.getStringExtra("city");
            selectedDistrict = intent.getStringExtra("town");
            headView.setTitle("修改地址");
            nameEdit.setText(name);
            phoneEdit.setText(phone);
            placeView.setText(selectedProvince + selectedCity + selectedDistrict);
            detailEdit.setText(detail);
        }
    }

    /**
     * Handles the save reply. A JSON object whose success flag is true closes the screen and
     * returns to the list. A false flag or an unparsable body shows a save-failed toast and leaves
     * the form open for another try.
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optBoolean("success")) {
                finish();
            } else {
                ToastUtil.showToast(context, "保存失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "保存失败");
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {

    }

    /**
     * Returns true only when name, phone and detail are all non-empty. With two or three blank it
     * asks for complete information. With exactly one blank it names that field: for example, name
     * and phone filled but detail empty prompts for the detailed address. The inputs arrive
     * trimmed from onClick, so whitespace-only text counts as empty.
     */
    private boolean validateInput(String name, String phone, String detail) {
        boolean result = false;
        if ((TextUtils.isEmpty(name) && TextUtils.isEmpty(phone))
                || (TextUtils.isEmpty(name) && TextUtils.isEmpty(detail))
                || (TextUtils.isEmpty(phone) && TextUtils.isEmpty(detail))) {
            ToastUtil.showToast(context, "请输入完整信息");
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(context, "请输入详细地址");
        } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(context, "请输入联系人姓名");
        } else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && !TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(context, "请输入联系方式");
        } else {
            result = true;
        }
        return result;
    }

    private void findWheelViews() {
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void bindWheelListeners() {
        // 添加change事件
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        // 添加onclick事件
        confirmButton.setOnClickListener(this);
    }

    /**
     * loadAddressData must run first because it fills provinceNames and the city and district maps
     * that the adapters and the updates read. Each wheel shows seven rows.
     */
    private void setupWheelAdapters() {
        loadAddressData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, provinceNames));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        updateCityWheel();
        updateDistrictWheel();
    }

    /**
     * Cascades wheel changes. A new province refreshes the cities, and through them the districts.
     * A new city refreshes the districts. A new district index picks the name from the current
     * city's list and looks up its code in areaCodes.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            selectedDistrict = districtMap.get(selectedCity)[newValue];
            selectedCode = areaCodes.get(selectedDistrict);
        }
    }

    /**
     * Reads the city at the city wheel's current index within the selected province's list, then
     * resets the district wheel to that city's first district. A city with no entry in districtMap
     * gets a single empty item, so the wheel still shows one row and selectedDistrict becomes an
     * empty string rather than null.
     */
    private void updateDistrictWheel() {
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince)[pCurrent];
        String[] districts = districtMap.get(selectedCity);
        if (districts == null) {
            districts = new String[]{""};
        }
        selectedDistrict = districts[0];
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
        districtWheel.setCurrentItem(0);
    }

    /**
     * Takes the province at the province wheel's index and reloads the city wheel with its cities,
     * using one empty item when none are mapped. It moves the city wheel to index 0 before
     * refreshing districts, so updateDistrictWheel reads the first city and not an index left over
     * from the previous province, which could lie past the end of a shorter city list.
     */
    private void updateCityWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_place:
                addressLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_top_of_address:
                addressLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_save:
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String detail = detailEdit.getText().toString().trim();
                if (validateInput(name, phone, detail)) {
                    // A place text that still starts with 省/市/区 stops the save with a prompt to
                    // choose the region.
                    if (placeView.getText().toString().trim().startsWith("省/市/区")) {
                        ToastUtil.showToast(context, "请选择省市区地址");
                        return;
                    }
                    // A null or empty addressId sends to the add endpoint; otherwise the edit
                    // endpoint also carries the id. Name, phone, region names and detail pass
                    // through CommonUtils.encode before going into the query, while the stored
                    // user_id and the id are inserted as they are.
                    if (TextUtils.isEmpty(addressId)) {
                        getData(String.format("http://www.shop.example/api/address/add?userAddress.userId=%s" +
                                        "&userAddress.receiver=%s&userAddress.mobile=%s" +
                                        "&userAddress.provinceStr=%s&userAddress.cityStr=%s&userAddress.townStr=%s" +
                                        "&userAddress.address=%s",
                                PrefsUtil.getString(context, "user_id", null), CommonUtils.encode(name), CommonUtils.encode(phone),
                                CommonUtils.encode(selectedProvince), CommonUtils.encode(selectedCity), CommonUtils.encode(selectedDistrict), CommonUtils.encode(detail)));
                    } else {
                        getData(String.format("http://www.shop.example/api/address/edit?userAddress.id=%s" +
                                        "&userAddress.userId=%s&userAddress.receiver=%s&userAddress.mobile=%s" +
                                        "&userAddress.provinceStr=%s&userAddress.cityStr=%s&userAddress.townStr=%s" +
                                        "&userAddress.address=%s",  addressId,
                                PrefsUtil.getString(context, "user_id", null), CommonUtils.encode(name), CommonUtils.encode(phone),
                                CommonUtils.encode(selectedProvince), CommonUtils.encode(selectedCity), CommonUtils.encode(selectedDistrict), CommonUtils.encode(detail)));
                    }
                }
                break;

            case R.id.btn_confirm:
                // Writes the three current selections joined by slashes, as
                // province/city/district, then hides the panel.
                placeView.setText(selectedProvince + "/" + selectedCity + "/" + selectedDistrict);
                addressLayout.setVisibility(View.GONE);
                break;
        }
    }

}
