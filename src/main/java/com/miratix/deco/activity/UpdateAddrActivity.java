/*
 * Lets the user choose a province, city and district on three linked wheels and returns the choice
 * to the caller. onCreate reads the starting values from the intent and parses the bundled
 * province_data.xml into name-keyed maps. It then binds the wheels and fills them. Turning the
 * province wheel reloads the cities, and turning the city wheel reloads the districts. Confirm and
 * back both return the current selection through returnAddressResult.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.model.CityModel;
import com.miratix.deco.model.DistrictModel;
import com.miratix.deco.model.ProvinceModel;
import com.miratix.deco.service.AreaXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 更新地址
 */
public class UpdateAddrActivity extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {

	private ImageButton backButton;
	private TextView tv_head_title;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	private TextView addressView;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 区 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";
	private Intent intent;
	/**
	 * The starting selection from the intent; any of the three may be null, and indexOfItem then
	 * picks index 0.
	 */
	private String initProvinceStr;
	private String initCityStr;
	private String initDistStr;

	/**
	 * 解析省市区的XML数据
	 */

	protected void initProvinceDatas() {
		AssetManager asset = getAssets();
		try {
			// Any failure while opening or parsing is caught below as a Throwable and only
			// printed, leaving mProvinceDatas null and the maps partly filled.
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			AreaXmlHandler handler = new AreaXmlHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getProvinces();

			// 初始化默认选中的省、市、区
			if (provinceList != null && !provinceList.isEmpty()) {
				// Defaults come from the first province, its first city and that city's first
				// district, and are later replaced when the wheels are filled.
				mCurrentProviceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0)
							.getDistrictList();
					mCurrentDistrictName = districtList.get(0).getName();
					mCurrentZipCode = districtList.get(0).getZipcode();
				}
			}
			// Builds one name array per level. Each city's district names go into
			// mDistrictDatasMap under the city name, and each province's city names go into
			// mCitisDatasMap under the province name.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				// 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j)
							.getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList
							.size()];
					for (int k = 0; k < districtList.size(); k++) {
						// 遍历市下面所有区/县的数据
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getName(), districtList
										.get(k).getZipcode());
						// 区/县对于的邮编，保存到mZipcodeDatasMap
						mZipcodeDatasMap.put(districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					// 市-区/县的数据，保存到mDistrictDatasMap
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				// 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_addr);
		intent = getIntent();
		initProvinceStr = intent.getStringExtra("province");
		initCityStr = intent.getStringExtra("city");
		initDistStr = intent.getStringExtra("district");
		
		// Must run before initViewDatas, which builds the province adapter from mProvinceDatas.
		initProvinceDatas();
		initViews();
		bindListeners();
		initViewDatas();
	}

	private void initViews() {

		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		addressView = (TextView) findViewById(R.id.tv_address);

		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("请选择地址");
		
		// Shows the raw extras, so a missing extra prints as "null" until a wheel changes.
		addressView.setText(initProvinceStr + ","
				+ initCityStr + "," + initDistStr);

	}

	private void bindListeners() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		backButton.setOnClickListener(new UpdateAddrBackListener(this));

	}

	private void initViewDatas() {

		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
				this, mProvinceDatas);
		mViewProvince.setViewAdapter(provinceAdapter);
		// If initProvinceStr is null or not in the list, the wheel starts at index 0.
		mViewProvince.setCurrentItem(indexOfItem(mProvinceDatas, initProvinceStr));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities already calls updateDistricts, so this call fills the district wheel a
		// second time.
		updateCities();
		updateDistricts();
	}

	/**
	 * Returns the first index where the strings match, and 0 for a null item or no match. For
	 * {"A","B"}, "B" gives 1 and "C" gives 0.
	 */
	private int indexOfItem(String[] items, String item) {
		int initIndex = 0;
		if (item == null) {
			return initIndex;
		}else{
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(item)) {
					return i;
				}
			}
		}
		
		return initIndex;
	}

	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateDistricts();
		} else if (wheel == mViewDistrict) {
			// Indexes the district array stored for the current city; mCurrentCityName was set
			// when the city wheel was last filled, so the two line up.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newIndex];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
		// The label is rebuilt after any wheel change, so it always shows the three current names.
		addressView.setText(mCurrentProviceName + ","
				+ mCurrentCityName + "," + mCurrentDistrictName);

	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateDistricts() {
		int pCurrent = mViewCity.getCurrentItem();
		// Looks the city up by position in the current province's array, so mCurrentProviceName
		// must already be set by updateCities.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no districts gets one blank entry, so the wheel still has an item at index
		// 0.
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(
				this, areas);
		mViewDistrict.setViewAdapter(areaAdapter);
		// Tries to keep initDistStr selected after every city change; if the new city lacks it,
		// the wheel goes to index 0.
		mViewDistrict.setCurrentItem(indexOfItem(areas, initDistStr));
		mCurrentDistrictName = areas[mViewDistrict.getCurrentItem()];
	}

	/**
	 * 根据当前省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Records the chosen province name before the city lookup, which updateDistricts depends
		// on.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
				this, cities);
		mViewCity.setViewAdapter(cityAdapter);
		// As with districts, the starting city from the intent is reselected when the new province
		// has it; otherwise the first city is used.
		mViewCity.setCurrentItem(indexOfItem(cities, initCityStr));

		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			returnAddressResult();
			break;

		default:
			break;
		}
	}

	/**
	 * 返回选择的地址
	 */
	private void returnAddressResult() {
		Intent intent = new Intent();
		intent.putExtra("province", mCurrentProviceName);
		intent.putExtra("city", mCurrentCityName);
		// The district goes back under the key "area", though it came in under "district".
		intent.putExtra("area", mCurrentDistrictName);
		// The caller must check for result code 10000 to read province, city and area.
		setResult(10000, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back returns the current wheel selection with the same result as confirm, so leaving
		// this way still passes a choice to the caller.
		returnAddressResult();
	}

}
