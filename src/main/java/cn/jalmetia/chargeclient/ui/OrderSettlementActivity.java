/*
 * Runs the checkout screen: it lists the cart items, lets the user pick a delivery address,
 * payment method, delivery time and note, and then submits the order. The cart comes from the
 * application object in onCreate, and the chosen address is kept in the static checkedGoods. Every
 * server call runs on an HttpTask and reports back to a TaskHandler, which dispatches on the
 * request code: 3 loads the address list, 4 loads the freight for the address's province, and 2
 * submits the order. An order can only be submitted once a freight reply has set
 * totalfreightprice, and with it the prices computed from that freight.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.ShoppingCartAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ComputerPrice;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Handles clicks for the pay button and the address, payment, delivery-time and note rows; onClick
 * tells them apart by view id.
 */
public class OrderSettlementActivity extends BaseActivity implements View.OnClickListener {

    ImageLoader loader;

    private RelativeLayout order_address_layout;
    private TextView order_address_detail;

    private RelativeLayout order_pay_layout;
    private TextView order_pay_detail;
    private ImageView arrow_pay;
    private RelativeLayout shopping_pay_mode_bolock;
    private CheckBox online_shopping_pay;

    private RelativeLayout order_send_layout;
    private TextView order_send_detail;
    private ImageView arrow_send;
    private LinearLayout shopping_send_mode_bolock;
    private RadioGroup shopping_deliver_time_radioGroup;

    private RelativeLayout order_note_layout;
    private EditText shopping_note;
    private ImageView arrow_note;

    private NoScrollListView shoppingProductDetailListView;

    private TextView order_total_price;
    private TextView order_all_price;
    private ProgressBar mBar;
    /**
     * 默认收货地址存储的ID，从而获知提交的哪一ID。
     */
    private String addressCheckId = "-1";

    /**
     * Delivery-time code sent as sendType. It starts at 1, and the radio group sets it to 1, 2 or
     * 3 to match the label it shows.
     */
    private int sendType = 1;
    private String orderMemo;
    /**
     * The three delivery-time labels, read by index 0 to 2 in the radio listener, so they must be
     * filled (in initDate) before the user picks an option.
     */
    private ArrayList<String> orderMemoArrayList = new ArrayList<String>();

    /**
     * Order total and goods-only member total, both taken from ComputerPrice when the freight
     * reply arrives; they stay null until then.
     */
    private String orderPrice;
    private String totalMemberPrice;
    private JalmetiaApplication application;

    // 存储想要购买的商品。
    private static ArrayList<ShoppingCart> carts;

    /**
     * Declared here but never assigned in this class.
     */
    private ArrayList<View> goodsView;

    private ShoppingCartAdapter shoppingCartadapter;

    /**
     * Collects the memo, payment fields, price and commodity beans during submit, and later the
     * order number; the success screen receives this object.
     */
    private Orders order = new Orders();

    private ArrayList<Goods> goodsList;
    /**
     * Freight as returned by the server. Null means it is not known yet: submitOrder refuses to
     * send while it is null, and an address change resets it to null.
     */
    private String totalfreightprice;

    DisplayImageOptions options;

    private Button shoppingproductTopay;

