/*
 * Activity base that loads the province, city and district hierarchy from the province_data.xml
 * asset into lookup tables for address pickers. loadAddressData parses the file with
 * AddressXmlHandler and selects the first province, city and district as the default. It then
 * fills provinceNames, cityMap, districtMap and areaCodes. Nothing here calls loadAddressData, so
 * subclasses run it before reading these fields.
 */
package com.mimevo.zhaomian.base;

import android.content.res.AssetManager;

import com.mimevo.zhaomian.view.address.model.City;
import com.mimevo.zhaomian.view.address.model.District;
import com.mimevo.zhaomian.view.address.model.Province;
import com.mimevo.zhaomian.view.address.parser.AddressXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 基类，提供获取地址的方法
 *
 */
public class BaseAddAddressActivity extends BaseActivity {
    protected String[] provinceNames; // 省列表
    /**
     * Keyed by province name; each value lists that province's city names in file order.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>(); // 市列表
    /**
     * Keyed by city name alone, so two cities with the same name in different provinces share one
     * entry, and the one later in the file wins.
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>(); // 区列表

    /**
     * Maps district name to district code; a repeated district name keeps the code from its last
     * occurrence.
     */
    protected Map<String, String> areaCodes = new HashMap<String, String>();
    /**
     * Only selectedDistrict starts as an empty string; selectedProvince and selectedCity stay null
     * until loadAddressData sets them.
     */
    public String selectedProvince, selectedCity, selectedDistrict = "";
    protected String selectedCode = "";

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    /**
     * 加载城市数据
     */
    protected void loadAddressData() {
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            AddressXmlHandler handler = new AddressXmlHandler();
            parser.parse(input, handler);
            input.close();

            List<Province> provinces = handler.getProvinces();

            // The defaults come from the first entry at each level: the first district of the
            // first city of the first province gives selectedDistrict and selectedCode.
            if (null != provinces && !provinces.isEmpty()) {
                selectedProvince = provinces.get(0).getName();
                List<City> city_list = provinces.get(0).getCities();
                if (null != city_list && !city_list.isEmpty()) {
                    selectedCity = city_list.get(0).getName();
                    List<District> district_list = city_list.get(0).getDistricts();

                    selectedDistrict = district_list.get(0).getName();
                    selectedCode = district_list.get(0).getCode();


                }
            }


            provinceNames = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames[i] = provinces.get(i).getName();

                List<City> city_list = provinces.get(i).getCities();
                String[] cityNames = new String[city_list.size()];
                for (int j = 0; j < city_list.size(); j++) {
                    cityNames[j] = city_list.get(j).getName();
                    List<District> district_list = city_list.get(j).getDistricts();
                    String[] distrinctNameArray = new String[district_list.size()];
                    District[] distrinctArray = new District[district_list.size()];
                    for (int k = 0; k < district_list.size(); k++) {
                        District districtModel = new District(district_list.get(k).getName(), district_list.get(k).getCode());
                        areaCodes.put(district_list.get(k).getName(), district_list.get(k).getCode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    districtMap.put(cityNames[j], distrinctNameArray);
                }
                cityMap.put(provinces.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
