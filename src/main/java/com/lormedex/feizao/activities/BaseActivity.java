/*
 * Loads the bundled province_data.xml asset with a SAX parser and flattens its province, city and
 * district tree into lookup tables for subclasses. loadAddressData must run before any of the
 * protected maps or selection fields are read. It sets the current selection to the first
 * province, that province's first city and that city's first district. It then fills provinces,
 * cityMap (province name to city names), districtMap (city name to district names) and zipcodeMap
 * (district name to postcode).
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.res.AssetManager;

import com.lormedex.feizao.model.CityModel;
import com.lormedex.feizao.model.DistrictModel;
import com.lormedex.feizao.model.ProvinceModel;
import com.lormedex.feizao.parser.ProvinceXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends Activity {
	/**
	 * 所有省的名称
	 */
	protected String[] provinces;
	/**
	 * 城市Map
	 */
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
	/**
	 * 地区Map
	 */
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
	/**
	 * 邮政编码
	 */
	protected Map<String, String> zipcodeMap = new HashMap<String, String>();
	/**
	 * 当前省的名称
	 */
	protected String selectedProvince;
	/**
	 * 当前市的名称
	 */
	protected String selectedCity;
	/**
	 * 当前区的名称
	 */
	protected String selectedDistrict = "";
	/**
	 * 当前区的邮政编码
	 */
	protected String selectedZipcode = "";
	
	/**
	 * Every map is keyed by name alone, so a repeated city or district name overwrites the earlier
	 * entry. For example, two districts with the same name keep only the postcode of the one read
	 * last.
	 */
	protected void loadAddressData()
	{
		// 解析省市区的XML数据
		AssetManager asset = getAssets();
		// Any exception or error during parsing or flattening is caught and only printed. Callers
		// then see whatever was stored before the failure, which can include a null provinces
		// array.
		try {
			InputStream stream = asset.open("province_data.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();
			parser.parse(stream, handler);
			stream.close();
			
			// This local list shadows the field of the same name. The field is written through
			// this.provinces below.
			List<ProvinceModel> provinces = handler.getProvinces();
			if (provinces != null && !provinces.isEmpty()) {
				selectedProvince = provinces.get(0).getName();
				List<CityModel> cities = provinces.get(0).getCityList();
				if (cities != null && !cities.isEmpty()) {
					selectedCity = cities.get(0).getName();
					List<DistrictModel> districts = cities.get(0).getDistrictList();
					selectedDistrict  = districts.get(0).getName();
					selectedZipcode = districts.get(0).getZipcode();
				}
			}
			
			// The arrays follow the XML order, so index i of this.provinces is the i-th parsed
			// province.
			this.provinces = new String[provinces.size()];
			for (int i=0; i<provinces.size(); i++) {
				// 遍历所有省的数据
				this.provinces[i] = provinces.get(i).getName();
				List<CityModel> cities = provinces.get(i).getCityList();
				String[] cityNames = new String[cities.size()];
				for (int j=0; j<cities.size(); j++) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cities.get(j).getName();
					List<DistrictModel> districts = cities.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districts.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districts.size()];
					for (int k=0; k<districts.size(); k++) {
						// 遍历市下面所有区/县的数据
						DistrictModel districtModel = new DistrictModel(districts.get(k).getName(), districts.get(k).getZipcode());
						// 区/县对于的邮编，保存到zipcodeMap
						this.zipcodeMap.put(districts.get(k).getName(), districts.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					// 市-区/县的数据，保存到districtMap
					this.districtMap.put(cityNames[j], distrinctNameArray);
				}
				// 省-市的数据，保存到cityMap
				this.cityMap.put(provinces.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
