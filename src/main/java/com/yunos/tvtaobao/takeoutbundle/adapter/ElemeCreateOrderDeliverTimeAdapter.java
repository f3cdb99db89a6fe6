/*
 * Flattens the time points of every deliver-times group into one list and shows each point as a
 * row with a title and a check icon. The chosen row is tracked by lastSelectPosition (0 at first)
 * and by the title and icon views last recorded for it. Binding that row shows its icon and
 * requests focus for it. A click clears the recorded views, records the clicked row's views and
 * position, marks that row, and passes its time point to the listener. Focus changes toggle the
 * chosen title's selected state, so it reads differently when focused.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderResponse;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.ArrayList;
import java.util.List;

public class ElemeCreateOrderDeliverTimeAdapter extends RecyclerView.Adapter<ElemeCreateOrderDeliverTimeAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Views of the chosen row; a click resets them directly instead of rebinding the list, so they
     * must belong to the holder that shows that row now.
     */
    private TextView lastSelectTitle;
    private ImageView lastSelectIcon;
    private List<ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean> list;
    /**
     * Index of the chosen row; it starts at the first row and is changed only by clicks.
     */
    private int lastSelectPosition = 0;

    private OnSelectDeliverTimeListener listener;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_order_item_deliver_time, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean itemData = list.get(position);
        // Row 0 shows a fixed heading, an HTML line break, then getTime(); every other row shows
        // getDelivery_time().
        if (position == 0) {
            holder.title.setText(Html.fromHtml("尽快送达<br/>" + itemData.getTime()));
        } else {
            holder.title.setText(itemData.getDelivery_time());
        }
        if (lastSelectPosition == position) {
            // Only setSelected is governed by this braceless if: the title is marked selected only
            // for a chosen row after the first, while the icon, view recording and focus apply to
            // row 0 as well.
            if (lastSelectPosition > 0)
            holder.title.setSelected(true);
            holder.icon.setVisibility(View.VISIBLE);
            // Recorded on every bind of the chosen row, the default one included, so the next click
            // clears the holder that shows it now.
            lastSelectTitle = holder.title;
            lastSelectIcon = holder.icon;

            // Focus follows the chosen row whenever it is bound, for example onto the first row
            // after setData.
            holder.itemView.requestFocus();
        } else {
            holder.title.setSelected(false);
            holder.icon.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // lastSelectTitle is set once the chosen row is bound or clicked; until then, focus
                // changes leave selection state alone. When the chosen row gains focus its title is
                // unselected; any other focus change marks it selected again.
                if (lastSelectTitle != null) {
                    // getAdapterPosition is read when the event fires, so the test uses the
                    // holder's current position rather than the one it had when bound.
                    if (hasFocus && lastSelectPosition == holder.getAdapterPosition()) {
                        lastSelectTitle.setSelected(false);
                    } else {
                        lastSelectTitle.setSelected(true);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are null until the chosen row has been bound or clicked once, so the
                // first click may have nothing to clear.
                if (lastSelectTitle != null && lastSelectIcon != null) {
                    lastSelectTitle.setSelected(false);
                    lastSelectIcon.setVisibility(View.GONE);
                }

                lastSelectTitle = holder.title;
                lastSelectIcon = holder.icon;
                // Old views are cleared before the new ones are recorded; doing it the other way
                // round would unmark the row just clicked.
                lastSelectPosition = holder.getAdapterPosition();
                holder.title.setSelected(true);
                holder.icon.setVisibility(View.VISIBLE);
                if (listener != null) {
                    if (holder.getAdapterPosition() == 0) {
                        listener.onSelect(itemData);
                    } else {
                        listener.onSelect(itemData);
                    }
                }
            }
        });

    }

    public void setOnSelectListener(OnSelectDeliverTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses and clears one list, then appends groups in order; for example, groups of 2 and 3
     * points give 5 rows, with the first point of the first group at 0. Null or empty data leaves
     * zero rows, and lastSelectPosition keeps its old index.
     */
    public void setData(List<ElemeBuildOrderResponse.DeliverTimesBean> data) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (data != null && data.size() > 0) {
            for (ElemeBuildOrderResponse.DeliverTimesBean deliverTimes : data) {
                list.addAll(deliverTimes.getTime_points());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setData has created the list.
        return list == null ? 0 : list.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * Receives the time point of the row the user clicked.
     */
    public interface OnSelectDeliverTimeListener {
        void onSelect(ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean timePoint);
    }

}
