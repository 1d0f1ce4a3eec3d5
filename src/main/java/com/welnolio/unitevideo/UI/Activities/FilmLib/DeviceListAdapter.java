/*
 * Binds cast devices to rows showing each device name. The device that the cast plugin reports as
 * current is marked with a different text color and a visible check icon. The whole row is bound
 * for clicks, so the base adapter's item listener fires on any tap.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class DeviceListAdapter extends BaseRecyclerViewAdapter<CastDevice> {

    private ICast castManager;
    public DeviceListAdapter(Context context) {
        super(context);
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder viewHolder, CastDevice data) {
        if (viewHolder == null || !(viewHolder instanceof DeviceViewHolder)||data==null){
            return;
        }
        DeviceViewHolder holder = (DeviceViewHolder)viewHolder;

        holder.nameView.setText(data.name);
        // highlight the device currently casting to
        if (castManager.getCurrentDevice() != null && castManager.getCurrentDevice().uuid.equals(data.uuid)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextApp15));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // Both the color and the icon are reset here, so a recycled row doesn't keep the
            // highlight from a previous device.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the item's root are not applied
        // against the list.
        View convertView = LayoutInflater.from(context).inflate(R.layout.yf_item_cast_devices,null);
        return new DeviceViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class DeviceViewHolder extends BaseViewHolder{
        TextView nameView;
        ImageView selectedIcon;
        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.device_name);
            selectedIcon = (ImageView) findView(R.id.iv_selected);
            // Taps anywhere on the row go to the base adapter's item click listener.
            bindClickListener(itemView);
        }
    }
}
