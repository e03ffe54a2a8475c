/*
 * Walks the user through three lists drawn from AREAS: provinces, then the chosen province's
 * cities, then that city's districts. The same ListView and click listener serve every step.
 * choose tells the steps apart by which of province and city are still null, and show rebuilds the
 * list for the next step. Tapping a district ends the walk with result code 20 and the three names
 * as extras.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetec.R;

/**
 * 项目地点选择：依次选省、市、区，以结果码20返回 localProvice、localCity、localDistrict
 */
public class CityChooseActivity extends Activity {
	/** 省:市=区,区;市=区 */
	private static final String[] AREAS = {
			"北京市:北京市=东城区,西城区,朝阳区,海淀区",
			"上海市:上海市=黄浦区,徐汇区,浦东新区",
			"广东省:广州市=天河区,越秀区,海珠区;深圳市=福田区,南山区,宝安区",
			"浙江省:杭州市=上城区,西湖区,滨江区;宁波市=海曙区,江北区",
			"江苏省:南京市=玄武区,鼓楼区;苏州市=姑苏区,吴中区" };
	private TextView tvTitle;
	private ListView lvCity;
	// 已选的省、市
	private String province;
	private String city;
	/**
	 * Part of the chosen province's AREAS entry after the colon, such as
	 * "广州市=天河区,越秀区,海珠区;深圳市=福田区,南山区,宝安区" for 广东省.
	 */
	private String cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_choose);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvCity = (ListView) findViewById(R.id.lv_city);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose((String) parent.getItemAtPosition(position));
			}
		});
		show("选择省份", AREAS, ":");
	}

	/** 列出 items 中每项 separator 之前的名字 */
	private void show(String title, String[] items, String separator) {
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			// split takes a regex, but ":" and "=" are plain characters there. An entry without
			// the separator yields itself, which is how district names, holding no "=", are shown
			// whole.
			names[i] = items[i].split(separator)[0];
		}
		tvTitle.setText(title);
		lvCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void choose(String name) {
		// Step one: province stays null until the first tap.
		if (province == null) {
			province = name;
			for (String area : AREAS) {
				if (area.startsWith(name + ":")) {
					// Skips the province name and its colon; "广东省:" is four characters, so this is
					// substring(4).
					cities = area.substring(name.length() + 1);
				}
			}
			// Each "city=districts" part is listed under its name before "=", for example 广州市 and
			// 深圳市.
			show("选择城市", cities.split(";"), "=");
		} else if (city == null) {
			city = name;
			for (String c : cities.split(";")) {
				if (c.startsWith(name + "=")) {
					// The districts after "=" are split on commas, so choosing 广州市 lists 天河区, 越秀区
					// and 海珠区.
					show("选择区县", c.substring(name.length() + 1).split(","), "=");
				}
			}
		} else {
			Intent data = new Intent();
			data.putExtra("localProvice", province);
			data.putExtra("localCity", city);
			data.putExtra("localDistrict", name);
			// The caller checks for result code 20, and the extra keys must match what the caller
			// reads.
			setResult(20, data);
			finish();
		}
	}
}
