/*
 * Shows a dialog that lists addresses in a RecyclerView and reports the one the user picks. It
 * works in one of two modes: a location mode, and a delivery mode tied to a store id. show() calls
 * prepareData, which asks AddressManager for addresses. AddressManager answers through one of the
 * two result callbacks, which pass the list to inflate. inflate orders the rows and adds an
 * add/edit entry, then syncState sets the title and installs the adapter. Row clicks report an
 * Eleme address to the AddressPickListener and close the dialog. A Taobao address is first saved
 * as an Eleme address through ElemeSession. setMode and setLocation must be called before show,
 * because prepareData reads mode and storeId.
 */
package com.yunos.tvtaobao.elem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.hsr.geohash.GeoHash;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.widget.CustomDialog;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.activity.address.AddAddressDialog;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.elem.activity.home.views.ElemeAddressItemView;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 地址选择弹窗
 */
public class AddressChooseDialog extends Dialog implements AddressManager.GetLocationAddressCallback, AddressManager.GetDeliveryAddressCallback{

    /**
     * Mode values read by prepareData, inflate and the row click handlers. MODE_LOCATION fetches
     * location addresses, and MODE_SELECTADDRESS fetches delivery addresses for storeId.
     */
    public static final int MODE_LOCATION = 0;
    public static final int MODE_SELECTADDRESS = 1;

    /**
     * Starts in location mode. Change it before show(), because prepareData chooses the request
     * from this value.
     */
    private int mode = MODE_LOCATION;

    private ConstraintLayout dialogLayout;
    private ImageView locationIcon;
    private TextView title;
    private FrameLayout listArea;
    private ImageView bottomFlag;
    private ImageView addressHint;

    private String latitude;
    private String longitude;
    private String storeId;
    private String uid;

    /**
     * Id of the delivery address already in use. When it is non-null in select mode, a deliverable
     * address with this id is moved to the top of the list.
     */
    private String currentDeliveryId = null;
    /**
     * Set after a Taobao address is saved in select mode. The delivery callback reads it only to
     * choose which failure message to show.
     */
    private ElemeAddress currentAddress;

    /**
     * Rows bound by the adapter: TaobaoAddress, ElemeAddress, AddressEditEntry or AddressTipEntry
     * objects. Each inflate call builds a new list.
     */
    private List<Object> addressList;

    private AddressPickListener listener;
    /**
     * Blocks a second save started from select mode while one is pending. It is cleared by the
     * delivery result callback or by the save error.
     */
    private boolean creating = false;
    private RecyclerView recyclerView;

