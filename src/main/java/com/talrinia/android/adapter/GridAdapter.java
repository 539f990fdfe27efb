/*
 * Shows a fixed grid of nine sport buttons with no data items behind them. Each cell's icon comes
 * from its position, and a tap on the cell reports that position to the registered
 * OnItemGridAdapterListener. A tap only gets through while LocalData's first-click flag is false,
 * and it sets the flag, so later taps are dropped until the flag is false again.
 */
package com.talrinia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talrinia.android.R;
import com.talrinia.android.utils.LocalData;

public class GridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnItemGridAdapterListener mOnItemGridAdapterListener;


    public interface OnItemGridAdapterListener {
        public void onItemClick(long data);
    }


    public GridAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Fixed at nine to match the cases in getView's switch.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data: every position returns null, and getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void setOnItemGridAdapterListener(OnItemGridAdapterListener onItemGridAdapterListener) {

        mOnItemGridAdapterListener = onItemGridAdapterListener;
    }

    private void invokeOnItemGridAdapterListener(long id) {
        if (mOnItemGridAdapterListener != null)
            mOnItemGridAdapterListener.onItemClick(id);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // Cells are inflated once and then reused through the tag holder. The icon and the click
        // listener are set again below on every call, so a recycled cell never keeps an old
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.table_grid_item, null);

            holder.button = (ImageButton) convertView.findViewById(R.id.image_button);
            holder.tableGrid = (LinearLayout) convertView.findViewById(R.id.table_grid_item);
            convertView.setTag(holder);
        }


        holder = (ViewHolder) convertView.getTag();
        int buttonIcon = 0;
        // The position picks the sport; for example, 4 gives the athletics icon. buttonIcon stays
        // 0 only for a position above 8, which getCount never produces.
        switch (position) {
            case 0:
                buttonIcon = R.drawable.icon_color_cycling;
                break;
            case 1:
                buttonIcon = R.drawable.icon_color_tennis;
                break;
            case 2:
                buttonIcon = R.drawable.icon_color_gymnastics;
                break;
            case 3:
                buttonIcon = R.drawable.icon_color_handball;
                break;
            case 4:
                buttonIcon = R.drawable.icon_color_athletics;
                break;
            case 5:
                buttonIcon = R.drawable.icon_color_swimming;
                break;
            case 6:
                buttonIcon = R.drawable.icon_color_basketball;
                break;
            case 7:
                buttonIcon = R.drawable.icon_color_volleyball;
                break;
            case 8:
                buttonIcon = R.drawable.icon_color_judo;
                break;
        }

        holder.button.setImageResource(buttonIcon);


        // The listener is on the cell layout, not on the ImageButton inside it.
        holder.tableGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position reaches the listener widened to long, so cell 2 sends 2L. The flag
                // is set only after the listener returns.
                if (!LocalData.getInstance().isFirstClick()) {
                    invokeOnItemGridAdapterListener(position);

                    LocalData.getInstance().setIsFirstClick(true);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {

        ImageButton button;
        LinearLayout tableGrid;

    }


}
