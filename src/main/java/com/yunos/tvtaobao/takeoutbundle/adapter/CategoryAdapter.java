/*
 * Binds a list of sub-categories to focusable TextView rows built in code, and turns focus into a
 * delayed selection callback. When a row gains focus, it takes the selected state from the row
 * that was focused before. One shared runnable is then rescheduled through a Handler, so the
 * listener hears about a category only after focus has rested on it for 300 ms. The runnable's
 * target data also decides which row looks selected when views are rebound. Each bind logs an
 * exposure event with the row's name and 1-based position.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Builds each row in code rather than from a layout: a single-line, centered, white TextView
     * sized from the dp_160 by dp_48 dimensions. Its text size is passed as raw pixels from dp_24,
     * because getDimensionPixelSize has already converted it.
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setBackgroundResource(R.drawable.bg_eleme_category);
        tv.setFocusable(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.dp_24));
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xffffffff);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(parent.getResources().getDimensionPixelSize(R.dimen.dp_160), parent.getResources().getDimensionPixelSize(R.dimen.dp_48));
        tv.setLayoutParams(lp);
        return new CategoryViewHolder(tv);
    }

    /**
     * Read directly by binding and by the focus listener; setCategories only swaps the reference,
     * so the caller has to notify the adapter after changing it.
     */
    public List<CategoryItem.SubCategory> categories;

    public void setCategories(List<CategoryItem.SubCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        if (holder.itemView instanceof TextView) {
            final CategoryItem.SubCategory subCategory = categories.get(position);
            ((TextView)holder.itemView).setText(subCategory.name);
            // A reused row is selected only when it now holds the last focused category.
            holder.itemView.setSelected(subCategory == selectRunnable.targetData);
            // Remembering the restored row as focus lets the next focus change clear its selected
            // state.
            if (holder.itemView.isSelected()) focus = holder.itemView;

            // Every bind, including rebinding on scroll, sends one exposure hit. floor_name is
            // added only for a non-empty name, and P is 1-based, so position 0 reports "1".
            Map<String, String> p = Utils.getProperties();
            if(!TextUtils.isEmpty(subCategory.name))
            {
                p.put("floor_name", subCategory.name);
            }
            p.put("P", ""+(position+1));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_floor", p);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        // Only one row keeps the selected state: the previously focused row is
                        // cleared before this one is recorded.
                        if (v != focus) {
                            if (focus != null) focus.setSelected(false);
                            focus = v;

                        }
                        v.setSelected(true);
                        try {

                            // Cancelling the pending run first debounces fast focus moves:
                            // crossing three rows within 300 ms fires the listener once, for the
                            // last row.
                            handler.removeCallbacks(selectRunnable);
                            // If the holder no longer has an adapter position, getAdapterPosition
                            // returns -1 and categories.get throws; the catch keeps that from
                            // escaping the focus callback.
                            int pos = holder.getAdapterPosition();
                            selectRunnable.targetPosition = pos;
                            selectRunnable.targetData = categories.get(pos);
                            handler.postDelayed(selectRunnable, 300);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Row view currently shown as selected, shared by every row's focus listener.
     */
    private View focus;

    /**
     * Drops a pending selection so the listener is not called after the list is detached.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(selectRunnable);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Held weakly, so the caller must keep its own reference or the callbacks silently stop.
     */
    private WeakReference<ItemSelectListener> itemSelectListener;
    private SelectRunnable selectRunnable = new SelectRunnable();
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler();

    /**
     * Single reusable task: its fields are overwritten before each post and read when it runs.
     */
    private class SelectRunnable implements Runnable {
        public int targetPosition;
        public CategoryItem.SubCategory targetData;

        @Override
        public void run() {
            // Skips the callback when no category has been focused yet, or when the listener was
            // never set or has been collected.
            if (targetData != null && itemSelectListener != null && itemSelectListener.get() != null) {
                itemSelectListener.get().onItemSelected(targetPosition, targetData);
            }

        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, CategoryItem.SubCategory data);
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener == null ? null : new WeakReference<>(itemSelectListener);
    }
}
