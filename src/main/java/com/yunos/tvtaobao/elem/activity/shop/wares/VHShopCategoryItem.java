/*
 * Binds one goods category to a KindNumItemView in the shop page's category list and keeps it
 * current. doInflate stores the group in cache and runs inflateNormalInfo, which sets listeners
 * and registers the holder as the group's observer, then inflateMutableInfo, which redraws name,
 * count and selection look. When the group notifies, update reruns inflateMutableInfo on the UI
 * thread. Focus changes are debounced through a Runnable shared in the ValuesHelper that
 * broadcasts the chosen category, so only the last category focused for 300 ms is announced.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.KindNumItemView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>描述：商品分类的视图holder</p>
 */
public class VHShopCategoryItem extends RecyclerView.ViewHolder implements Observer {
    /**
     * Shared page store; it holds the debounce task, the category to announce and the search flag
     * that suppresses one announcement.
     */
    ValuesHelper valuesHelper;
    /**
     * Group bound last; update() redraws from it, so it must be set before the holder registers as
     * observer.
     */
    ElemeShopDetail.ItemGroup cache;

    public VHShopCategoryItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new KindNumItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null group is ignored, leaving the row and cache as they were.
     */
    public void doInflate(final ElemeShopDetail.ItemGroup itemCategory) {
        if (itemCategory == null) {
            return;
        }
        cache = itemCategory;

        inflateNormalInfo(itemCategory);
        inflateMutableInfo(itemCategory);
    }

    /**
     * Runs on every bind, so listeners and the observer link are replaced for the new group each
     * time.
     */
    private void inflateNormalInfo(final ElemeShopDetail.ItemGroup itemCategory) {
        final KindNumItemView kniv = (KindNumItemView) itemView;
        kniv.setKindName(itemCategory.name);
        kniv.setOnKindNameClickListener(new KindNumItemView.OnKindNameClickListener() {
            @Override
            public void onClick() {
                Utils.utControlHit("Button_floor", Utils.getProperties(new String[]{"P", "" + getAdapterPosition(), "floor_name", itemCategory.name}));
            }
        });
        // Binding a focused row reports a focus event right away, since no focus change will fire
        // for it.
        if (!kniv.hasFocus()) {
            if (itemCategory.isSelected) {
                kniv.hint();
            }
        } else {
            Utils.utCustomHit("Focus_floor", Utils.getProperties(new String[]{"P", "" + getAdapterPosition()}));
        }
        kniv.setFocusChangeListener(new KindNumItemView.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Only a selected group needs work on focus loss; unselected rows keep their look.
                if (!hasFocus) {
                    if (itemCategory.isSelected) {
                        //just only hint when parent lose focus too
                        if (itemView.getParent() instanceof View) {
                            // Posted so the check runs after focus has moved: if the whole list
                            // lost focus the row shows its hint, if focus only moved to another
                            // row the highlight is cleared.
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (itemView.getParent() != null && !((View) itemView.getParent()).hasFocus()) {
                                        kniv.hint();
                                    } else {
                                        kniv.getKindName().setBackgroundDrawable(null);
                                        kniv.getKindName().setTextColor(kniv.getNormalClr());
                                    }
                                }
                            });
                        }
                    }
                } else {
                    Utils.utCustomHit("Focus_floor", Utils.getProperties(new String[]{"P", "" + getAdapterPosition()}));
                    // The task is created once per page and reused, so every row posts and cancels
                    // the same Runnable instance.
                    if (!valuesHelper.has("doCatSelectTask")) {
                        valuesHelper.set("doCatSelectTask", new Runnable() {
                            @Override
                            public void run() {
                                // rmv takes the search flag away, so a set flag suppresses exactly
                                // one announcement.
                                if (valuesHelper.rmv("searchCallbackSelectOnCategory") == null) {
                                    ElemeShopDetail.ItemGroup cat = (ElemeShopDetail.ItemGroup) valuesHelper.get("currSelectCat");
                                    if (cat != null) {
                                        RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemClick", cat));
                                    }
                                }
                            }
                        });
                    }
                    if (itemView.getParent() instanceof View) {
                        valuesHelper.set("currSelectCat", itemCategory);
                        final Runnable task = (Runnable) valuesHelper.get("doCatSelectTask");
                        // Cancelling the shared task before reposting restarts the 300 ms wait;
                        // moving quickly over three rows announces only the third.
                        itemView.removeCallbacks(task);
                        itemView.postDelayed(task, 300);
                    }
                }
            }
        });
        // Held weakly, so the group does not keep a recycled holder alive.
        itemCategory.wrObserver = new WeakReference<Observer>(this);
    }

    /**
     * Redraws only what the group's data can change; it is also called from update().
     */
    private void inflateMutableInfo(ElemeShopDetail.ItemGroup itemCategory) {
        KindNumItemView kniv = (KindNumItemView) itemView;
        String nowName = null;
        if (kniv.getKindName().getText() != null) {
            nowName = kniv.getKindName().getText().toString();
        }
        // The name is set only when it differs from the shown text, avoiding a needless text
        // change on each update.
        if (!itemCategory.name.equals(nowName)) {
            kniv.setKindName(itemCategory.name);
        }
        int selectCount = ElemeShopData.getSelectCount(itemCategory);
        // Groups of type "2", "3" or "searchResult" always show a count of 0; others show the
        // selected count.
        if ("2".equals(itemCategory.groupType) || "3".equals(itemCategory.groupType) || "searchResult".equals(itemCategory.groupType)) {
            kniv.setKindNum(0);
        } else {
            kniv.setKindNum(selectCount);
        }
        // Selected and unfocused shows the hint; focused is left as it is; neither clears the
        // highlight.
        if (itemCategory.isSelected || kniv.hasFocus()) {
            if (itemCategory.isSelected && !kniv.hasFocus()) {
                kniv.hint();
            }
        } else {
            kniv.getKindName().setBackgroundDrawable(null);
            kniv.getKindName().setTextColor(kniv.getNormalClr());
        }
    }

    /**
     * The group's change notice may come from any thread, so the redraw is posted to the view.
     */
    @Override
    public void update(Observable o, Object arg) {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                inflateMutableInfo(cache);
            }
        });
    }
}
