/*
 * Shows a full-screen, cancelable dialog that holds a QR code and a one-line prompt. The
 * constructor builds the QR image once, from a fixed link, and passes QRCodeManager a small
 * drawable as the logo bitmap. Each time the dialog is attached to a window, it reports an
 * exposure event to the tracking utilities along with the current login state.
 */
package com.yunos.tvtaobao.elem.activity.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.Map;

public class AddAddressDialog extends Dialog {

    private final String qrUrl = "https://ur.alipay.com/2FWpom";
    private ImageView imageView;
    private TextView tvDescription;
    /**
     * The value comes from the string's hash. Since String.hashCode depends only on the
     * characters, the code is the same on every run.
     */
    public static final int REQUESTCODE = "Address".hashCode();

    public AddAddressDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.activity_add_address);
        imageView = (ImageView) findViewById(R.id.qrcode_image);
        tvDescription = (TextView) findViewById(R.id.description);
        setCancelable(true);

        Bitmap bitmap;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(),
                                                      R.drawable.icon_taobao_qr_small);

            // Sizes are converted from dp, so the code is 347 dp square and the logo is 55 dp
            // square at any screen density. If encoding throws WriterException, the stack trace is
            // printed and the image view keeps whatever the layout gave it. The description below
            // is still set in that case.
            bitmap = QRCodeManager.create2DCode(qrUrl,
                                                UtilsDistance.dp2px(getContext(), 347),
                                                UtilsDistance.dp2px(getContext(), 347),
                                                bmp,
                                                UtilsDistance.dp2px(getContext(), 55),
                                                UtilsDistance.dp2px(getContext(), 55));
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The text carries an HTML font tag, so Html.fromHtml renders one phrase in a highlight
        // colour.
        String origin = "打开<font color='#ff3f00'>【手机淘宝】</font>扫码，即可在手机上添加或编辑地址";
        tvDescription.setText(Html.fromHtml(origin));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String, String> properties = Utils.getProperties();
        properties.put("is_login", (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
        String fullPageName;
        // When the dialog is hosted by a BaseActivity, the event is filed under that activity's
        // page name. Any other context falls back to the page Utils reports as current.
        if (getContext() instanceof BaseActivity) {
            fullPageName = ((BaseActivity) getContext()).getFullPageName();
        } else {
            fullPageName = Utils.utGetCurrentPage();
        }
        Utils.utExposeHit(fullPageName, "Expose_Add_Address", properties);
    }
}
