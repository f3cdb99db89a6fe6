/*
 * Offers to bind the account that the backend recommends for a request token. On creation it asks
 * for recommended accounts, shows the first one's nick and mobile, and keeps that account's bind
 * token. The confirm button logs a click and, once the token exists, opens a web bind page through
 * UccH5Presenter; a successful bind closes the screen with result code 10. Pressing down opens an
 * agreement screen with request code 333, and a result of 10 from there is passed back the same
 * way. Either path therefore gives the caller result 10.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.biz.UccH5Presenter;
import com.zalriria.android.ui3.widget.ButtonView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.listener.TvBaoELemeBindGuideListener;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemeRecommandBo;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ElemBindActivity extends BaseActivity {
  private String                     traceId;
  private ElemeRecommandBo           data;
  private ButtonView                 confirm_btn_view;
  private BusinessRequest            mBusinessRequest;
  private String                     bindUserToken;
  private String                     requestToken;
  private TextView                   elem_nick;
  private TextView                   elem_tel;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_elem_bind);
      mBusinessRequest = BusinessRequest.getBusinessRequest();
      // Both tokens are read from the launching intent's extras. If the intent has no extras,
      // getExtras returns null and this line throws.
      requestToken = (String) getIntent().getExtras().get("requestToken");
      traceId = (String) getIntent().getExtras().get("traceId");

      // The listener fills elem_nick, elem_tel and bindUserToken when the response arrives. The
      // activity reaches the listener's base class through a WeakReference.
      mBusinessRequest.getElemeRecommand(requestToken,
              new GetElemeRecommandRequestListener(new WeakReference<BaseActivity>(ElemBindActivity.this)));
      elem_nick = (TextView) findViewById(R.id.elem_nick);
      elem_tel = (TextView) findViewById(R.id.elem_tel);
      confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);

      confirm_btn_view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              Map<String, String> p = Utils.getProperties();
              p.put("is_login", (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
              Utils.utControlHit(getFullPageName(), "Button_Bind", p);

              // bindUserToken stays null until the recommendation response brings an account; until
              // then there is nothing to bind.
              if (bindUserToken == null) {
                  return;
              }
              // The two %s slots are filled in order, first requestToken and then bindUserToken,
              // each inserted as given without URL encoding.
              String mUrl = "https://www.alipay.com/webviewbridge?action=bind&requestToken=%s&&bindUserToken=%s";
              String url = String.format(mUrl, requestToken, bindUserToken);
              ZpLogger.e("elemdev", "open bind url");

              Bundle args = new Bundle();
              args.putString("url", url);

              // On success the callback notifies TvBaoELemeBindGuideListener, returns 10 to the
              // caller and closes with the fade animation. onFail does nothing, so the screen
              // stays open.
              UccH5Presenter.openUrl(ElemBindActivity.this, args, new UccCallback() {

                  @Override
                  public void onSuccess(String action, Map data) {
                      TvBaoELemeBindGuideListener.onSuccess();
                      setResult(10);
                      finish();
                      overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
                  }

                  @Override
                  public void onFail(String action, int errorCode, String errorMessage) {
                  }
              });
          }
      });
  }

  /**
   * Handles the recommendation response, using only the first entry of the recommended account
   * list. A null response, null return value, null or empty list, or null first entry leaves the
   * labels and bindUserToken unchanged.
   */
  private class GetElemeRecommandRequestListener extends BizRequestListener<ElemeRecommandBo> {

      public GetElemeRecommandRequestListener(WeakReference<BaseActivity> baseActivityRef) {
          super(baseActivityRef);
      }

      @Override
      public boolean onError(int resultCode, String errorMsg) {
          return false;
      }

      @Override
      public void onSuccess(ElemeRecommandBo data) {
          // The whole response is stored in the data field, even when it carries no usable
          // account.
          ElemBindActivity.this.data = data;
          if (data != null && data.getReturnValue() != null) {

              if (data.getReturnValue().getRecommendAccountList() != null && !data.getReturnValue().getRecommendAccountList().isEmpty()) {
                  if (data.getReturnValue().getRecommendAccountList().get(0) != null) {

                      elem_nick.setText(data.getReturnValue().getRecommendAccountList().get(0).getNick());
                      // The mobile is wrapped in brackets, so a mobile of 12345 is shown as
                      // (12345).
                      elem_tel.setText("("
                              + data.getReturnValue().getRecommendAccountList().get(0).getMobile() + ")");
                      bindUserToken = data.getReturnValue().getRecommendAccountList().get(0).getBindUserToken();
                      
                  }
              }

          }
      }

      @Override
      public boolean ifFinishWhenCloseErrorDialog() {
          return true;
      }
  }

  /**
   * Back closes the screen with the fade animation and consumes the key. Down opens the agreement
   * screen and forwards requestToken, traceId and bindUserToken; bindUserToken is still null if
   * the recommendation has not arrived. Other keys go to the base class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

      if (keyCode == KeyEvent.KEYCODE_BACK) {
          finish();
          overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
          return true;
      } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          Intent intent = new Intent();
          intent.setClassName(ElemBindActivity.this, ElemBindAgreementActivity.class.getName());
          intent.putExtra("requestToken", requestToken);
          intent.putExtra("traceId", traceId);
          intent.putExtra("bindUserToken", bindUserToken);
          startActivityForResult(intent, 333);
          overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
          return true;
      }

      return super.onKeyDown(keyCode, event);
  }

  @Override
  public String getFullPageName() {
      return "Bind";
  }

  /**
   * Adds the login flag and a fixed spm-cnt to the base page properties. If the base returns null,
   * null is passed through unchanged.
   */
  @Override
  public Map<String, String> getPageProperties() {
      Map<String, String> properties = super.getPageProperties();
      if (properties != null) {
          properties.put("is_login", (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
          properties.put("spm-cnt", "a2o0j.13792034");
      }
      return properties;
  }

  /**
   * Acts only on a result of 10 from the agreement screen (request 333): it forwards 10 as this
   * screen's result and closes. Any other result leaves this screen showing.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 333) {
          if (resultCode == 10) {
              setResult(10);
              finish();
          }
      }
  }
}
