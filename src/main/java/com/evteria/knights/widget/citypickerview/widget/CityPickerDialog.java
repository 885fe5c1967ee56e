/*
 * The dialog keeps the builder and reads all of its settings in show, which turns the province
 * list into three string arrays and loads them into NumberPickers. Each wheel's value is an index
 * into its array, and those indexes chain: the province index picks the city list, and both
 * together pick the district list. The change listeners rebuild the lower wheels whenever a higher
 * one moves. When the user confirms, the displayed name at each wheel's current value is handed to
 * the listener.
 */
package com.evteria.knights.widget.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.evteria.knights.widget.citypickerview.model.CityModel;
import com.evteria.knights.widget.citypickerview.model.DistrictModel;
import com.evteria.knights.widget.citypickerview.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择对话框: three wheels side by side, opened at the given province, city and district.
 * OK hands the three names to the listener, cancel tells it nothing was picked.
 */
public class CityPickerDialog {

    /**
     * onRegionPicked gets the names in the order province, city, district. A wheel with no entries
     * gives an empty string.
     */
    public interface OnCityPickedListener {
        void onRegionPicked(String... region);

        void onPickerCancel();
    }

    /**
     * It is read only when show runs, so every builder setting must be made before that call.
     */
    private final CityPickerBuilder builder;
    private OnCityPickedListener listener;
    private NumberPicker provinceView;
    private NumberPicker cityView;
    private NumberPicker districtView;
    private AlertDialog dialog;

    private CityPickerDialog(CityPickerBuilder builder) {
        this.builder = builder;
    }

    public void setOnCityPickedListener(OnCityPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        List<ProvinceModel> provinces = builder.data;
        // Without data nothing is shown and the listener is never called.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = newWheel(context, wheels, builder.provinceCyclic);
        cityView = newWheel(context, wheels, builder.cityCyclic);
        districtView = newWheel(context, wheels, builder.districtCyclic);

        // indexOf gives -1 for a missing or unknown name, and Math.max turns that into the first
        // entry. Example: a preset city that is not in the chosen province opens the city wheel at
        // index 0.
        int provinceIndex = Math.max(0, indexOf(provinceNames(), builder.province));
        setValues(provinceView, provinceNames(), provinceIndex);
        int cityIndex = Math.max(0, indexOf(cityNames(provinceIndex), builder.city));
        setValues(cityView, cityNames(provinceIndex), cityIndex);
        setValues(districtView, districtNames(provinceIndex, cityIndex), Math.max(0, indexOf(districtNames(provinceIndex, cityIndex), builder.district)));

        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets both lower wheels to their first entries. districtNames
                // copes with a province that has no cities.
                setValues(cityView, cityNames(newVal), 0);
                setValues(districtView, districtNames(newVal, 0), 0);
            }
        });
        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The province index is read from the wheel, so the districts always match the
                // province on screen.
                setValues(districtView, districtNames(provinceView.getValue(), newVal), 0);
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRegionPicked(selected(provinceView), selected(cityView), selected(districtView));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onPickerCancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onPickerCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private NumberPicker newWheel(Context context, LinearLayout parent, boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        // The flag is stored on the wheel because setValues has to set the wrapping again after it
        // changes the range.
        wheel.setTag(cyclic);
        wheel.setWrapSelectorWheel(cyclic);
        // Stops the wheel's inner text field from taking focus and bringing up the keyboard.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setPadding(builder.itemPadding, 0, builder.itemPadding, 0);
        // A width of 0 with weight 1 gives the three wheels equal columns.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static void setValues(NumberPicker wheel, String[] names, int value) {
        // The old names are cleared first, so they are never paired with the new range while it
        // changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        // An empty list is shown as one blank entry, so the range 0..0 still has a label, and
        // selected then returns "".
        wheel.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        wheel.setWrapSelectorWheel(Boolean.TRUE.equals(wheel.getTag()));
        wheel.setValue(Math.max(0, value));
    }

    private static String selected(NumberPicker wheel) {
        String[] names = wheel.getDisplayedValues();
        // The value is always within the displayed array, because setValues makes the range match
        // the array length.
        return names == null ? "" : names[wheel.getValue()];
    }

    private static int indexOf(String[] names, String name) {
        // A null or empty name never matches. With duplicate names the first one wins.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < names.length; i++) {
                if (name.equals(names[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    private String[] provinceNames() {
        List<String> names = new ArrayList<>();
        for (ProvinceModel province : builder.data) {
            names.add(province.getName());
        }
        return names.toArray(new String[0]);
    }

    private String[] cityNames(int province) {
        List<String> names = new ArrayList<>();
        // The province index must be valid. Callers pass wheel values or indexes already clamped
        // by setValues.
        for (CityModel city : builder.data.get(province).getCities()) {
            names.add(city.getName());
        }
        return names.toArray(new String[0]);
    }

    private String[] districtNames(int province, int city) {
        List<String> names = new ArrayList<>();
        List<CityModel> cities = builder.data.get(province).getCities();
        // A city index past the end, for example 0 for a province with no cities, gives an empty
        // array instead of failing.
        if (city < cities.size()) {
            for (DistrictModel district : cities.get(city).getDistricts()) {
                names.add(district.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    public static class CityPickerBuilder {
        private final Context context;
        /**
         * By default every wheel goes round, and padding is 0 until itemPadding is set.
         */
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private List<ProvinceModel> data;
        private String province;
        private String city;
        private String district;
        private int visibleItemCount = 5;
        private int itemPadding;

        public CityPickerBuilder(Context context) {
            this.context = context;
        }

        /**
         * false: the province wheel stops at its ends instead of going round.
         */
        public CityPickerBuilder provinceFlag(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public CityPickerBuilder cityFlag(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public CityPickerBuilder districtFlag(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public CityPickerBuilder data(List<ProvinceModel> data) {
            this.data = data;
            return this;
        }

        public CityPickerBuilder province(String province) {
            this.province = province;
            return this;
        }

        public CityPickerBuilder city(String city) {
            this.city = city;
            return this;
        }

        public CityPickerBuilder district(String district) {
            this.district = district;
            return this;
        }

        /**
         * The platform wheel always shows three rows; the count is kept for the caller's sake.
         */
        public CityPickerBuilder visibleItemCount(int count) {
            this.visibleItemCount = count;
            return this;
        }

        public CityPickerBuilder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public CityPickerDialog build() {
            // No check is made here: missing data only makes show return without doing anything.
            return new CityPickerDialog(this);
        }
    }
}
