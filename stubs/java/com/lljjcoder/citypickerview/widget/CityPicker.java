/* Stand-in for the app's customised citypickerview CityPicker (not served): a bottom popup with province, city and
   district wheels fed level by level by the caller, reporting the pick as name/code pairs. */
package com.lljjcoder.citypickerview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;
import com.lljjcoder.citypickerview.widget.wheel.OnWheelChangingListener;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Shows a full-screen popup whose bottom panel holds a cancel, title and OK bar above three
 * wheels, and fills those wheels level by level. initProvince loads the provinces. Each newly
 * selected province or city whose children are not loaded yet clears the wheels below it and asks
 * the caller for them through the scroll listeners; the caller answers with setCityData or
 * setAreasData. onProvince and onCity ignore a repeat of the current selection. Otherwise they
 * refill the next wheel at once from stored children, or wait for them to arrive. fill selects the
 * first item whose text equals the Builder's preset name. Loaded lists are kept on the model
 * objects, so scrolling back to a province or city reuses them without asking again. OK dismisses
 * the popup and reports province, city and district as name then code, with null for any level
 * that has no selection.
 */
public class CityPicker {

    private final Builder config;
    private final PopupWindow popwindow;
    private final View popview;
    private final TextView okView;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private List<ProvinceModel> provinces;
    private ProvinceModel province;
    private CityModel city;
    private DistrictModel district;
    private OnCityItemClickListener itemListener;
    private OnScrollToProvinceListener provinceListener;
    private OnScrollToCityListener cityListener;

    private CityPicker(Builder builder) {
        config = builder;
        Context context = builder.context;
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = label(context, "取消");
        TextView title = label(context, "选择地区");
        okView = label(context, "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okView);

        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = wheel(context, wheels, builder.provinceCyclic);
        cityWheel = wheel(context, wheels, builder.cityCyclic);
        districtWheel = wheel(context, wheels, builder.districtCyclic);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        panel.addView(bar);
        panel.addView(wheels);
        FrameLayout root = new FrameLayout(context);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        popview = root;
        popwindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popwindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundPop));
        popwindow.setFocusable(true);