    /**
     * The selected delivery address, held as a Goods record. Being static, it outlives this
     * activity instance, so a later checkout shows it at once without asking for the address list.
     */
    static Goods checkedGoods = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: carts must be loaded before initDate builds the list adapter, whose
        // getCount reads carts, and initeView must find the views before initDate writes the
        // address text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_settlement);
        ManageActivity.getInstance().addActivity(this);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.model_banner)
                .showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
                .cacheOnDisc().build();
        loader = ImageLoader.getInstance();

        application = (JalmetiaApplication) getApplication();
        carts = application.getcarts();

        initeView();
        setLeftBack();
        setCurrentTitle("订单结算");
        initDate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the delivery labels, then either shows the remembered address and asks for its
     * freight, or requests the user's address list; finally it binds the item list.
     */
    private void initDate() {
        // 设置送货时间选项的内容
        orderMemoArrayList.add("只工作日送货");
        orderMemoArrayList.add("工作日，双休日与假日均送货");
        orderMemoArrayList.add("只有工作日、假日送货");

        // 已有地址则显示地址信息，否则请求收货地址列表
        if (checkedGoods != null) {
            // With province and city known the text reads "province city
            // address，name，phone，postcode"; otherwise it starts at the street address.
            if ((checkedGoods.getProvinceName() != null)
                    && (checkedGoods.getCityName() != null)) {
                order_address_detail.setText(new StringBuilder(String.valueOf(checkedGoods.getProvinceName())).append(" ")
                        .append(checkedGoods.getCityName()).append(" ")
                        .append(checkedGoods.getAddress()).append("，")
                        .append(checkedGoods.getName()).append("，")
                        .append(checkedGoods.getPhone()).append("，")
                        .append(checkedGoods.getPostalCode()).toString());
            } else {
                order_address_detail.setText(new StringBuilder(String.valueOf(checkedGoods
                        .getAddress())).append("，").append(checkedGoods.getName())
                        .append("，").append(checkedGoods.getPhone()).append("，")
                        .append(checkedGoods.getPostalCode()).toString());
            }
            // The address id is sent as goodsId on submit.
            addressCheckId = checkedGoods.getId();

            // Freight depends on the address's province, so it is fetched as soon as an address is
            // known.
            getTotalfreight();
        } else {
            StringBuffer buffer = new StringBuffer();
            // Address list request for the current user id; its reply arrives as request code 3
            // and selects a default address.
            String strUrl = buildUrl(Constants.URL.SELECT_SHOPPINGCART_ADDRESSLIST_URL, buffer.append(
                    "memUserId=" + PrefHelper.getUserId(this)).toString());
            // Without a network no request is made, so no address gets chosen and no freight is
            // loaded on this pass.
            if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
                new HttpTask(strUrl, null, new TaskHandler(), 3).start();
            }
        }

        // The adapter reads the static carts directly, so it shows whatever the application held
        // when onCreate ran.
        ProductDetailAdapter detailAdapter = new ProductDetailAdapter();
        shoppingProductDetailListView.setAdapter(detailAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        this.finish();
    }

    private void initeView() {
        mBar = (ProgressBar) findViewById(R.id.order_progbar);
        order_total_price = (TextView) findViewById(R.id.order_total_price);
        order_all_price = (TextView) findViewById(R.id.order_all_price);

        shoppingproductTopay = (Button) findViewById(R.id.shopping_product_Topay);
        // The pay button is made visible here whatever the layout sets.
        shoppingproductTopay.setVisibility(View.VISIBLE);
        shoppingproductTopay.setOnClickListener(this);

        shoppingProductDetailListView = (NoScrollListView) findViewById(R.id.shopping_product_detail_listview);

        // 收货地址
        order_address_layout = (RelativeLayout) findViewById(R.id.order_address_layout);
        order_address_detail = (TextView) findViewById(R.id.order_address_detail);
        order_address_layout.setOnClickListener(this);
        // 付款方式
        order_pay_layout = (RelativeLayout) findViewById(R.id.order_pay_layout);
        order_pay_layout.setOnClickListener(this);
        order_pay_detail = (TextView) findViewById(R.id.order_pay_detail);
        arrow_pay = (ImageView) findViewById(R.id.arrow2);
        shopping_pay_mode_bolock = (RelativeLayout) findViewById(R.id.shopping_pay_mode_bolock);
        online_shopping_pay = (CheckBox) findViewById(R.id.online_shopping_pay);
        // The payment label also serves as state: submitOrder blocks while it still reads
        // "请选择支付方式", so unchecking the box blocks submission again.
        online_shopping_pay
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            order_pay_detail.setText("已选择支付宝支付");
                        } else {
                            order_pay_detail.setText("请选择支付方式");
                        }
                    }
                });
        // 送货时间
        order_send_layout = (RelativeLayout) findViewById(R.id.order_send_layout);
        order_send_layout.setOnClickListener(this);
        order_send_detail = (TextView) findViewById(R.id.order_send_detail);
        arrow_send = (ImageView) findViewById(R.id.arrow3);
        shopping_send_mode_bolock = (LinearLayout) findViewById(R.id.shopping_send_mode_bolock);
        shopping_deliver_time_radioGroup = (RadioGroup) findViewById(R.id.shopping_deliver_time_radioGroup);
        shopping_deliver_time_radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // 获取变更后的选中项的ID
                        int radioButtonId = group.getCheckedRadioButtonId();
                        // Each radio id sets both the label (read by submitOrder's delivery check)
                        // and the sendType code; an unknown id changes neither.
                        switch (radioButtonId) {
                            case R.id.only_weekday_deliver:
                                order_send_detail
                                        .setText(orderMemoArrayList.get(0));
                                sendType = 1;
                                break;
                            case R.id.everyday_deliver:
                                order_send_detail
                                        .setText(orderMemoArrayList.get(1));
                                sendType = 2;
                                break;
                            case R.id.weekend_deliver:
                                order_send_detail
                                        .setText(orderMemoArrayList.get(2));
                                sendType = 3;
                                break;
                            default:
                                break;
                        }
                    }
                });
        // 订单备注
        order_note_layout = (RelativeLayout) findViewById(R.id.order_note_layout);
        order_note_layout.setOnClickListener(this);
        shopping_note = (EditText) findViewById(R.id.shopping_note);
        arrow_note = (ImageView) findViewById(R.id.arrow4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the returned data is checked; requestCode and resultCode are ignored, so any result
        // that carries a "checkedGoods" extra replaces the address.
        if (data != null) {
            checkedGoods = (Goods) data.getSerializableExtra("checkedGoods");
            if (checkedGoods != null) {
                addressCheckId = checkedGoods.getId();

                // This format leaves out province and city, even though the freight request below
                // still needs the province.
                order_address_detail.setText(new StringBuilder(String.valueOf(checkedGoods.getAddress())).append("，")
                        .append(checkedGoods.getName()).append("，")
                        .append(checkedGoods.getPhone()).append("，")
                        .append(checkedGoods.getPostalCode()).toString());
                // The freight follows the new address's province.
                totalfreightprice = null;
                getTotalfreight();
            }
        }
    }

    /**
     * The payment, delivery and note rows each toggle their block between VISIBLE and GONE and
     * swap the arrow icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_product_Topay:
                submitOrder();
                break;
            case R.id.order_address_layout:
                Intent mIntent = new Intent(this, UpdateShoppingcartAddressActivity.class);
                mIntent.putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.UPDATE_ORDER_ADDRESS);
                // The address screen's result comes back through onActivityResult under request
                // code 0.
                startActivityForResult(mIntent, 0);
                break;
            case R.id.order_pay_layout:
                if (shopping_pay_mode_bolock.getVisibility() == View.VISIBLE) {
                    shopping_pay_mode_bolock.setVisibility(View.GONE);
                    arrow_pay.setImageResource(R.drawable.order_arrow);
                } else {
                    shopping_pay_mode_bolock.setVisibility(View.VISIBLE);
                    arrow_pay.setImageResource(R.drawable.order_arrow_down);
                }
                break;
            case R.id.order_send_layout:
                if (shopping_send_mode_bolock.getVisibility() == View.VISIBLE) {
                    shopping_send_mode_bolock.setVisibility(View.GONE);
                    arrow_send.setImageResource(R.drawable.order_arrow);
                } else {
                    shopping_send_mode_bolock.setVisibility(View.VISIBLE);
                    arrow_send.setImageResource(R.drawable.order_arrow_down);
                }
                break;
            case R.id.order_note_layout:
                if (shopping_note.getVisibility() == View.VISIBLE) {
                    shopping_note.setVisibility(View.GONE);
                    arrow_note.setImageResource(R.drawable.order_arrow);
                } else {
                    shopping_note.setVisibility(View.VISIBLE);
                    arrow_note.setImageResource(R.drawable.order_arrow_down);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and shows the first failing one as a toast: payment chosen,
     * delivery time chosen, address present, address has province and city, cart not empty,
     * freight loaded. Only when every check passes does it build the XML and post it as request
     * code 2.
     */
    private void submitOrder() {
        if (order_pay_detail.getText().toString().equals("请选择支付方式")) {
            Toast.makeText(OrderSettlementActivity.this, "请选择支付方式", 1000).show();
        } else if (order_send_detail.getText().toString().equals("请选择送货方式")) {
            Toast.makeText(OrderSettlementActivity.this, "请选择送货方式", 1000).show();
        } else if (("-1".endsWith(addressCheckId) && order_address_detail
                .getText().toString().equals("请添加收货地址"))) {
            Toast.makeText(OrderSettlementActivity.this, "请选择收货地址", 1000).show();
        } else if ((checkedGoods.getCityName() == null)
                || (checkedGoods.getProvinceName() == null)) {
            Toast.makeText(OrderSettlementActivity.this, "请先完善该地址的省市信息",
                    1000).show();
        } else if (carts == null || carts.size() < 1) {
            Toast.makeText(OrderSettlementActivity.this, "请添加商品到购物车", 1000)
                    .show();
        } else if (totalfreightprice == null) {
            Toast.makeText(OrderSettlementActivity.this, "稍等正在获得运费。。。",
                    1000).show();
        } else {

            ArrayList<Paramater> params = new ArrayList<Paramater>();

            String note = "";
            if (shopping_note != null) {
                note = shopping_note.getText().toString().trim();
            }

            Paramater orderMemoPara = new Paramater("orderMemo", note);
            order.setOrderMemo(note);
            Paramater memUserIdPara = new Paramater("memUserId",
                    PrefHelper.getUserId(this));
            // Payment type and name are fixed values, matching the single online-payment checkbox.
            Paramater payTypePara = new Paramater("payType", "2");
            order.setPayType("2");
            Paramater payNamePara = new Paramater("payName", "支付宝支付");
            order.setPayName("支付宝支付");
            Paramater pricePara = new Paramater("price", orderPrice);
            order.setPrice(orderPrice);
            Paramater sendTypePara = new Paramater("sendType", "" + sendType);
            // 送货地址ID
            Paramater goodsIdPara = new Paramater("goodsId", "" + addressCheckId);
            long milTime = System.currentTimeMillis();

            // 格式：时间戳-站点ID-用户ID
            String sequence = Long.toString(milTime) + "-"
                    + PrefHelper.getSiteId(this) + "-"
                    + PrefHelper.getUserId(this);
            Paramater sequencePara = new Paramater("sequence", sequence);
            Paramater freightPara = new Paramater("freight", totalfreightprice);
            new ComputerPrice(carts, null);
            // Goods total without freight, computed when the freight arrived.
            Paramater commoditiesPricePara = new Paramater("commoditiesPrice",
                    totalMemberPrice);
            Paramater memberNamePara = new Paramater("memberName",
                    PrefHelper.getUserName(this));
            // The parameter name is spelled "proviceName", the same as in the freight request.
            Paramater proviceNamePara = new Paramater("proviceName",
                    checkedGoods.getProvinceName());

            params.add(orderMemoPara);
            params.add(memUserIdPara);
            params.add(payTypePara);
            params.add(payNamePara);
            params.add(pricePara);
            params.add(sendTypePara);
            params.add(goodsIdPara);
            params.add(sequencePara);
            params.add(freightPara);
            params.add(commoditiesPricePara);
            params.add(memberNamePara);
            params.add(proviceNamePara);

            String paramXml = JalmetiaUtils.getInstance(this).buildXML(
                    "orderForm", params);

            // buidl form commodity list XML
            String listxml = "<commodityList>";

            ArrayList<FormCommodity> formCommodityList = new ArrayList<FormCommodity>();
            // Each cart line produces one formCommodity XML fragment for the request and one
            // FormCommodity bean for the order object; the beans later let the handler name an
            // item from its comId.
            if (carts != null && carts.size() > 0) {
                for (int i = 0; i < carts.size(); i++) {
                    Log.e("tag", "" + carts.size());
                    FormCommodity mCommodity = new FormCommodity();

                    ArrayList<Paramater> chartparams = new ArrayList<Paramater>();
                    Paramater columnIdPara = new Paramater("columnId",
                            carts.get(i).getCommodity().getColumnId());
                    Paramater columnNamePara = new Paramater("columnName",
                            carts.get(i).getCommodity().getColumnName());
                    Paramater comIdPara = new Paramater("comId", carts.get(i)
                            .getCommodityId());
                    mCommodity.setComId(carts.get(i).getCommodityId());
                    Paramater comNamePara = new Paramater("comName", carts.get(i)
                            .getCommodity().getTitle());
                    mCommodity.setComName(carts.get(i).getCommodity().getTitle());
                    Paramater numPara = new Paramater("num", carts.get(i)
                            .getCommodityCount() + "");
                    mCommodity.setNum(Integer.toString(carts.get(i)
                            .getCommodityCount()));
                    Paramater comPricePara = new Paramater("comPrice", carts
                            .get(i).getCommodity().getPrice() + "");
                    mCommodity.setComPrice(carts.get(i).getCommodity().getPrice());

                    chartparams.add(columnIdPara);
                    chartparams.add(columnNamePara);
                    chartparams.add(comIdPara);
                    chartparams.add(comNamePara);
                    chartparams.add(numPara);
                    chartparams.add(comPricePara);

                    String childparamXml = JalmetiaUtils.getInstance(this)
                            .buildXML("formCommodity", chartparams);

                    Log.i("para", childparamXml);

                    listxml += childparamXml;

                    Log.i("para", listxml);

                    formCommodityList.add(mCommodity);
                    // The same list is set again on each pass, so after the loop the order holds
                    // one bean per cart line.
                    order.setFormCommodity(formCommodityList);
                }
            }

            listxml = listxml + "</commodityList>";

            // 截取xml,求出</orderForm>的索引位置
            int tag = paramXml.indexOf("</orderForm>");
            paramXml = paramXml.substring(0, tag);
            paramXml = paramXml + listxml;
            paramXml = paramXml + "</orderForm>";
            Log.i("para", paramXml);
            // The dialog stays up until TaskHandler dismisses it when any reply arrives.
            buildProgrssDialog("提交订单", "正在提交订单，请稍候...");
            String url = JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.SUBMIT_ORDER_URL,
                    null);

            new HttpTask(url, paramXml, new TaskHandler(), 2).start();
        }
    }

    /**
     * Builds a freight query from the address's province plus one commodity element per cart line
     * (freight template id and count) and posts it as request code 4. With no address it does
     * nothing, and with no province it only shows a toast, so totalfreightprice stays null and
     * submission stays blocked.
     */
    private void getTotalfreight() {
        if (checkedGoods != null) {
            // buidl commodity list XML
            String listxml = "<commodityListXml>";
            if (checkedGoods.getProvinceName() == null) {
                Toast.makeText(OrderSettlementActivity.this, "请先完善该地址的省市信息",
                        1000).show();
            } else {
                listxml += "<proviceName>" + checkedGoods.getProvinceName() + "</proviceName>";

                // An empty cart still sends the province with no commodity elements.
                if (carts != null && carts.size() > 0) {
                    for (int i = 0; i < carts.size(); i++) {
                        ArrayList<Paramater> chartparams = new ArrayList<Paramater>();
                        Paramater freightTemplateIdPara = new Paramater("freightTemplateId",
                                carts.get(i).getCommodity().getFreightTemplateId());
                        Paramater numPara = new Paramater("num", carts.get(i).getCommodityCount()
                                + "");
                        chartparams.add(freightTemplateIdPara);
                        chartparams.add(numPara);

                        String childparamXml = JalmetiaUtils.getInstance(this).buildXML("commodity",
                                chartparams);
                        listxml += childparamXml;
                    }
                }
                listxml = listxml + "</commodityListXml>";
                String url = JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.GET_TOTAL_FRIGHT_URL,
                        null);
                new HttpTask(url, listxml, new TaskHandler(), 4).start();
            }
        }
    }

    /**
     * Shows the static carts as checkout rows; getItem and getItemId return placeholders, so rows
     * are located by position.
     */
    private class ProductDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused; the list
            // does not scroll on its own, so every row is built.
            convertView = LayoutInflater.from(OrderSettlementActivity.this)
                    .inflate(R.layout.order_product_list_item, null);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.order_product_img);
            TextView nameTextView = (TextView) convertView
                    .findViewById(R.id.order_product_name);
            TextView priceTextView = (TextView) convertView
                    .findViewById(R.id.order_product_price);
            TextView memberPriceTextView = (TextView) convertView
                    .findViewById(R.id.order_product_memberprice);
            TextView numTextView = (TextView) convertView
                    .findViewById(R.id.order_item_product_num);
            // Drops the first eight characters of the stored picture path and appends the rest to
            // the image host; rows without a picture hide the image view.
            if (carts.get(position).getCommodity().getPictureUrl() != null)
                loader.displayImage("http://imgs.example" + carts.get(position).getCommodity().getPictureUrl()
                        .substring(8), imageView, options);
            else {
                imageView.setVisibility(View.GONE);
            }
            nameTextView.setText(carts.get(position).getCommodity().getTitle());
            // The regular price is drawn struck through across its whole length, and the member
            // price is shown plainly beside it.
            SpannableStringBuilder msp = new SpannableStringBuilder("¥" +
                    carts.get(position).getCommodity().getPrice());
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextView.setText(msp);
            memberPriceTextView.setText("￥"
                    + carts.get(position).getCommodity().getMemberPrice());
            numTextView.setText("数量：" + carts.get(position).getCommodityCount());

            // 给listview的每一个item设置点击监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String id = carts.get(position).getCommodity().getId();
                    int dataType = 0;
                    intent.putExtra("id", id);

                    // 资讯(文章为tw,产品为sp,招聘为zp,展会为zh,企业为qy)
                    // Checkout rows are commodities; a plain id (no type prefix) opens the product.
                    String sType = id.lastIndexOf("_") < 0 ? "sp" : id.substring(0, id.lastIndexOf("_"));
                    if ("tw".equals(sType)) {
                        dataType = 1;
                    } else if ("sp".equals(sType)) {
                        dataType = 2;
                    } else if ("zp".equals(sType)) {
                        dataType = 3;
                    } else if ("zh".equals(sType)) {
                        dataType = 4;
                    } else if ("qy".equals(sType)) {
                        dataType = 5;
                    } else if ("gq".equals(sType)) {
                        dataType = 6;
                    }

                    switch (dataType) {
                        case 1:
                            intent.setClass(OrderSettlementActivity.this,
                                    ImgTxtDetailActivity.class);
                            break;
                        case 3:
                            intent.setClass(OrderSettlementActivity.this,
                                    DetailJoinUsActivity.class);
                            break;
                        case 2:
                            intent.setClass(OrderSettlementActivity.this,
                                    ProductDetailActivity.class);
                            break;
                        case 4:
                            intent.setClass(OrderSettlementActivity.this, DetailFairActivity.class);
                            break;
                        case 5:
                            intent.setClass(OrderSettlementActivity.this,
                                    DetailEstabActivity.class);
                            break;
                        case 6:
                            intent.setClass(OrderSettlementActivity.this,
                                    DetailSupportActivity.class);
                            break;
                        case 7:
                            intent.setClass(OrderSettlementActivity.this,
                                    GiftDetailActivity.class);
                            break;
                        default:
                            break;
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Created on the UI thread, so replies are handled there. msg.obj holds the response XML
     * string or null, and msg.what holds the request code given to HttpTask.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for every reply, including the address and freight
            // replies that never opened it.
            if (progress != null) {
                progress.dismiss();
            }
            String resource = (String) msg.obj;
            Serializer serializer = new Persister();
            try {
                // A null body is reported as a network problem. An XML body that fails to parse as
                // Response throws into the empty catch below, and the user sees nothing.
                Response response = resource == null ? null : serializer.read(Response.class, resource);
                if (resource == null) {
                    Toast.makeText(OrderSettlementActivity.this, "网络状态不佳稍后再试", 1000)
                            .show();
                } else if (!response.isResult()) {
                    Toast.makeText(OrderSettlementActivity.this, "数据异常稍后再试",
                            1000).show();
                } else {
                    switch (msg.what) {
                        case 2:
                        	// Code 1 is success: it clears the application's cart, copies the
                        	// first returned order number into the order, opens the success screen
                        	// with it and closes checkout.
                        	int code=response.getCode();
                        	if(code==1){
                                 // 下单成功
                                 application.setShoppingCarts(null);
                                 String orderNo = response.getOrders().get(0)
                                         .getOrderNo();
                                 order.setOrderNo(orderNo);
                                 Intent mIntent = new Intent(OrderSettlementActivity.this,
                                         OrderSubmitSuccessActivity.class);
                                 mIntent.putExtra("order", order);
                                 startActivity(mIntent);
                                 OrderSettlementActivity.this.finish();
                        	}else if(code==-2){
                          	  // 存在缺货商品
                          	  String orderMsg = response.getMsg();
                          	  
                          	  // The message is split on commas: field 2 is the commodity id and,
                          	  // when present, field 3 minus its first character is the quantity.
                          	  // For example, "x,y,12,n3" gives id "12" and "3", and the toast
                          	  // names the matching commodity.
                          	  String[] obj = orderMsg.split(",");
                          	  if(obj.length>2){
                          		  String spNo = obj[2];
                          		  
                              	  // 缺货商品的序列
                              	  ArrayList<FormCommodity> tempList = new ArrayList<FormCommodity>();
                              	  
                              	  ArrayList<FormCommodity> orderCommodityList 
                              	  = (ArrayList<FormCommodity>) order.getFormCommodity();
                          		  // Only lines whose comId equals the reported id get a toast.
                          		  for(int j=0;j<orderCommodityList.size();j++){
                          			  if(spNo.equals(orderCommodityList.get(j).getComId())){
                                    	  
                                    	  if(obj.length>3){
                                    		  String spnum = obj[3].substring(1);
                                    		  Toast.makeText(OrderSettlementActivity.this, "商品"+orderCommodityList.get(j).getComName()+"缺货"+spnum, 1000).show();
                                    	  }else{
                                    		  Toast.makeText(OrderSettlementActivity.this, "商品"+orderCommodityList.get(j).getComName()+"缺货", 1000).show();
                                    	  }
                              		  }
                          		  }
                          	  }else{
                          		Toast.makeText(OrderSettlementActivity.this, "订单中有商品缺货", 1000).show(); 
                          	  }
                          }else if(code==-3){
                        	    // 存在不可销售商品
                         	    String orderMsg = response.getMsg();
                         	    String[] obj = orderMsg.split(",");
                         	    // The same message layout as the out-of-stock case. Every line of
                         	    // the order gets a toast: the matching line is named as not for
                         	    // sale and each other line shows the general message.
                         	    if(obj.length>2){
                         		  String spNo = obj[2];
                         		  
                             	  // 不可销售商品的序列
                             	  ArrayList<FormCommodity> tempList = new ArrayList<FormCommodity>();
                             	  
                             	  ArrayList<FormCommodity> orderCommodityList 
                             	  = (ArrayList<FormCommodity>) order.getFormCommodity();
                         		  for(int j=0;j<orderCommodityList.size();j++){
                         			  if(spNo.equals(orderCommodityList.get(j).getComId())){
                         				  Toast.makeText(OrderSettlementActivity.this, "商品"+orderCommodityList.get(j).getComName()+"不可销售", 1000).show(); 
                         			  }else{
                                         Toast.makeText(OrderSettlementActivity.this, "订单中有商品不可销售", 1000).show();
                                      }
                         		  }
                         	    }else{
                         	        Toast.makeText(OrderSettlementActivity.this, "订单中有商品缺货", 1000).show(); 
                         	    }
                            }else if(code==-4){
                                 // 订单价格与商品实际总价不一致
                                 Toast.makeText(OrderSettlementActivity.this, "订单价格与商品实际总价不一致", 1000).show();
                            }else if(code==-5){ 
                                Toast.makeText(OrderSettlementActivity.this, "商品数量不能为负数", 1000).show();
                            }else if(code==-6){
                          	  // 购买商品数量超过99
                          	  Toast.makeText(OrderSettlementActivity.this, "购买商品数量不允许超过99", 1000)
                          	  .show();
                            }else if(code==-7){
                          	  // 运费不符，或者错误
                          	  Toast.makeText(OrderSettlementActivity.this, "运费不符，或者错误", 1000).show();
                            }else if(code==-8){
                          	  // 商品总价不符
                          	  Toast.makeText(OrderSettlementActivity.this, "商品总价不符", 1000).show();
                            }
                            break;
                        case 3:
                            // Picks the first address, then overrides it with each entry that has
                            // isDefault 1, so the last default wins. For example, with defaults at
                            // indexes 1 and 3, index 3 is chosen. An empty list makes get(0) throw
                            // into the catch, so no address is shown.
                            goodsList = (ArrayList<Goods>) response.getGoods();
                            if (goodsList != null) {
                                checkedGoods = goodsList.get(0);
                                addressCheckId = goodsList.get(0).getId();
                                for (int i = 0; i < goodsList.size(); i++) {
                                    if (goodsList.get(i).getIsDefault() == 1) {
                                        checkedGoods = goodsList.get(i);
                                        addressCheckId = goodsList.get(i).getId();
                                    }
                                }

                                order_address_detail.setText(new StringBuilder(String.valueOf(checkedGoods.getAddress())).append("，")
                                        .append(checkedGoods.getName())
                                        .append("，")
                                        .append(checkedGoods.getPhone())
                                        .append("，")
                                        .append(checkedGoods.getPostalCode())
                                        .toString());
                                mBar.setVisibility(View.GONE);
                                // The freight request can only run now, because it reads the
                                // province of the address just chosen.
                                getTotalfreight();
                            }

                            break;
                        case 4:
                            // The freight comes back in the message field. ComputerPrice combines
                            // it with the cart to give the goods total and the order total, which
                            // fill both price labels and make submitOrder's freight check pass.
                            totalfreightprice = response.getMsg();
                            if (totalfreightprice != null) {
                                ComputerPrice mComputerPrice = new ComputerPrice(carts,
                                        totalfreightprice);
                                totalMemberPrice = mComputerPrice.getTotalMemberPrice();
                                orderPrice = mComputerPrice.getOrderPrice();
                                order_total_price.setText("￥" + orderPrice);
                                order_all_price.setText("商品金额: ￥" + totalMemberPrice + " + 运费： ￥"
                                        + totalfreightprice);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
