/*
 * Binds a list of ReceiveAddress objects to rows inside ReceiveAddressActivity and wires each
 * row's buttons back to that activity. The row whose id equals the held default address is shown
 * checked. Tapping a row body, or checking its box, returns the picked address and the current
 * default to the activity with result code 20 and finishes it; for a non-default row,
 * activity.setDefaultAddressWeb is called first. Edit buttons open NewAddressActivity for result
 * with request code 100. Delete buttons confirm in a dialog, send the delete through
 * AddressManager with deleteHandler as the callback, and then remove the row from the shared list.
 */
package com.eldero.greenfamily.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.NewAddressActivity;
import com.eldero.greenfamily.activity.shop.ReceiveAddressActivity;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址适配器
 */
public class ReceiveAddressAdapter extends BaseAdapter {
    /**
     * Held by reference, so remove() changes the caller's list as well as what the adapter shows.
     */
    private List<ReceiveAddress> addressList;
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Starts as an empty ReceiveAddress, so getView and the click handlers still have an object to
     * read an id from when the caller passes no default.
     */
    private ReceiveAddress defaultAddress = new ReceiveAddress();
    private JsonHttpResponseHandler handler;

    /**
     * The activity supplies the inflater, hosts the dialogs and toasts, starts the editor, and
     * receives the result and the finish call.
     */
    private ReceiveAddressActivity activity;

    public ReceiveAddressAdapter(ReceiveAddressActivity activity, List<ReceiveAddress> addressList,
                                 JsonHttpResponseHandler handler, ReceiveAddress defaultAddress) {
        // A null default keeps the empty placeholder instead of storing null.
        if (defaultAddress != null) {
            this.defaultAddress = defaultAddress;
        }
        this.handler = handler;
        this.activity = activity;
        this.addressList = addressList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    /**
     * Returns the position itself rather than the address; callers that need the address must
     * index addressList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its child views; a recycled row takes
        // the cached holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_receive_address, null);
            holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
            holder.t_tel = (TextView) convertView.findViewById(R.id.t_tel);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.t_address = (TextView) convertView.findViewById(R.id.t_address);

            holder.t_edit = (TextView) convertView.findViewById(R.id.t_edit);
            holder.img_edit = (ImageView) convertView.findViewById(R.id.img_edit);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);

            holder.relative_down = (RelativeLayout) convertView.findViewById(R.id.relative_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReceiveAddress address = addressList.get(position);
        holder.t_name.setText(address.getName());
        holder.t_address.setText(address.getAddressText());
        holder.t_tel.setText(address.getTel());

        // The old listener is detached before setChecked, so setting the state of a recycled row
        // cannot fire the previous row's listener and finish the activity.
        holder.check.setOnCheckedChangeListener(null);
        if (address != null && defaultAddress != null) {
            // A matching id gives a checked box labelled as the default; any other address gets an
            // unchecked box offering to make it the default.
            if (address.getId() == defaultAddress.getId()) {
                holder.check.setChecked(true);
                holder.check.setText("默认地址");
            } else {
                holder.check.setChecked(false);
                holder.check.setText("设为默认");
            }
        }

        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked does anything, and it ends the screen at once with
                // result 20, carrying the tapped address and the current default.
                if (isChecked) {
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    data.putExtra("default", defaultAddress);
                    activity.setResult(20, data);
                    activity.finish();
                }
            }
        });

        address.isChoose();

        // The image and the text edit buttons do the same thing: they open the editor with this
        // address under request code 100, which is the code the activity sees when the editor
        // returns.
        holder.img_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, NewAddressActivity.class);
                intent.putExtra("address", address);
                activity.startActivityForResult(intent, 100);
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, NewAddressActivity.class);
                intent.putExtra("address", address);
                activity.startActivityForResult(intent, 100);
            }
        });

        // A tap on the row body selects this address for the caller.
        holder.relative_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();

                // A non-default address is handed to setDefaultAddressWeb, while the current
                // default only refreshes the list. In both branches, setResult and finish follow
                // straight away.
                if (address.getId() != defaultAddress.getId()) {
                    activity.setDefaultAddressWeb(address);
                } else {
                    notifyDataSetChanged();
                }

                data.putExtra("address", address);
                data.putExtra("default", defaultAddress);
                activity.setResult(20, data);
                activity.finish();
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除此条地址吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An address whose isCheck is true is refused with a toast.
                                // Otherwise the delete request is sent and remove(position) runs
                                // right after the call returns, whatever deleteHandler later
                                // receives.
                                if (address.isCheck()) {
                                    Toast.makeText(activity, "不能删除已选择地址", Toast.LENGTH_SHORT).show();
                                } else {
                                    AddressManager.getInstance().deleteAddress(activity, address.getId(),
                                            deleteHandler);
                                    remove(position);
                                }
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });

        // Same confirm-and-delete flow as the delete image above.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除此条地址吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (address.isCheck()) {
                                    Toast.makeText(activity, "不能删除已选择地址", Toast.LENGTH_SHORT).show();
                                } else {
                                    AddressManager.getInstance().deleteAddress(activity, address.getId(),
                                            deleteHandler);
                                    remove(position);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        // This click handler does not finish the screen itself: it either asks the activity to
        // make this address the default or just redraws the list.
        holder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (address.getId() != defaultAddress.getId()) {
                    activity.setDefaultAddressWeb(address);
                } else {
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    /**
     * Every callback closes the dialog owned by AddressManager. A success toast appears only when
     * the reply has "code" equal to 1000; other codes pass silently, and parse errors are only
     * printed.
     */
    JsonHttpResponseHandler deleteHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject json) {
            AddressManager.getInstance().closeDialog();
            try {
                if (json.has("code")) {
                    int code = json.getInt("code");
                    if (code == 1000) {
                        Toast.makeText(activity, "已成功删除地址", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            AddressManager.getInstance().closeDialog();
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            AddressManager.getInstance().closeDialog();
        }

        @Override
        public void onFailure(Throwable error, JSONArray errorResponse) {
            AddressManager.getInstance().closeDialog();
        }
    };

    public static class ViewHolder {
        public TextView t_name;
        public TextView t_tel;
        public TextView t_address;
        public TextView t_edit;
        public ImageView img_chose;
        public ImageView img_edit;
        public ImageView img_delete;
        public CheckBox check;

        public TextView tv_delete;
        public TextView tv_edit;
        public RelativeLayout relative_down;
    }

    public ReceiveAddress getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Unlike the constructor, this stores null as given, and nothing is redrawn until
     * notifyDataSetChanged is called.
     */
    public void setDefaultAddress(ReceiveAddress defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * The index must be inside the list, or List.remove throws IndexOutOfBoundsException.
     * notifyDataSetChanged then rebinds the rows, so each listener captures its new position.
     */
    public void remove(int index) {
        addressList.remove(index);
        notifyDataSetChanged();
    }

}
