/*
 * Shows a coupon list screen with three tabs in a RadioGroup, each backed by a coupon fragment
 * that is created once in onCreate and swapped inside R.id.fl_content. Moving focus onto a tab
 * selects it: the focus listener calls switchFragment, which records a control hit, checks the
 * button and calls showFragment. showFragment adds a fragment the first time and afterwards only
 * hides and shows, using currentFragment as the shared record of what is visible. When focus
 * leaves the tabs, only the checked tab stays focusable, so focus comes back to it.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.fragment.BaseCouponFragment;
import com.yunos.tvtaobao.takeoutbundle.fragment.ElemeCouponFragment;
import com.yunos.tvtaobao.takeoutbundle.fragment.ElemeDiyongquanFragment;
import com.yunos.tvtaobao.takeoutbundle.fragment.ElemeShopCouponFragment;

import java.util.Map;

/**
 * 外卖优惠券列表界面
 */
public class TakeOutCouponActivity extends BaseActivity {

  private FragmentManager fragmentManager;
  /**
   * The fragment now visible; showFragment hides it before showing the next one.
   */
  private BaseCouponFragment currentFragment;
  private BaseCouponFragment elemeCouponFragment;
  private BaseCouponFragment shopCouponFragment;
  private BaseCouponFragment diyongquanFragment;

  private RadioGroup rgTab;
  private RadioButton rbCouponEleme,rbCouponShop,rbCouponDiyongquan;
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_take_out_coupon);

    initView();

    elemeCouponFragment = new ElemeCouponFragment();
    // Each fragment gets the same tab RadioGroup as its header view.
    elemeCouponFragment.setHeaderView(rgTab);
    shopCouponFragment = new ElemeShopCouponFragment();
    shopCouponFragment.setHeaderView(rgTab);
    diyongquanFragment = new ElemeDiyongquanFragment();
    diyongquanFragment.setHeaderView(rgTab);

    // currentFragment is still null here, so this first call only adds the fragment and hides
    // nothing.
    showFragment(elemeCouponFragment);

  }

  private void initView() {
    fragmentManager = getFragmentManager();
    rgTab = (RadioGroup) findViewById(R.id.rg_tab);
    rbCouponEleme = (RadioButton) findViewById(R.id.rb_coupon_eleme);
    rbCouponShop = (RadioButton) findViewById(R.id.rb_coupon_shop);
    rbCouponDiyongquan = (RadioButton) findViewById(R.id.rb_coupon_diyongquan);

    // All three buttons share the same focus logic, which reads all three button fields, so
    // initView must assign every one before any focus event.
    setRadioButtonStatus(rbCouponEleme);
    setRadioButtonStatus(rbCouponShop);
    setRadioButtonStatus(rbCouponDiyongquan);

  }

  private void showFragment(BaseCouponFragment fragment) {
    // No transaction is started once the activity reports itself destroyed.
    if (isHasDestroyActivity()) return;
    if (rgTab != null)
      rgTab.scrollBy(0, 0);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // The fragment is tagged with its class name when added; on later visits it is only shown
    // again, so each fragment is added once and its view is kept.
    if (!fragment.isAdded()) { // 先判断是否被add过
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.add(R.id.fl_content, fragment, fragment.getClass().getName());
    } else {
      transaction.hide(currentFragment).show(fragment);
    }
    // This must be set before the next call, which hides whatever is stored here.
    currentFragment = fragment;
    transaction.commit();
  }
  private void setRadioButtonStatus(RadioButton radioButton) {
    radioButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Any tab gaining focus enables all three again so focus can move between tabs, and the
        // focused tab becomes the selected one.
        if (hasFocus) {
          rbCouponEleme.setEnabled(true);
          rbCouponEleme.setFocusable(true);
          rbCouponShop.setEnabled(true);
          rbCouponShop.setFocusable(true);
          rbCouponDiyongquan.setEnabled(true);
          rbCouponDiyongquan.setFocusable(true);

          switchFragment(v);

        } else {
          // This runs only when focus has left every tab. For example, with the shop tab checked
          // and focus moving down into the list, the other two tabs are disabled, so moving back
          // up can only land on the shop tab.
          if (!(rbCouponEleme.isFocused() || rbCouponShop.isFocused() || rbCouponDiyongquan.isFocused())) {
            if (rbCouponEleme.isChecked()) {
              rbCouponShop.setEnabled(false);
              rbCouponShop.setFocusable(false);
              rbCouponDiyongquan.setEnabled(false);
              rbCouponDiyongquan.setFocusable(false);
            } else if (rbCouponShop.isChecked()) {
              rbCouponEleme.setEnabled(false);
              rbCouponEleme.setFocusable(false);
              rbCouponDiyongquan.setEnabled(false);
              rbCouponDiyongquan.setFocusable(false);
            } else if (rbCouponDiyongquan.isChecked()) {
              rbCouponEleme.setEnabled(false);
              rbCouponEleme.setFocusable(false);
              rbCouponShop.setEnabled(false);
              rbCouponShop.setFocusable(false);
            }
          }
        }
      }
    });
  }

  private void switchFragment(View v) {
    // Ids that match no tab are ignored.
    int id = v.getId();
    if (id == R.id.rb_coupon_eleme) {
      Utils.utControlHit(getFullPageName(), "Button_Hongbao", Utils.getProperties());
      rbCouponEleme.setChecked(true);
      showFragment(elemeCouponFragment);
    } else if (id == R.id.rb_coupon_shop) {
      Utils.utControlHit(getFullPageName(), "Button_ShopCoupon", Utils.getProperties());
      rbCouponShop.setChecked(true);
      showFragment(shopCouponFragment);
    } else if (id == R.id.rb_coupon_diyongquan) {
      Utils.utControlHit(getFullPageName(), "Button_Voucher", Utils.getProperties());
      rbCouponDiyongquan.setChecked(true);
      showFragment(diyongquanFragment);
    }
  }


  @Override
  public String getFullPageName() {
    return "Page_waimai_CouponList";
  }

  @Override
  public Map<String, String> getPageProperties() {
    // The parent's page properties are kept, and the spm-cnt entry is added to them.
    Map<String, String> properties = super.getPageProperties();
    properties.put("spm-cnt", "a2o0j.13771709");
    return properties;
  }
}
