/*
 * Lets the user pick a province and then one of its cities from two linked lists, and returns the
 * choice to the caller. initView shows a loading dialog and requests the region tree. A valid
 * reply is stored in provinces, saved as JSON on CurrentUser, and the lists are built on the UI
 * thread. Both lists use one adapter class that reads the province list's checked position, so the
 * city list shows the children of whichever province is checked. back sends indices, ids and names
 * as result extras keyed by the constants below.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.RegionInfo;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.NationRegionRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;

import com.google.gson.Gson;

import java.util.List;

public class AddressesActivity extends BaseActivity {
    /**
     * Result extra keys; the two index keys are also read from the starting intent so that an
     * earlier choice is checked again.
     */
    public static final String EXTRA_PROVINCE_ID = "provinceId";
    public static final String EXTRA_PROVINCE_INDEX = "provinceIndex";
    public static final String EXTRA_CITY_ID = "cityId";
    public static final String EXTRA_CITY_INDEX = "cityIndex";
    public static final String EXTRA_ADDRESS_NAME = "addressName";
    public static final String EXTRA_CITY_NAME = "cityName";
    private ListView cityList;
    private ListView provinceList;
    /**
     * Region tree from the server, where each province's getChild holds its cities; it stays null
     * until the request succeeds, and the adapters assume it is set.
     */
    private List<RegionInfo> provinces;
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private BaseAdapter cityAdapter;

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // Reads from getIntent, not the passed bundle; missing indices default to 0, which selects
        // the first province and its first city.
        Intent intent = this.getIntent();
        this.provinceIndex = intent.getIntExtra(EXTRA_PROVINCE_INDEX, 0);
        this.cityIndex = intent.getIntExtra(EXTRA_CITY_INDEX, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        this.provinceList = (ListView) this.findViewById(R.id.rv_address_province);
        this.cityList = (ListView) this.findViewById(R.id.rv_address_city);
        // The dialog stays up until showRegionLists or onError dismisses it.
        this.showLoading(this.getString(R.string.xiaowang_loading));
        this.loadRegions();
    }

    private void loadRegions() {
        NationRegionRequest request = new NationRegionRequest(this);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                this.handleRegions((RequestResult) result);
            }

            // Accepts the tree only if there is at least one province and the first province has
            // at least one city. An empty tree and a missing callback report different messages
            // through onError.
            public void handleRegions(RequestResult<List<RegionInfo>> result) {
                if (result != null && result.getCallback() != null) {
                    AddressesActivity.this.provinces = result.getCallback().getData();
                    if (AddressesActivity.this.provinces != null && AddressesActivity.this.provinces.size() > 0 && AddressesActivity.this.provinces.get(0) != null &&
                            AddressesActivity.this.provinces.get(0).getChild() != null && AddressesActivity.this.provinces.get(0).getChild().size() > 0) {
                        // The accepted tree is also serialized with Gson and handed to CurrentUser
                        // along with this activity.
                        CurrentUser.getInstance().setCityList(new Gson().toJson(AddressesActivity.this.provinces), AddressesActivity.this);
                        // List and adapter work is posted to the UI thread, whatever thread this
                        // callback runs on.
                        AddressesActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                AddressesActivity.this.showRegionLists();
                            }
                        });
                    } else {
                        this.onError(AddressesActivity.this.getString(R.string.city_list_error));
                    }
                } else {
                    this.onError(AddressesActivity.this.getString(R.string.get_regions_fail));
                }
            }

            @Override
            public void onError(final String message) {
                // Also posted to the UI thread, since it touches the dialog and shows a toast.
                AddressesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        AddressesActivity.this.dismissLoading();
                        Toast.makeText(AddressesActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        request.enqueueWithNetworkCheck();
    }

    private void showRegionLists() {
        this.provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.provinceList.setAdapter(new AddressAdapter(true));
        // The province must be checked before the city adapter is created below, because that
        // adapter looks up the checked province's children on every call. With the default index
        // 0, the first province is checked.
        this.provinceList.setItemChecked(this.provinceIndex, true);
        this.provinceList.setSelection(this.provinceIndex);
        this.provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("xiaowang_debug", "index=" + position);
                // the city list shows the children of the checked province, none of them checked yet
                AddressesActivity.this.cityList.clearChoices();
                AddressesActivity.this.cityAdapter.notifyDataSetChanged();
            }
        });
        this.cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.cityAdapter = new AddressAdapter(false);
        this.cityList.setAdapter(this.cityAdapter);
        this.cityList.setItemChecked(this.cityIndex, true);
        this.cityList.setSelection(this.cityIndex);
        this.dismissLoading();
    }

    @Override
    public void back(View view) {
        // Before the lists are filled, nothing is checked and both positions are -1, so the
        // activity finishes without setting a result. A province tap clears the city choices, so
        // back also returns nothing until a city is checked.
        int selectedProvinceIndex = this.provinceList.getCheckedItemPosition();
        int selectedCityIndex = this.cityList.getCheckedItemPosition();
        if (selectedProvinceIndex >= 0 && selectedCityIndex >= 0) {
            RegionInfo provinceRegionInfo = this.provinces.get(selectedProvinceIndex);
            int provinceId = provinceRegionInfo.getId();
            List<RegionInfo> cityList = provinceRegionInfo.getChild();
            int cityId = cityList.get(selectedCityIndex).getId();
            String cityName = cityList.get(selectedCityIndex).getRegionName();
            // Names are joined with no separator: province A with city B gives addressName AB.
            String addressName = provinceRegionInfo.getRegionName() + cityName;
            Intent data = new Intent();
            data.putExtra(AddressesActivity.EXTRA_PROVINCE_INDEX, selectedProvinceIndex);
            data.putExtra(AddressesActivity.EXTRA_CITY_INDEX, selectedCityIndex);
            data.putExtra(AddressesActivity.EXTRA_CITY_ID, cityId);
            data.putExtra(AddressesActivity.EXTRA_PROVINCE_ID, provinceId);
            data.putExtra(AddressesActivity.EXTRA_ADDRESS_NAME, addressName);
            data.putExtra(AddressesActivity.EXTRA_CITY_NAME, cityName);
            // Both indices are returned, so the caller can pass them back under the same keys to
            // preselect this choice next time.
            this.setResult(RESULT_OK, data);
        }

        // Also reached by the system back key, since BaseActivity routes onBackPressed here.
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addresses;
    }

    @Override
    protected int getTitleResId() {
        return R.string.address_select;
    }

    /**
     * One adapter class for both lists. When provinceMode is true it reads provinces; when false
     * it reads the cities of the province checked in provinceList at the moment of each call.
     */
    private class AddressAdapter extends BaseAdapter {
        private boolean provinceMode;

        AddressAdapter(boolean provinceMode) {
            this.provinceMode = provinceMode;
        }

        public int getCount() {
            return this.provinceMode ? AddressesActivity.this.provinces.size() : this.getSelectedCityList().size();
        }

        public Object getItem(int i) {
            return this.provinceMode ? AddressesActivity.this.provinces.get(i) : this.getSelectedCityList().get(i);
        }

        public long getItemId(int i) {
            return this.provinceMode ? AddressesActivity.this.provinces.get(i).getId() : this.getSelectedCityList().get(i).getId();
        }

        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row's root view is itself the TextView, and it is kept in a
            // ViewHolder tag so reused rows skip inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addresses_tv, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (this.provinceMode) {
                holder.text.setText(AddressesActivity.this.provinces.get(i).getRegionName());
            } else {
                holder.text.setText(this.getSelectedCityList().get(i).getRegionName());
            }

            return convertView;
        }

        class ViewHolder {
            TextView text;
        }

        /**
         * Reads the checked position on every call rather than caching it, which lets
         * notifyDataSetChanged switch the city list to another province.
         */
        private List<RegionInfo> getSelectedCityList() {
            int selectedIndex = AddressesActivity.this.provinceList.getCheckedItemPosition();
            return AddressesActivity.this.provinces.get(selectedIndex).getChild();
        }
    }
}
