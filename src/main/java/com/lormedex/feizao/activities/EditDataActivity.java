/*
 * Shows the address picked earlier, taking province, city, district and zip code from the
 * inherited selected fields into four text views.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 编辑资料界面：显示选中的省、市、区和邮编
 */
public class EditDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_data);
		// Runs before the four setText calls, so they show whatever it leaves in the selected
		// fields.
		loadAddressData();
		((TextView) findViewById(R.id.edit_data_tv_province)).setText(selectedProvince);
		((TextView) findViewById(R.id.edit_data_tv_city)).setText(selectedCity);
		((TextView) findViewById(R.id.edit_data_tv_district)).setText(selectedDistrict);
		((TextView) findViewById(R.id.edit_data_tv_zipcode)).setText(selectedZipcode);
	}
}
