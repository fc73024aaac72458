package com.fc.zk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.brasarel.util.FormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wheel picker shown over the form screen, hidden until init. Kind 8 (region) uses three wheels
 * for province, city and district and returns "province@city@district"; every other kind uses the
 * first wheel alone. The choices of kinds 6, 7, 9, 10 and the regions come from assets/picker.json.
 */
public class PickerView extends FrameLayout {

	/**
	 * There are always three wheels, whatever the kind; single-list kinds hide wheels 1 and 2.
	 */
	private WheelPicker[] wheels = new WheelPicker[3];
	/**
	 * The list shown on each wheel, by the same index as wheels.
	 */
	private List<List<String>> wheelData = new ArrayList<>();
	private JSONObject config;
	private JSONArray regions;
	private int kind;
	private OnPickListener listener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_picker, this);
		setVisibility(View.GONE);
		// Taps on the backdrop stop here, so the form rows beneath cannot be clicked while it shows.
		setClickable(true);

		// The three wheels sit side by side; single-list kinds hide the second and third.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, FormatUtils.dpToPx(12.0F), 0, 0);
		((FrameLayout) findViewById(R.id.container)).addView(row, params);

		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new WheelPicker(context);
			wheels[i].setBackgroundColor(Color.WHITE);
			wheels[i].setSelectedItemTextColor(getResources().getColor(R.color.color_464664));
			// 开启幕布
			wheels[i].setCurtain(true);
			wheels[i].setCurtainColor(Color.parseColor("#78000000"));
			// 开启大气模式
			wheels[i].setAtmospheric(true);
			// Width 0 with weight 1 splits the row equally among the visible wheels, and a GONE
			// wheel takes no space.
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// Placeholder lists make wheelData.set valid for every index before the first
			// setWheel.
			wheelData.add(new ArrayList<String>());
		}

		// 省份变化时刷新城市和区县
		wheels[0].setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				// These listeners fire for every kind, but only the region kind chains the wheels.
				if (kind == 8) {
					// A new province resets the city to its first entry, and the districts follow
					// that first city.
					setWheel(1, names(cities(position)), 0);
					setWheel(2, districts(position, 0), 0);
				}
			}
		});
		// 城市变化时刷新区县
		wheels[1].setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				if (kind == 8) {
					setWheel(2, districts(wheels[0].getCurrentItemPosition(), position), 0);
				}
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker closes on confirm even when nothing is returned.
				setVisibility(View.GONE);
				// The job types stay empty until the home page has loaded its categories.
				if (wheelData.get(0).isEmpty()) {
					return;
				}
				String value = pick(0);
				if (kind == 8) {
					value = pick(0) + "@" + pick(1) + "@" + pick(2);
				}
				// listener is set in init. Confirm can only be tapped after init, since the view
				// stays GONE until then.
				listener.onPicked(value);
			}
		});

		// loadConfig returns an empty object when reading or parsing fails, so config is never
		// null. regions is null when the file has no "regions" array.
		config = loadConfig(context);
		regions = config.optJSONArray("regions");
	}

	/**
	 * Shows the picker with the choices of kind and value selected. formType decides whether the
	 * job types start with "不限": the intention form (2) has it, the publish form (5) needs a type.
	 */
	public void init(int formType, int kind, String value, OnPickListener listener) {
		this.kind = kind;
		this.listener = listener;

		if (kind == 8) {
			// 地区：省@市@区，缺少的部分按第一项选中
			String[] parts = value != null ? value.split("@") : new String[0];
			// Order matters: the city list depends on the province, and the district list on both.
			int province = find(names(regions), parts, 0);
			int city = find(names(cities(province)), parts, 1);
			setWheel(0, names(regions), province);
			setWheel(1, names(cities(province)), city);
			setWheel(2, districts(province, city), find(districts(province, city), parts, 2));
			wheels[1].setVisibility(View.VISIBLE);
			wheels[2].setVisibility(View.VISIBLE);
		} else {
			List<String> choices = new ArrayList<>();
			// 类型：1、5 年份，2 性别，3 身份，4 兼职类型，6 工作时间，7 结算方式，9 公司性质，10 公司规模
			if (kind == 1 || kind == 5) {
				// Gives 59 years, 1960 to 2018 inclusive.
				for (int i = 1960; i <= 2018; i++) {
					choices.add(String.valueOf(i));
				}
			} else if (kind == 2) {
				choices.add("男");
				choices.add("女");
			} else if (kind == 3) {
				choices.add("学生");
				choices.add("社会人员");
			} else if (kind == 4) {
				if (formType != 5) {
					choices.add("不限");
				}
				choices.addAll(AppState.jobTypeNames);
			} else {
				// Other kinds read the array keyed by the kind number as text, such as "6" for
				// kind 6.
				choices = strings(config.optJSONArray(String.valueOf(kind)));
			}

			// indexOf returns -1 for null or for a value not in the list, which leads to the
			// default below.
			int index = choices.indexOf(value);
			if (index < 0) {
				// Years default to 2000; an empty or unknown value selects the first entry otherwise.
				index = (kind == 1 || kind == 5) ? 2000 - 1960 : 0;
			}
			setWheel(0, choices, index);
			wheels[1].setVisibility(View.GONE);
			wheels[2].setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
	}

	private void setWheel(int i, List<String> data, int position) {
		// wheelData is kept in step with the wheel's data, so pick reads the list the wheel
		// actually shows.
		wheelData.set(i, data);
		wheels[i].setData(data);
		wheels[i].setSelectedItemPosition(position);
	}

	private String pick(int i) {
		return wheelData.get(i).get(wheels[i].getCurrentItemPosition());
	}

	private JSONArray cities(int province) {
		return regions.optJSONObject(province).optJSONArray("cities");
	}

	private List<String> districts(int province, int city) {
		return strings(cities(province).optJSONObject(city).optJSONArray("districts"));
	}

	/**
	 * Index of parts[level] in list, or 0 when that part is missing or not in the list.
	 */
	private static int find(List<String> list, String[] parts, int level) {
		if (parts.length <= level) {
			return 0;
		}
		// max turns -1 (not found) into 0.
		return Math.max(list.indexOf(parts[level]), 0);
	}

	private static List<String> names(JSONArray array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			// optString gives "" for an entry with no "name".
			list.add(array.optJSONObject(i).optString("name"));
		}
		return list;
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	private static JSONObject loadConfig(Context context) {
		try {
			InputStream in = context.getAssets().open("picker.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The file is read as UTF-8.
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public interface OnPickListener {
		void onPicked(String value);
	}
}
