/*
 * Lists the user's shipping addresses fetched from the server and offers to add a new one.
 * initViews attaches the adapter and requests the list, and onSuccess parses the reply with Gson
 * into an Address whose entity list feeds the adapter. Each row is bound through a view holder,
 * and its default, edit and delete controls get listeners built with the row's position. The list
 * is requested again whenever the activity restarts, so returning from the add or edit screen
 * shows fresh data.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.Address;
import com.mimevo.zhaomian.bean.Entity;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private AddressAdapter adapter;
    private TextView addButton;
    private TextView headerView, emptyView, hintView;
    /**
     * The last list received from the server, replaced as a whole on each successful load.
     */
    List<Entity> entities = new ArrayList<>();
    RequestCallBack<String> callback = new AddressRequestCallback(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.address_list);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        addButton = (TextView) findViewById(R.id.add_address);
        addButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AddressItemClickListener(this));

        loadAddresses();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Requests every address of the stored user_id. It is called at start and on each restart, and
     * its reply is handled by onSuccess.
     */
    final void loadAddresses() {
        getData(String.format("http://www.shop.example/api/address/getall?userId=%s",
                PrefsUtil.getString(context, "user_id", null)));
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        Address address;
        // Malformed JSON, and a body that Gson maps to null, both end as a null address and a
        // generic server-error toast.
        try {
            address = GsonHolder.getGson().fromJson(result, Address.class);
        } catch (JsonSyntaxException e) {
            address = null;
        }
        if (address == null) {
            ToastUtil.showToast(context, "服务器异常，请稍后重试");
            return;
        }
        boolean success = address.success;
        String message = address.message;
        // On success the adapter gets the new entity list; a null list shows no rows because
        // getCount returns 0. On failure the server's message is shown and the old rows stay.
        if (success) {
            entities = address.entity;
            adapter.setAddresses(entities);
        } else {
            ToastUtil.showToast(context, message);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {

    }


    private class ViewHolder {
        ImageView defaultIcon;
        TextView nameView, phoneView, addressView, defaultView, editView, deleteView;
    }

    /**
     * Renders the list given to setAddresses. It holds that list by reference and refreshes the
     * rows through notifyDataSetChanged.
     */
    class AddressAdapter extends BaseAdapter {
        final AddressActivity activity = AddressActivity.this;
        List<Entity> addresses;

        private AddressAdapter() {
        }

        public void setAddresses(List<Entity> addresses) {
            this.addresses = addresses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addresses == null ? 0 : addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.address_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                holder.defaultView = (TextView) convertView.findViewById(R.id.tv_be_default);
                holder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
                holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.defaultIcon = (ImageView) convertView.findViewById(R.id.iv_be_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(addresses.get(position).receiver);
            holder.phoneView.setText(addresses.get(position).mobile);
            holder.addressView.setText(addresses.get(position).provinceStr
                    + addresses.get(position).cityStr + addresses.get(position).townStr
                    + addresses.get(position).address);
            // An isFirst value of "1" marks the default address with the checked icon. Any other
            // value, including null, shows the unchecked one.
            if ("1".equals(addresses.get(position).isFirst))
                holder.defaultIcon.setImageDrawable(getResources().getDrawable(R.drawable.address_checked));
            else
                holder.defaultIcon.setImageDrawable(getResources().getDrawable(R.drawable.address_uncheck));
            // Listeners are replaced on every bind, so a recycled row acts on its current position
            // and not on the one it was first created for.
            holder.defaultView.setOnClickListener(new AddressCommonClickListener(this, position));
            holder.defaultIcon.setOnClickListener(new AddressCommonFlagClickListener(this, position));
            holder.editView.setOnClickListener(new AddressEditClickListener(this, position));
            holder.deleteView.setOnClickListener(new AddressDeleteClickListener(this, position));
            return convertView;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
                break;
        }
    }

    /**
     * Reloads when coming back to this screen, for example after AddAddressActivity finishes on a
     * successful save.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadAddresses();
    }
}
