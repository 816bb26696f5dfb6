/*
 * Shows the devices at a pipe measuring point, each row with a name, a type label and icon, a
 * brand label and a configured marker. The adapter holds the caller's list directly, so count,
 * item lookup and binding all read that list, and ids are just positions. getView inflates a fixed
 * layout when no row is recycled, caches the views in a tagged holder, then maps coded type and
 * brand strings to display text.
 */
package valrobex.com.distributewater.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.ConfigPipingPointResponseVO;
import valrobex.com.distributewater.util.CheckUtil;

public class PipingmeasuringPointConfigAdapter extends BaseAdapter {

    private Context context;
    private List<ConfigPipingPointResponseVO.ConfigDeviceVO> devices;

    public PipingmeasuringPointConfigAdapter(Context context, List<ConfigPipingPointResponseVO.ConfigDeviceVO> list) {
        this.context = context;
        devices = list;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor, not a copy, so the count follows changes the
        // caller makes to it.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id does not follow its device if the list is
        // reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_piping_measuring_point_config, null);
            holder.tx_piping_measuring_point_config_type = (TextView) convertView.findViewById(R.id.tx_piping_measuring_point_config_type);
            holder.im_piping_measuring_point_config_type = (ImageView) convertView.findViewById(R.id.im_piping_measuring_point_config_type);
            holder.tx_piping_measuring_point_config_name = (TextView) convertView.findViewById(R.id.tx_piping_measuring_point_config_name);
            holder.tx_piping_measuring_point_config_brand = (TextView) convertView.findViewById(R.id.tx_piping_measuring_point_config_brand);
            holder.tx_piping_measuring_point_config_state = (TextView) convertView.findViewById(R.id.tx_piping_measuring_point_config_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tx_piping_measuring_point_config_name.setText(devices.get(position).getDev_name());

        // A String switch compares with equals, and a null dev_type throws NullPointerException.
        // "20" maps to the electric valve label and icon, "25" to the flow meter ones, and any
        // other code clears the text and shows the add icon, so a recycled row keeps no old type.
        switch (devices.get(position).getDev_type()) {
            case "20":
                holder.tx_piping_measuring_point_config_type.setText("电动阀");
                holder.im_piping_measuring_point_config_type.setImageResource(R.mipmap.piping_valve);
                break;

            case "25":
                holder.tx_piping_measuring_point_config_type.setText("流量计");
                holder.im_piping_measuring_point_config_type.setImageResource(R.mipmap.piping_popint_config_flow_sensor);
                break;
            default:
                holder.tx_piping_measuring_point_config_type.setText("");
                holder.im_piping_measuring_point_config_type.setImageResource(R.mipmap.add);
                break;
        }
        // Brand codes "1" and "2" map to fixed labels; anything else clears the text so recycled
        // rows do not carry a stale brand.
        switch (devices.get(position).getDev_brand()) {
            case "1":
                holder.tx_piping_measuring_point_config_brand.setText("自主研发");
                break;

            case "2":
                holder.tx_piping_measuring_point_config_brand.setText("厦门四信RTU");
                break;
            default:
                holder.tx_piping_measuring_point_config_brand.setText("");
                break;
        }

        // A device counts as configured when CheckUtil does not report its serial number as empty;
        // otherwise the marker is cleared.
        if (!CheckUtil.IsEmpty(devices.get(position).getDev_sn())) {
            holder.tx_piping_measuring_point_config_state.setText("已配置");
        } else {
            holder.tx_piping_measuring_point_config_state.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView tx_piping_measuring_point_config_name;
        private TextView tx_piping_measuring_point_config_type;
        private TextView tx_piping_measuring_point_config_brand;
        private TextView tx_piping_measuring_point_config_state;
        private ImageView im_piping_measuring_point_config_type;
    }
}