    /**
     * Finds the views before listArea is used, then adds the code-built list into it.
     */
    public AddressChooseDialog(@NonNull Context context, int themeResId) {
        super(context , themeResId);
        setContentView(R.layout.dialog_chooseaddress);
        findViews();
        // The list is created in code and fills listArea.
        recyclerView = new RecyclerView(context);
        listArea.addView(recyclerView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(AddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values. storeId is later passed to the delivery-address request, so set it
     * before show() in select mode.
     */
    public void setLocation(String uid , String shopId , String latitude, String longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        this.uid = uid;
        this.storeId = shopId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCurrentDeliveryAddressId(String currentSelectId){
        this.currentDeliveryId = currentSelectId;
    }

    /**
     * Sends an exposure tracking hit each time the dialog window is attached, tagged with the
     * login state. The page name comes from the host BaseActivity when there is one, otherwise
     * from the current tracked page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String,String> trackMap=Utils.getProperties();
        trackMap.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        String pageName;
        if(getContext() instanceof BaseActivity){
            pageName = ((BaseActivity)getContext()).getFullPageName();
        }else{
            pageName= Utils.utGetCurrentPage();
        }

        Utils.utExposeHit(pageName, "Expose_Address", trackMap);
    }

    private void findViews() {
        dialogLayout = (ConstraintLayout) findViewById(R.id.dialog_layout);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        title = (TextView) findViewById(R.id.title);
        listArea = (FrameLayout) findViewById(R.id.list_area);
        bottomFlag = (ImageView) findViewById(R.id.bottom_flag);
        addressHint = (ImageView) findViewById(R.id.addressHint);
    }

    /**
     * Builds addressList from the fetched list and then binds it. Null or empty input yields a
     * single add/edit entry. In location mode, the current location (matched by type and id) goes
     * first, the rest follow in order, and an edit entry ends the list. In select mode, addresses
     * are sorted deliverable first and an edit entry separates the two groups.
     */
    private void inflate(List addresses) {
        addressList = new ArrayList<>();
        if (addresses == null || addresses.isEmpty()) {
            addressList.add(new AddressEditEntry());
        } else {
            if (mode == MODE_LOCATION) {
                // 当前定位地址排在首位
                if (AddressManager.getInstance().getCurrentLocation() != null) {
                    Object currentLocation = AddressManager.getInstance().getCurrentLocation();
                    if (currentLocation instanceof ElemeAddress) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Object address = addresses.get(i);
                            if(address instanceof ElemeAddress) {
                                if (((ElemeAddress) address).addressId.equals(((ElemeAddress) currentLocation).addressId)) {
                                    addressList.add(address);
                                    // Removing the match from the caller's list keeps addAll below
                                    // from adding it twice. The break ends the loop right after
                                    // the removal, so the shifted indexes are never read.
                                    addresses.remove(address);
                                    break;
                                }
                            }
                        }
                    } else if (currentLocation instanceof TaobaoAddress) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Object address = addresses.get(i);
                            if(address instanceof TaobaoAddress) {
                                if (((TaobaoAddress) address).id.equals(((TaobaoAddress) currentLocation).id)) {
                                    addressList.add(address);
                                    addresses.remove(address);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Whatever is left keeps the order AddressManager returned, followed by the edit
                // entry as the last row.
                addressList.addAll(addresses);
                addressList.add(new AddressEditEntry());
            } else {
                if (currentDeliveryId != null) {
                    //选择当前配送地址
                    Collections.sort(addresses, new Comparator<ElemeAddress>() {
                        @Override
                        public int compare(ElemeAddress o1, ElemeAddress o2) {
                            return o1.isDeliverable == o2.isDeliverable ? 0 : o1.isDeliverable ? -1 : 1;
                        }
                    });
                    for (int i = 0; i < addresses.size(); i++) {
                        Object address = addresses.get(i);
                        // The current delivery address is moved to the top only while it is still
                        // deliverable. Otherwise it stays in its sorted place among the
                        // undeliverable ones.
                        if (address instanceof ElemeAddress && ((ElemeAddress)address).addressId.equals(currentDeliveryId) && ((ElemeAddress)address).isDeliverable) {
                            addressList.add(address);
                            addresses.remove(address);
                            break;
                        }
                    }
                    // The edit entry goes just before the first undeliverable address, so it
                    // separates the two groups. For example, [A ok, B ok, C not] becomes [A, B,
                    // edit, C]. With every address deliverable it goes at the end.
                    boolean insert = false;
                    for (Object item : addresses) {
                        if (item instanceof ElemeAddress && !((ElemeAddress)item).isDeliverable && !insert) {
                            insert = true;
                            addressList.add(new AddressEditEntry());
                        }
                        addressList.add(item);
                    }
                    if (!insert) {
                        addressList.add(new AddressEditEntry());
                    }
                } else {
                    // Same grouping as above, without a preferred address to lift to the top. For
                    // example, [X not, Y ok] sorts to [Y, X] and becomes [Y, edit, X].
                    boolean insert = false;
                    Collections.sort(addresses, new Comparator<ElemeAddress>() {
                        @Override
                        public int compare(ElemeAddress o1, ElemeAddress o2) {
                            return o1.isDeliverable == o2.isDeliverable ? 0 : o1.isDeliverable ? -1 : 1;
                        }
                    });
                    for (Object item : addresses) {
                        if (item instanceof ElemeAddress && !((ElemeAddress)item).isDeliverable && !insert) {
                            insert = true;
                            addressList.add(new AddressEditEntry());
                        }
                        addressList.add(item);
                    }
                    if (!insert) {
                        //没有不可配送地址
                        addressList.add(new AddressEditEntry());
                    }
                }
            }
        }
        if (addressList != null) {
            syncState();
        }
    }

    /**
     * Fetches fresh data on every show. The rows arrive later, when AddressManager calls back.
     */
    @Override
    public void show() {
        prepareData();
        super.show();
    }

    private void prepareData() {
        // Removing the adapter hides rows from an earlier showing while the new request is
        // pending.
        recyclerView.setAdapter(null);
        if (mode == MODE_LOCATION) {
            AddressManager.getInstance().getAddressForLocation(this);
        } else if (mode == MODE_SELECTADDRESS) {
            AddressManager.getInstance().getAddressesForDelivery(storeId, this);
        }
    }

    /**
     * Picks the title and hint from the first row, then installs a new layout manager and adapter
     * over addressList. The Taobao title needs more than one row, so a list holding only the edit
     * entry gets the Eleme title.
     */
    private void syncState() {
        if (addressList != null && addressList.size() > 1) {
            Object firstRow = addressList.get(0);
            if (firstRow instanceof TaobaoAddress) {
                title.setText("请选择淘宝收货地址");
                addressHint.setVisibility(View.VISIBLE);
            } else {
                title.setText("请选择饿了么收货地址");
                addressHint.setVisibility(View.GONE);
            }
        } else {
            title.setText("请选择饿了么收货地址");
            addressHint.setVisibility(View.GONE);
        }

        // Scrolls so the focused row sits in the vertical centre of the list. For example, with a
        // parent 600 tall and a row from 500 to 600, mid is 550 and parentMid is 300, so the list
        // scrolls by 250.
        LinearLayoutManager lm = new LinearLayoutManager(getContext()) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                if (focused == null) {
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                int mid = (focused.getTop() + focused.getBottom()) / 2;
                int parentMid = parent.getHeight() / 2;
                parent.smoothScrollBy(0, mid - parentMid);
                // Returning true tells RecyclerView the scroll is handled, so its default
                // scroll-into-view does not also run.
                return true;
            }
        };

        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // View type 1, set by getItemViewType for tip entries, gets the text-only holder.
                // Addresses and the edit entry share AddressVH.
                if (viewType == 1) {
                    return new AddressTipVH(parent);
                } else {
                    return new AddressVH(parent);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof AddressVH) {
                    ((AddressVH) holder).inflate(addressList.get(position));
                } else if (holder instanceof AddressTipVH) {
                    ((AddressTipVH) holder).inflate(addressList.get(position));
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (addressList.get(position) instanceof AddressTipEntry) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int getItemCount() {
                return addressList != null ? addressList.size() : 0;
            }
        });
        recyclerView.setHasFixedSize(false);
        // The separator is added once; a list shown again keeps it.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint;
            int separatorColor = getContext().getResources().getColor(R.color.values_color_d2d2d2);
            Rect rect = new Rect();

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The Paint is built lazily on the first draw and reused after that.
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(separatorColor);
                    paint.setStrokeWidth(1f);
                    paint.setStyle(Paint.Style.STROKE);
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Draws a one-pixel line under each visible child except the last one
                    // currently on screen.
                    if (i != parent.getChildCount() - 1) {
                        rect.set(0,
                                child.getBottom(),
                                recyclerView.getWidth(),
                                child.getBottom() + 1);
                        c.drawLine(0,
                                child.getBottom(),
                                recyclerView.getWidth(),
                                child.getBottom(),
                                paint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves values_dp_2 pixels below every row, which leaves room for the separator
                // line.
                outRect.set(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pseudo address row shown by AddressVH with fixed texts. Clicking it opens AddAddressDialog.
     */
    class AddressEditEntry {
        String title = "添加或编辑地址";
        String desc = "按【OK】键添加或编辑地址信息 ";
    }

    /**
     * Row type that getItemViewType maps to AddressTipVH, where its title is shown as centred
     * text.
     */
    class AddressTipEntry {
        String title = "无法获取地址列表，可使用默认地址下单";
    }

    /**
     * Receives the chosen address. A Taobao pick in location mode is saved first and reported
     * through onElemeAddressPicked, and a failed save reports null.
     */
    public interface AddressPickListener {
        void onElemeAddressPicked(ElemeAddress address);

        void onTaobaoAddressPicked(TaobaoAddress address);

    }

    /**
     * Holder backed by an ElemeAddressItemView that fills the width. Each bind sets a new click
     * listener, so a recycled row never keeps the previous address's action.
     */
    class AddressVH extends RecyclerView.ViewHolder {

        public AddressVH(ViewGroup parent) {
            super(new ElemeAddressItemView(getContext()));
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setClickable(true);
        }

        /**
         * Dispatches on the row object's type. Any other type leaves the row as it was.
         */
        public void inflate(Object data) {
            if (data instanceof TaobaoAddress) {
                inflateAddress((TaobaoAddress) data);
            } else if (data instanceof ElemeAddress) {
                inflateAddress((ElemeAddress) data);
            } else if (data instanceof AddressEditEntry) {
                inflateAddressEdit((AddressEditEntry) data);
            }
        }

        /**
         * Shows name and mobile plus province, city, area and street, always enabled. A click
         * converts the address into an Eleme address: x is read as latitude and y as longitude,
         * and both are encoded into a geohash for saveTaobaoAddress. parseDouble throws if either
         * text is not a number.
         */
        public void inflateAddress(final TaobaoAddress address) {
            if (address != null) {
                String nameNumber = address.name + "  " + address.mobile;
                String addressStr = address.prov + " " + address.city + " " + address.area + " " + address.address;
                if(itemView instanceof ElemeAddressItemView) {
                    ((ElemeAddressItemView) itemView).setUserNameNumberAndAddress(nameNumber, addressStr, true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mode == MODE_LOCATION) {
                                double lat = Double.parseDouble(address.x);
                                double lng = Double.parseDouble(address.y);
                                // A 12-character geohash gives the finest precision this call is
                                // asked for.
                                String geoHash = GeoHash.geoHashStringWithCharacterPrecision(lat, lng, 12);
                                // The listener is captured at click time, so a successful save
                                // reports to the listener set when the save began. The error path
                                // reads the field as it is when the error arrives.
                                final AddressPickListener keepListener = listener;
                                ElemeSession.getInstance().saveTaobaoAddress(address.name, address.address,
                                        address.mobile, geoHash, new ICallBack<ElemeAddress>() {
                                            @Override
                                            public void onSuccess(ElemeAddress elemeAddress) {
                                                if (keepListener != null) {
                                                    keepListener.onElemeAddressPicked(elemeAddress);
                                                }
                                                dismiss();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                if (listener != null) {
                                                    listener.onElemeAddressPicked(null);
                                                }
                                                Toast.makeText(getContext(), "创建地址出错", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                // In select mode, further clicks are ignored while a save is in
                                // progress.
                                if (creating) {
                                    return;
                                }
                                creating = true;
                                double lat = Double.parseDouble(address.x);
                                double lng = Double.parseDouble(address.y);
                                String geoHash = GeoHash.geoHashStringWithCharacterPrecision(lat, lng, 12);
                                ElemeSession.getInstance().saveTaobaoAddress(address.name, address.address,
                                        address.mobile, geoHash, new ICallBack<ElemeAddress>() {
                                            @Override
                                            public void onSuccess(ElemeAddress elemeAddress) {
                                                // In select mode, success does not pick the address.
                                                // It reloads the delivery list, and
                                                // onDeliveryAddressResult then clears creating and
                                                // rebuilds the rows.
                                                currentAddress = elemeAddress;
                                                AddressManager.getInstance().getAddressesForDelivery(storeId, AddressChooseDialog.this);
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                if (listener != null) {
                                                    listener.onElemeAddressPicked(null);
                                                }
                                                creating = false;
                                                Toast.makeText(getContext(), "创建地址出错", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        }

        /**
         * Joins address and addressDetail with a space and skips empty parts. In location mode
         * every row is shown enabled; in select mode the enabled look follows isDeliverable.
         */
        public void inflateAddress(final ElemeAddress address) {
            if (address != null) {
                String nameNumber = address.consigneeName + "  " + address.consigneePhoneNumber;
                StringBuilder addressBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(address.address)) {
                    addressBuilder.append(address.address);
                }
                if (!TextUtils.isEmpty(address.addressDetail)) {
                    addressBuilder.append(" ").append(address.addressDetail);
                }
                if(itemView instanceof ElemeAddressItemView) {
                    ((ElemeAddressItemView)itemView).setUserNameNumberAndAddress(nameNumber, addressBuilder.toString(), mode == MODE_LOCATION ? true : address.isDeliverable);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mode == MODE_LOCATION) {
                                if (listener != null) {
                                    listener.onElemeAddressPicked(address);
                                }
                                dismiss();
                            } else {
                                // An undeliverable address in select mode is not picked. The user
                                // is offered a return to the home screen instead.
                                if (address.isDeliverable == true) {
                                    if (listener != null) {
                                        listener.onElemeAddressPicked(address);
                                    }
                                    dismiss();
                                } else {
                                    showHomeDialog();
                                }
                            }

                        }
                    });
                }
            }
        }

        /**
         * The field initializers fill both texts, so the check passes for entries built here.
         * Cancelling AddAddressDialog triggers refreshAddress, which fetches the list again in the
         * current mode.
         */
        public void inflateAddressEdit(AddressEditEntry editEntry) {
            String entryTitle = editEntry.title;
            String entryDesc = editEntry.desc;
            if (!TextUtils.isEmpty(entryTitle) && !TextUtils.isEmpty(entryDesc)) {
                ((ElemeAddressItemView) itemView).setUserNameNumberAndAddress(entryTitle, entryDesc, true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AddAddressDialog dialog = new AddAddressDialog(getContext());
                        dialog.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                refreshAddress();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Text row that shows a tip entry's title, centred, using dimension and colour resources.
     */
    class AddressTipVH extends RecyclerView.ViewHolder {
        public AddressTipVH(ViewGroup vg) {
            super(new TextView(getContext()));
            ((TextView)itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.values_dp_24));
            ((TextView)itemView).setTextColor(getContext().getResources().getColor(R.color.values_color_838ea4));

            // Tries to fill the height the other children leave free. For example, with a parent
            // 600 tall and other children totalling 200, hRemain is 400 and the row gets 400. With
            // no other children hRemain equals h, so no height is set here.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            if(vg != null){
                int h = vg.getHeight();
                if(h > 0){
                    int hCost = 0;
                    for(int i=0; i<vg.getChildCount(); i++){
                        View child = vg.getChildAt(i);
                        if(child != itemView){
                            hCost += child.getHeight();
                        }
                    }

                    int hRemain = h - hCost ;
                    if(hRemain < h && hRemain > 0) {
                        lp.height = hRemain;
                        itemView.setLayoutParams(lp);
                    }
                }
            }
            // When no height was set above, the row falls back to MATCH_PARENT in both directions.
            if(itemView.getLayoutParams() == null){
                itemView.setLayoutParams(lp);
            }

            ((TextView)itemView).setGravity(Gravity.CENTER);
        }

        public void inflate(Object data) {
            if (data instanceof AddressTipEntry) {
                inflateAddressTip((AddressTipEntry) data);
            }
        }

        public void inflateAddressTip(final AddressTipEntry tipEntry) {
            ((TextView)itemView).setText(tipEntry.title);
        }
    }

    /**
     * Asks whether to leave for the home screen when an address is out of range. Confirming closes
     * both dialogs and starts TakeoutHomeActivity. CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance and finishes the activities above it. The exposure hit is sent once the dialog is
     * shown.
     */
    private void showHomeDialog() {
        CustomDialog goHomeDialog = new CustomDialog.Builder(getContext())
                .setType(2)
                .setMessage(Html.fromHtml("地址超出配送范围<br/>是否回首页重新选择商品"))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dismiss();
                                Intent intent = new Intent();
                                intent.setClass(getContext(), TakeoutHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getContext().startActivity(intent);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        goHomeDialog.show();
        utExposeHomeDialog();
    }

    /**
     * Uses the same tracking fields and page-name choice as onAttachedToWindow, under the
     * range-out popup event name.
     */
    private void utExposeHomeDialog(){
        Map<String,String> trackMap=Utils.getProperties();
        trackMap.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        String pageName;
        if(getContext() instanceof BaseActivity){
            pageName = ((BaseActivity)getContext()).getFullPageName();
        }else{
            pageName= Utils.utGetCurrentPage();
        }
        Utils.utExposeHit(pageName, "Expose_Popup_RangeOut", trackMap);
    }

    /**
     * Public hook to fetch again in the current mode. It first clears the adapter, as prepareData
     * does.
     */
    public void refreshAddress() {
        prepareData();
    }

    /**
     * Shows a failure toast but still calls inflate, so a failed or empty result leaves only the
     * edit entry.
     */
    @Override
    public void onLocationAddressResult(boolean success, List result) {
        if (!success) {
            Toast.makeText(getContext(), "获取地址失败", Toast.LENGTH_SHORT).show();
        }
        inflate(result);
    }

    /**
     * Clears creating on every result, success or not, so a pending save no longer blocks clicks.
     * On failure the rows are not rebuilt, and the message depends on whether a Taobao address was
     * saved earlier. On success only the full list goes to inflate, which does its own grouping by
     * isDeliverable.
     */
    @Override
    public void onDeliveryAddressResult(boolean success, List<ElemeAddress> addresses, List<ElemeAddress> deliverable, List<ElemeAddress> undeliverable) {
        creating = false;
        if (!success) {
            Toast.makeText(getContext(), currentAddress == null ? "获取地址失败" : "刷新地址失败", Toast.LENGTH_SHORT).show();
        } else {
            inflate(addresses);
        }
    }
}
