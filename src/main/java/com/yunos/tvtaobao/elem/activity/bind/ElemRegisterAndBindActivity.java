/*
 * Lets a user create a new account and bind it, using the request token from the launching intent.
 * On creation it requests the phone hint for that token and shows part of it. The confirm button
 * sends a register-and-bind request; on success it opens a web page with the returned trust login
 * token through UccH5Presenter, and the screen ends with result 10 when that page reports success.
 * Pressing down opens an agreement screen with request code 333, and a result of 10 from it is
 * forwarded the same way. getTelnum is a standalone helper that pulls mobile-like numbers out of
 * text.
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
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemRegisterAndBindActivity extends BaseActivity {

  private ButtonView confirm_btn_view;
  private BusinessRequest mBusinessRequest;
  private String requestToken;
  private TextView elem_tel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_and_bind);
    // If the intent carries no extras, getExtras returns null and this line throws.
    requestToken = (String) getIntent().getExtras().get("requestToken");
    mBusinessRequest = BusinessRequest.getBusinessRequest();
    mBusinessRequest.getElemeTaobaoPhone(requestToken,
        new GetElemeTaobaoPhoneListener(
            new WeakReference<BaseActivity>(ElemRegisterAndBindActivity.this)));

    elem_tel = (TextView) findViewById(R.id.elem_tel);
    confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);

    confirm_btn_view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Map<String, String> p = Utils.getProperties();
        p.put("is_login",
            (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
        Utils.utControlHit(getFullPageName(), "Button_RegistBind", p);

        // The request body is a one-field JSON object built by String.format, with the token
        // inserted without escaping.
        String requestParams = "{\"requestToken\":\"%s\"}";
        mBusinessRequest.getElemeRegisterAndBind(
            String.format(requestParams,
                requestToken),
            new GetElemeRegisterAndBindListener(
                new WeakReference<BaseActivity>(
                    ElemRegisterAndBindActivity.this)));
      }
    });
  }

  private class GetElemeTaobaoPhoneListener
      extends BizRequestListener<ElemeOauthBo> {

    public GetElemeTaobaoPhoneListener(
        WeakReference<BaseActivity> baseActivityRef) {
      super(baseActivityRef);
    }

    @Override
    public boolean onError(int resultCode, String errorMsg) {
      return false;
    }

    @Override
    public void onSuccess(ElemeOauthBo data) {
      if (data != null && data.getReturnValue() != null) {
        // The hint must be at least 13 characters long for substring(2, 13) to be in range. The
        // label then shows the 11 characters at indices 2 to 12, so a 15-character hint loses its
        // first two and last two characters.
        if (data.getReturnValue().getHint() != null && data.getReturnValue().getHint().length() > 12) {
          elem_tel.setText(data.getReturnValue().getHint().substring(2, 13));
        }
      }
    }

    @Override
    public boolean ifFinishWhenCloseErrorDialog() {
      return true;
    }
  }

  /**
   * Handles the register-and-bind response. Success moves on to the web step, and every error is
   * reported back as handled.
   */
  private class GetElemeRegisterAndBindListener
      extends BizRequestListener<ElemeOauthBo> {

    public GetElemeRegisterAndBindListener(
        WeakReference<BaseActivity> baseActivityRef) {
      super(baseActivityRef);
    }

    @Override
    public boolean onError(int resultCode, String errorMsg) {
      // Only CREATE_ACCOUNT_FAIL gets its own dialog, yet true is returned for every error,
      // including those that show nothing here.
      if ("CREATE_ACCOUNT_FAIL".equals(errorMsg)) {
        ElemRegisterAndBindActivity.this.showErrorDialog("创建账号失败，请稍后再试", true);
      }
      return true;
    }

    @Override
    public void onSuccess(ElemeOauthBo data) {
      // The trust login token from the response fills the single %s slot.
      String mUrl = "https://www.alipay.com/webviewbridge?trustToken=%s&action=registerSuc";
      String url =
          String.format(mUrl, data.getReturnValue().getTrustLoginToken());

      Bundle args = new Bundle();
      args.putString("url", url);
      UccH5Presenter.openUrl(ElemRegisterAndBindActivity.this, args,
          new UccCallback() {

            // On success the callback notifies TvBaoELemeBindGuideListener, returns result 10 and
            // closes with the fade animation. Failure only logs, so the screen stays open.
            @Override
            public void onSuccess(String action, Map data) {
              ZpLogger.e("elemdev",
                  "onSuccessonSuccessonSuccessonSuccessonSuccessonSuccess");
              TvBaoELemeBindGuideListener.onSuccess();
              setResult(10);
              finish();
              overridePendingTransition(R.anim.elem_anim_fade_in,
                  R.anim.elem_anim_fade_out);
            }

            @Override
            public void onFail(String action, int errorCode,
                String errorMessage) {
              ZpLogger.e("elemdev", "onFailonFail");
            }
          });

    }

    @Override
    public boolean ifFinishWhenCloseErrorDialog() {
      return true;
    }
  }

  /**
   * Back closes the screen with the fade animation and consumes the key. Down opens the register
   * agreement screen under request 333 and forwards only requestToken. Other keys go to the base
   * class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      overridePendingTransition(R.anim.elem_anim_fade_in,
          R.anim.elem_anim_fade_out);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      Intent intent = new Intent();
      intent.setClassName(ElemRegisterAndBindActivity.this,
          ElemRegisterAndBindAgreementActivity.class.getName());
      intent.putExtra("requestToken", requestToken);
      startActivityForResult(intent, 333);
      overridePendingTransition(R.anim.elem_anim_fade_in,
          R.anim.elem_anim_fade_out);
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public String getFullPageName() {
    return "RegistBind";
  }

  @Override
  public Map<String, String> getPageProperties() {
    Map<String, String> properties = super.getPageProperties();
    if (properties != null) {
      properties.put("is_login",
          (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
      properties.put("spm-cnt", "a2o0j.13847889");
    }
    return properties;
  }

  /**
   * A result of 10 from the agreement screen is forwarded as this screen's result before it
   * closes; other results are ignored.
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

  /**
   * Returns every match of the pattern in contentStr, joined with commas. It returns an empty
   * string when the input is empty or nothing matches, and a null input throws at the length call.
   * The pattern needs 1 or 861, then 3, 5 or 8, then nine digits, so "call 13812345678 or
   * 15912345678" yields "13812345678,15912345678".
   */
  public String getTelnum(String contentStr) {
    if (contentStr.length() <= 0) {
      return "";
    }
    String patternStr = "(1|861)(3|5|8)\\d{9}$*";

    Pattern pattern = Pattern.compile(patternStr);
    Matcher matcher = pattern.matcher(contentStr);

    StringBuffer outTel = new StringBuffer();

    while (matcher.find()) {
      String tel = matcher.group();
      outTel.append(tel).append(",");
    }
    // Each match is followed by a comma, so the last character is dropped to remove the trailing
    // one. With no matches the buffer is empty and nothing is removed.
    int length = outTel.length();
    if (length > 0) {
      outTel.deleteCharAt(length - 1);
    }
    return outTel.toString();
  }
}
