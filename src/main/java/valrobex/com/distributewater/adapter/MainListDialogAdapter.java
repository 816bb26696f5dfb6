/*
 * List adapter showing Bluetooth devices, one row each with a name and MAC address; the list it
 * reads can be swapped through setDevices.
 */
package valrobex.com.distributewater.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 蓝牙设备列表适配器（MainListDialog扫描到的设备）：每行显示设备名称和MAC地址
 */
public class MainListDialogAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public MainListDialogAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * 更新设备列表，之后调用 notifyDataSetChanged 刷新
     */
    public void setDevices(List<BluetoothDevice> devices) {
        // Only replaces the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their text views cached in a ViewHolder tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_main_list_dialog, parent, false);
            holder = new ViewHolder();
            holder.tv_main_list_dialog_name = (TextView) convertView.findViewById(R.id.tv_main_list_dialog_name);
            holder.tv_main_list_dialog_address = (TextView) convertView.findViewById(R.id.tv_main_list_dialog_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        // When CheckUtil reports the name empty, a fixed placeholder label is shown instead; the
        // address is shown in every case.
        if (!CheckUtil.IsEmpty(device.getName())) {
            holder.tv_main_list_dialog_name.setText(device.getName());
        } else {
            holder.tv_main_list_dialog_name.setText("未知设备");
        }
        holder.tv_main_list_dialog_address.setText(device.getAddress());
        return convertView;
    }

    /**
     * Holds a row's two text views so getView skips findViewById on reused rows.
     */
    class ViewHolder {
        private TextView tv_main_list_dialog_name;
        private TextView tv_main_list_dialog_address;
    }
}