        provinceWheel.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onProvince(newValue);
            }
        });
        cityWheel.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onCity(newValue);
            }
        });
        districtWheel.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onDistrict(newValue);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
                itemListener.onCancel();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
                itemListener.onSelected(province == null ? null : province.getName(), province == null ? null : province.getId(),
                        city == null ? null : city.getName(), city == null ? null : city.getId(),
                        district == null ? null : district.getName(), district == null ? null : district.getId());
            }
        });
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(config.titleTextColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private WheelView wheel(Context context, LinearLayout parent, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(cyclic);
        wheel.setVisibleItems(config.visibleItemsCount);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private <T> void fill(WheelView wheel, List<T> items, String preset) {
        @SuppressWarnings("unchecked")
        ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(config.context, (T[]) items.toArray());
        adapter.setTextSize(config.textSize);
        adapter.setTextColor(config.textColor);
        adapter.setPadding(config.itemPadding);
        wheel.setViewAdapter(adapter);
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(preset)) {
                wheel.setCurrentItem(i);
                break;
            }
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnScrollToProvinceListener(OnScrollToProvinceListener listener) {
        provinceListener = listener;
    }

    public void setOnScrollToCityListener(OnScrollToCityListener listener) {
        cityListener = listener;
    }

    /** Lets the confirm button report the pick, or blocks it (e.g. while a level is loading). */
    public void setOKEnable(boolean enable) {
        okView.setEnabled(enable);
        okView.setAlpha(enable ? 1f : 0.4f);
    }

    public boolean hasProvince() {
        return provinces != null && !provinces.isEmpty();
    }

    /** Sets the provinces, selects the preset (or first) one, which asks for its cities, and opens the picker. */
    public void initProvince(List<ProvinceModel> list) {
        provinces = list;
        province = null;
        fill(provinceWheel, list, config.provinceName);
        onProvince(provinceWheel.getCurrentItem());
        show();
    }

    /** Stores the cities of the named province, and shows them if it is the selected one. */
    public void setCityData(String provinceName, List<CityModel> list) {
        for (ProvinceModel p : provinces) {
            if (p.getName().equals(provinceName)) {
                p.setCityList(list);
                if (p == province) {
                    city = null;
                    showCities();
                }
                return;
            }
        }
    }

    /** Stores the districts of the named city of the selected province, and shows them if it is the selected city. */
    public void setAreasData(String cityName, List<DistrictModel> list) {
        if (province == null || province.getCityList() == null) {
            return;
        }
        for (CityModel c : province.getCityList()) {
            if (c.getName().equals(cityName)) {
                c.setDistrictList(list);
                if (c == city) {
                    district = null;
                    showDistricts();
                }
                return;
            }
        }
    }

    private void onProvince(int index) {
        if (provinces == null || index >= provinces.size() || provinces.get(index) == province) {
            return;
        }
        province = provinces.get(index);
        city = null;
        district = null;
        if (province.getCityList() != null) {
            showCities();
        } else {
            cityWheel.setViewAdapter(null);
            districtWheel.setViewAdapter(null);
            provinceListener.onScrolled(new String[]{province.getName(), province.getId()});
        }
    }

    private void showCities() {
        fill(cityWheel, province.getCityList(), config.cityName);
        onCity(cityWheel.getCurrentItem());
    }

    private void onCity(int index) {
        List<CityModel> cities = province == null ? null : province.getCityList();
        if (cities == null || index >= cities.size() || cities.get(index) == city) {
            return;
        }
        city = cities.get(index);
        district = null;
        if (city.getDistrictList() != null) {
            showDistricts();
        } else {
            districtWheel.setViewAdapter(null);
            cityListener.onScrolled(new String[]{city.getName(), city.getId()});
        }
    }

    private void showDistricts() {
        fill(districtWheel, city.getDistrictList(), config.districtName);
        onDistrict(districtWheel.getCurrentItem());
    }

    private void onDistrict(int index) {
        List<DistrictModel> districts = city == null ? null : city.getDistrictList();
        if (districts != null && index < districts.size()) {
            district = districts.get(index);
        }
    }

    public void show() {
        if (!popwindow.isShowing()) {
            popwindow.showAtLocation(config.context instanceof Activity
                    ? ((Activity) config.context).getWindow().getDecorView() : popview, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface OnCityItemClickListener {
        /** Province name, province code, city name, city code, district name, district code. */
        void onSelected(String... citySelected);

        void onCancel();
    }

    public interface OnScrollToProvinceListener {
        /** The newly selected province whose cities are not loaded yet: {name, code}. */
        void onScrolled(String[] provinceScrolled);
    }

    public interface OnScrollToCityListener {
        /** The newly selected city whose districts are not loaded yet: {name, code}. */
        void onScrolled(String[] cityScrolled);
    }

    public static class Builder {

        private final Context context;
        private int textSize = 18;
        private int titleTextColor = Color.BLACK;
        private int backgroundPop = 0xa0000000;
        private int textColor = 0xff585858;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private String provinceName;
        private String cityName;
        private String districtName;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel text size, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Colour of the title bar texts, e.g. "#000000". */
        public Builder titleTextColor(String color) {
            titleTextColor = Color.parseColor(color);
            return this;
        }

        /** Colour of the screen behind the picker. */
        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        /** Space above and below each wheel item, in dp. */
        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        /** Preselects the province of this name once loaded (the code is not needed to find it). */
        public Builder province(String name, String code) {
            provinceName = name;
            return this;
        }

        public Builder city(String name, String code) {
            cityName = name;
            return this;
        }

        public Builder district(String name, String code) {
            districtName = name;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
