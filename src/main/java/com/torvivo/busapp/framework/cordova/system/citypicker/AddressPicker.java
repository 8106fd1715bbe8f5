/*
 * Shows a three-level province, city and area options picker and reports the chosen names, or a
 * cancel, to a listener. doAddressPick reads parallel bean lists from the CityPickerLoader
 * singleton and turns them into name lists with the same nesting for the picker. It keeps the bean
 * lists so the chosen indexes can be turned back into an Address. A flag shared by the select and
 * dismiss callbacks stops a dismiss that follows a selection from also reporting a cancel.
 */
package com.torvivo.busapp.framework.cordova.system.citypicker;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.torvivo.busapp.framework.cordova.system.beans.Address;

import org.apache.cordova.CordovaInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择, 数据来自 CityPickerLoader
 */
public class AddressPicker {

    /**
     * onSelceted gets the chosen names; onCanceled runs when the picker closes without a
     * selection.
     */
    public interface OnSureAddressListener {
        void onSelceted(Address address);

        void onCanceled();
    }

    public AddressPicker() {
    }

    public void doAddressPick(CordovaInterface cordova, final OnSureAddressListener listener) {
        CityPickerLoader loader = CityPickerLoader.getInstance();
        // The lists are parallel: cities.get(i) belongs to provs.get(i), and areas.get(i).get(c)
        // belongs to cities.get(i).get(c); the loops below rely on matching sizes.
        final ArrayList<ProvBean> provs = loader.getProList();
        final ArrayList<ArrayList<CityBean>> cities = loader.getCityList();
        final ArrayList<ArrayList<ArrayList<AreaBean>>> areas = loader.getAreaList();
        List<String> provNames = new ArrayList<>();
        List<List<String>> cityNames = new ArrayList<>();
        List<List<List<String>>> areaNames = new ArrayList<>();
        for (int i = 0; i < provs.size(); i++) {
            provNames.add(provs.get(i).getName());
            List<String> cityRow = new ArrayList<>();
            List<List<String>> areaRow = new ArrayList<>();
            for (int c = 0; c < cities.get(i).size(); c++) {
                cityRow.add(cities.get(i).get(c).getName());
                List<String> areaCell = new ArrayList<>();
                for (AreaBean area : areas.get(i).get(c)) {
                    // Null area names are shown as empty text, while the Address built on select
                    // still gets the raw null.
                    areaCell.add(area.getName() == null ? "" : area.getName());
                }
                areaRow.add(areaCell);
            }
            cityNames.add(cityRow);
            areaNames.add(areaRow);
        }
        // A one-element array because locals captured by anonymous classes must be effectively
        // final.
        final boolean[] selected = {false};
        OptionsPickerView picker = new OptionsPickerView.Builder(cordova.getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selected[0] = true;
                Address address = new Address();
                // The indexes refer to the same lists the names came from, e.g. (2, 0, 5) picks
                // provs[2], its first city and that city's sixth area.
                address.setProvince(provs.get(options1).getName());
                address.setCity(cities.get(options1).get(options2).getName());
                address.setArea(areas.get(options1).get(options2).get(options3).getName());
                listener.onSelceted(address);
            }
        }).build();
        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (!selected[0]) {
                    listener.onCanceled();
                }
            }
        });
        // Passing three linked lists makes the city column follow the province and the area column
        // follow the city.
        picker.setPicker(provNames, cityNames, areaNames);
        picker.show();
    }
}
