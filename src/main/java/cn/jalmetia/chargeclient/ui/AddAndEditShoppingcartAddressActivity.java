/*
 * Lets a signed-in user add a new delivery address or edit an existing one, picking province and
 * city from a two-page popup list and typing name, phone, postcode and street address. The intent
 * extra "address" chooses the mode at start-up: 2 means add, anything else means edit, which then
 * needs a serialized Goods under "goods" to prefill the form. On submit, check() validates the
 * form, a progress dialog opens, and one of four request methods builds an XML body and starts an
 * HttpTask with a TaskHandler and a request code from 1 to 4. TaskHandler closes the dialog,
 * parses the reply into a Response and, when its code is 1, shows a success toast and finishes the
 * screen. proName and cityName are shared by the popup, the prefill and lookUpIds, which turns
 * them into the numeric ids sent to the server.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.SelectCityAdapter;
import cn.jalmetia.chargeclient.adapter.SelectProsAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Handles its own clicks: the address field, the plain submit button and the "save and set
 * default" button all arrive in onClick.
 */
public class AddAndEditShoppingcartAddressActivity extends BaseActivity implements
        View.OnClickListener {

    private JalmetiaApplication application;
    /**
     * Name, phone, postcode and street fields are read on every click and checked by check()
     * before any request is sent.
     */
    private EditText nameTextView; // 用户姓名
    private EditText phoneTextView; // 用户手机号
    private EditText zipTextView; // 用户邮编
    /**
     * Shows the picked province and city names joined with no separator; tapping it opens the
     * picker popup.
     */
    private TextView order_user_address; // 地址信息
    private EditText addressDedail; // 详细地址信息
    private LinearLayout parent_layout;
    /**
     * Shake animation played on whichever field fails validation.
     */
    private Animation shake;
    Button addressSubmit;
	private ProgressDialog progressDialog;
	/**
	 * Address being edited; it is only set in edit mode and stays null when adding.
	 */
	private Goods mGoods;

    /**
     * Popup content view, kept in a field because the adapters and the city page reuse it after
     * the popup has been built.
     */
    private View layout;

    private Button close;
    private ListView selectAddressListView;
    private TextView select_address_last;
	Button addressIsdefaultSubmit;
    private SelectProsAdapter adapter_pros;
    private SelectCityAdapter adapter_city;
    private TextView select_address_next;

    /**
     * Maps a province name to its list of city names, taken from the application when the popup
     * opens.
     */
    private HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
    /**
     * Province names in list order; an index taken from the province adapter is used directly as a
     * position in this list.
     */
    private ArrayList<String> pros = new ArrayList<String>();
    /**
     * City names of the currently picked province; it stays empty until setCityData fills it.
     */
    private ArrayList<String> citys = new ArrayList<String>();
    /**
     * Maps a province or city name to its numeric id; lookUpIds reads it to fill proId and cityId.
     */
    private HashMap<String, Integer> proCityBean = new HashMap<String, Integer>();

    private PopupWindow window;
    /**
     * Ids sent with add and edit requests, filled by lookUpIds just before each request is built.
     */
    private int proId;
    private int cityId;
    /**
     * Picked names, set by the popup or, in edit mode, prefilled from the Goods; both feed the
     * address text and lookUpIds.
     */
    private String proName;
    private String cityName;

    /**
     * Indices of the picked province and city rows; -1 means nothing is picked, and they are
     * passed to new adapters so that reopening the popup shows the earlier choice.
     */
    private int pro_temp = -1;
    private int city_temp = -1;
    /**
     * Mode flag read from the intent in onCreate; showDialog, onClick and the request methods all
     * branch on whether it equals 2.
     */
    int intentTag = 0;
    /**
     * Row clicks on the city page: row 0 is refused with a toast, and any other row toggles its
     * radio button unless it is already the row the adapter holds as picked.
     */
    class CityOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == 0) {
                showToast("请选择其他城市");
            } else {
                SelectCityAdapter.Holder_City viewHolder = (SelectCityAdapter.Holder_City) view
                        .getTag();
                // Skipping the row that is already picked keeps a second tap from toggling its
                // radio button off again.
                if (position != adapter_city.getTemp()) {
                    viewHolder.rButton.toggle();
                }
            }
        }

    }

    /**
     * Same rule as the city listener, applied to the province page and its adapter.
     */
    class ProsOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == 0) {
                showToast("请选择其他省份");
            } else {
                SelectProsAdapter.Holder viewHolder = (SelectProsAdapter.Holder) view
                        .getTag();
                if (position != adapter_pros.getTemp()) {
                    viewHolder.rButton.toggle();
                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initeView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.add_and_edit_order_settlement_address);
        ManageActivity.getInstance().addActivity(this);
        application = (JalmetiaApplication) getApplication();
        initeView();
        setLeftBack();
		Intent mIntent = getIntent();
		intentTag = mIntent.getIntExtra("address", 0); //控制修改地址和添加地址时页面的显示状态，2表示添加地址，其他值表示修改地址

		// Add mode: the "save and set default" button is made visible, and its click handler ends
		// up in requestSetDefaultAddress.
		if (intentTag == 2) {
			this.setCurrentTitle("添加地址");
			addressIsdefaultSubmit.setVisibility(View.VISIBLE);
			addressIsdefaultSubmit.setOnClickListener(this);
		} else {
			// Edit mode needs a Goods extra; every getter below runs on it, so starting this
			// screen without one fails here.
			mGoods = (Goods) mIntent.getSerializableExtra("goods");
			this.setCurrentTitle("修改地址");
            // 从intent中获取数据
            String address = mGoods.getAddress();
            String phone = mGoods.getPhone();
            String name = mGoods.getName();
            String provinceName = mGoods.getProvinceName();
            String city = mGoods.getCityName();
            String postalCode = mGoods.getPostalCode();
            nameTextView.setText(name);
            phoneTextView.setText(phone);
            zipTextView.setText(postalCode);
            order_user_address.setText(provinceName+city);
            addressDedail.setText(address);
            // Prefilling the names lets lookUpIds find the ids even if the user never opens the
            // picker.
            proName = provinceName;
            cityName = city;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection once the screen is torn down; the finish()
        // call below comes after super.onDestroy().
        System.gc();
        finish();
    }

    /**
     * 初始化
     */
    private void initeView() {
        nameTextView = (EditText) findViewById(R.id.order_user_name);
        phoneTextView = (EditText) findViewById(R.id.order_user_phone);
        zipTextView = (EditText) findViewById(R.id.order_user_zip);
        order_user_address = (TextView) findViewById(R.id.order_user_address);
        // The address text is not typed in; clicking it opens the picker, so its listener is this
        // activity's onClick.
        order_user_address.setOnClickListener(this);
        addressDedail = (EditText) findViewById(R.id.order_user_detail_address);
        addressSubmit = (Button) findViewById(R.id.order_address_submit);
		addressIsdefaultSubmit = (Button) findViewById(R.id.order_address_isdefault_submit);
		// The default button gets its listener here in both modes; onCreate registers it a second
		// time only in add mode.
		addressIsdefaultSubmit.setOnClickListener(this);
        addressSubmit.setOnClickListener(this);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
    }

    /**
     * 检测输入信息
     *
     * @return 输入信息是否完整有效
     */
    private boolean check() {
        // Stays false unless every check passes, so the first failing field is the only one
        // reported and shaken.
        boolean bjc = false;
        // 获取信息
        String name = nameTextView.getText().toString();
        String contactNumStr = phoneTextView.getText().toString();
        String addr = addressDedail.getText().toString();
        String zip = zipTextView.getText().toString();
        if (name == null || "".equals(name.trim())) {
            showToast("请填写会员名称");
            nameTextView.startAnimation(shake);
        } else {
            // The phone must match the mobile pattern in isMobileNO before the other checks run,
            // so a bad number is reported ahead of an empty street or postcode.
            if (isMobileNO(contactNumStr) == false) {
                showToast("请填写正确的电话号码");
                phoneTextView.startAnimation(shake);
            } else if (contactNumStr == null || "".equals(contactNumStr.trim())) {
                showToast("请填写电话号码");
                phoneTextView.startAnimation(shake);
            } else if (addr == null || "".equals(addr.trim())) {
                showToast("请填写地址");
                addressDedail.startAnimation(shake);
            } else if (zip == null || "".equals(zip.trim())) {
                showToast("请填写邮编");
                zipTextView.startAnimation(shake);
            } else {
                bjc = true;
            }
        }
        return bjc;
    }
    /**
     * 输入正确后显示dialog
     */
    private void showDialog() {
    	String titleStr = null;
    	String msgStr = null;
    	// Title and message follow the mode: "save" when adding, "modify" when editing.
    	if (intentTag == 2) {
        	titleStr = "保存";
        	msgStr = "正在保存，请稍等";
		} else {
        	titleStr = "修改";
        	msgStr = "正在保存修改，请稍等";
		}
		// Kept in a field so TaskHandler can dismiss it when the reply arrives.
		progressDialog = ProgressDialog.show(this, titleStr, msgStr);
    }
    @Override
    public void onClick(View v) {
        // 获取信息
        String name = nameTextView.getText().toString();
        String contactNumStr = phoneTextView.getText().toString();
        String addr = addressDedail.getText().toString();
        String zip = zipTextView.getText().toString();

        switch (v.getId()) {
            case R.id.order_user_address:
                showSelectAddressWindow();
                break;

            case R.id.order_address_submit:
                // Nothing is sent and no dialog opens unless check() passes.
                if (check()) {
                	showDialog();
				// In add mode the plain button sends a non-default address (request code 1); in
				// edit mode it sends an update (code 2).
				if (intentTag ==2) {
					requestAddAddress(name, contactNumStr, addr, zip);
				} else {
					requestModifyAddress(name, contactNumStr, addr, zip);
				}
                }
                break;

                /*
				 * 保存并设置为默认
				 */
			case R.id.order_address_isdefault_submit:
				if (check()) {
					showDialog();
					// In add mode this saves with isDefault set to 1 (code 4); in edit mode it
					// only marks the existing address as default (code 3).
					if (intentTag ==2) {
						requestSetDefaultAddress(name, contactNumStr, addr, zip);
					} else {
						requestModifyAddressDefault();
					}
				}
                break;
            default:
                break;
        }
    }
    /**
     * 保存并设置默认
     * @param name
     * @param contactNumStr
     * @param addr
     * @param zip
     */
    private void requestSetDefaultAddress(String name, String contactNumStr, String addr, String zip) {
    	//拼装url参数
        StringBuffer buffer = new StringBuffer();
        // memUserId goes in the URL query, while the address fields go in the XML body.
        buffer = buffer.append("memUserId=" + PrefHelper.getUserId(this));
        // Must run before the parameters are built, because it fills proId and cityId, which are
        // read as strings just below.
        lookUpIds();
        //拼装请求参数
        ArrayList<Paramater> params = new ArrayList<Paramater>();
        Paramater nameParamater = new Paramater("name", name);
        Paramater addressParamater = new Paramater("address", addr);
        Paramater phoneParamater = new Paramater("phone", contactNumStr);
        Paramater postalCodeParamater = new Paramater("postalCode", zip);
        // The "1" here is the only difference from requestAddAddress's body, which sends "0".
        Paramater isDefaultCodeDefaultParamater = new Paramater("isDefault", "1");
        Paramater provinceIdParamater = new Paramater("provinceId", proId + "");
        Paramater cityIdParamater = new Paramater("cityId", cityId + "");
        Paramater provinceNameParamater = new Paramater("provinceName", proName);
        Paramater cityNameParamater = new Paramater("cityName", cityName);
        params.add(nameParamater);
        params.add(addressParamater);
        params.add(phoneParamater);
        params.add(postalCodeParamater);
        params.add(isDefaultCodeDefaultParamater);
        params.add(provinceIdParamater);
        params.add(cityIdParamater);
        params.add(provinceNameParamater);
        params.add(cityNameParamater);
        // The parameters are wrapped under a "goods" element in the order they were added; the URL
        // and body then go to an HttpTask that reports to a new TaskHandler.
        String paramXml = JalmetiaUtils.getInstance(this).buildXML("goods", params);
        new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
                Constants.URL.ADD_ADDRESS_URL, buffer.toString()),
                paramXml, new TaskHandler(), 4).start();
	}

    /**
     * 修改收货地址
     * @param name
     * @param contactNumStr
     * @param addr
     * @param zip
     */
	private void requestModifyAddress(String name, String contactNumStr,
			String addr, String zip) {
    	//拼装url参数
        StringBuffer buffer = new StringBuffer();
        buffer = buffer.append("memUserId=" + PrefHelper.getUserId(this));
        //拼装请求参数
        ArrayList<Paramater> params = new ArrayList<Paramater>();
        lookUpIds();
        // The stored address id tells the server which record to update; no isDefault value is
        // sent in an update.
        Paramater idParamater = new Paramater("id", mGoods.getId());
        Paramater nameParamater = new Paramater("name", name);
        Paramater addressParamater = new Paramater("address", addr);
        Paramater phoneParamater = new Paramater("phone", contactNumStr);
        Paramater postalCodeParamater = new Paramater("postalCode", zip);
        Paramater provinceIdParamater = new Paramater("provinceId", proId + "");
        Paramater cityIdParamater = new Paramater("cityId", cityId + "");
        Paramater provinceNameParamater = new Paramater("provinceName", proName);
        Paramater cityNameParamater = new Paramater("cityName", cityName);
        params.add(idParamater);
        params.add(nameParamater);
        params.add(addressParamater);
        params.add(phoneParamater);
        params.add(postalCodeParamater);
        params.add(provinceIdParamater);
        params.add(cityIdParamater);
        params.add(provinceNameParamater);
        params.add(cityNameParamater);
        String paramXml = JalmetiaUtils.getInstance(this).buildXML("goods", params);
        new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
                Constants.URL.UPDATE_ADDRESS_URL, buffer.toString()),
                paramXml, new TaskHandler(), 2).start();
	}

	/**
     * 
     * 添加收货地址
     * @param name
     * @param contactNumStr
     * @param addr
     * @param zip
     */
	private void requestAddAddress(String name, String contactNumStr, String addr, String zip) {
        //拼装url参数
        StringBuffer buffer = new StringBuffer();
        buffer = buffer.append("memUserId=" + PrefHelper.getUserId(this));
        lookUpIds();
        //拼装请求参数
        ArrayList<Paramater> params = new ArrayList<Paramater>();
        Paramater nameParamater = new Paramater("name", name);
        Paramater addressParamater = new Paramater("address", addr);
        Paramater phoneParamater = new Paramater("phone", contactNumStr);
        Paramater postalCodeParamater = new Paramater("postalCode", zip);
        // A plain add is sent as not default.
        Paramater isDefaultCodeDefaultParamater = new Paramater("isDefault", "0");
        Paramater provinceIdParamater = new Paramater("provinceId", proId + "");
        Paramater cityIdParamater = new Paramater("cityId", cityId + "");
        Paramater provinceNameParamater = new Paramater("provinceName", proName);
        Paramater cityNameParamater = new Paramater("cityName", cityName);
        params.add(nameParamater);
        params.add(addressParamater);
        params.add(phoneParamater);
        params.add(postalCodeParamater);
        params.add(isDefaultCodeDefaultParamater);
        params.add(provinceIdParamater);
        params.add(cityIdParamater);
        params.add(provinceNameParamater);
        params.add(cityNameParamater);
        String paramXml = JalmetiaUtils.getInstance(this).buildXML("goods", params);
        new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
                Constants.URL.ADD_ADDRESS_URL, buffer.toString()),
                paramXml, new TaskHandler(), 1).start();
    }
    /**
     * Looks up the ids of the picked province and city names in the application's region data
     * (loaded at start-up, so it is there even when the popup was never opened). A name that is
     * not found, or not picked, gives 0.
     */
    private void lookUpIds() {
        proCityBean = application.getProCityBean();
        Integer pro = proCityBean.get(proName), city = proCityBean.get(cityName);
        // The names are looked up one by one, and a missing one is mapped to 0 here instead of
        // unboxing null.
        proId = pro == null ? 0 : pro;
        cityId = city == null ? 0 : city;
    }

    /**
     * 展示选择地址页面
     */
    private void showSelectAddressWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup view is inflated again on every open, so each opening starts on the province
        // page with new adapters.
        layout = inflater.inflate(R.layout.address_select_list, null);
        window = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Making the popup focusable lets it take touches and key events while it is shown.
        window.setFocusable(true);

        close = (Button) layout.findViewById(R.id.select_address_close);
        selectAddressListView = (ListView) layout
                .findViewById(R.id.select_address_listview);
        select_address_last = (TextView) layout
                .findViewById(R.id.select_address_last);
        // The back link is hidden on the province page; only the city page shows it.
        select_address_last.setVisibility(View.INVISIBLE);
        select_address_next = (TextView) layout.findViewById(R.id.select_address_next);

        // The data is read from the application on each open, so the maps are there before
        // setCityData or setCityName uses them.
        data = application.getData();
        pros = application.getPros();
        proCityBean = application.getProCityBean();
        // pro_temp is passed in so a province picked earlier is still marked when the popup is
        // reopened.
        adapter_pros = new SelectProsAdapter(pros, this, layout, pro_temp);
        selectAddressListView.setOnItemClickListener(new ProsOnItemClickListener());
        selectAddressListView.setAdapter(adapter_pros);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                // Closing the popup writes whatever names are held at that moment, so a province
                // picked without a city shows the new province next to the old city name.
                order_user_address.setText(proName + cityName);
            }
        });

        select_address_last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to the province page: the listener and the adapter are both swapped,
                // because one ListView serves both pages.
                selectAddressListView
                        .setOnItemClickListener(new ProsOnItemClickListener());
                adapter_pros = new SelectProsAdapter(pros,
                        AddAndEditShoppingcartAddressActivity.this, layout, pro_temp);
                selectAddressListView.setAdapter(adapter_pros);
                select_address_last.setVisibility(View.INVISIBLE);
                select_address_next.setVisibility(View.VISIBLE);

            }
        });

        select_address_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAddressListView
                        .setOnItemClickListener(new CityOnItemClickListener());
                // Uses the citys list as it is now; if no province was picked yet, this page shows
                // the empty list it started with.
                adapter_city = new SelectCityAdapter(citys,
                        AddAndEditShoppingcartAddressActivity.this, layout, city_temp);
                selectAddressListView.setAdapter(adapter_city);
                select_address_last.setVisibility(View.VISIBLE);
                select_address_next.setVisibility(View.INVISIBLE);

            }
        });
        // Centred over the screen's root layout, which initeView must have found first.
        window.showAtLocation(parent_layout, Gravity.CENTER, 0, 0);
    }

    /**
     * 选取省份对应的城市
     */
    public void setCityData() {
        // The province adapter's picked index is read first and then used to get the name from
        // pros; for example, temp 3 gives pros.get(3), whose city list is fetched from data.
        pro_temp = adapter_pros.getTemp();
        proName = pros.get(pro_temp);
        citys = data.get(proName);
        // A new province makes any earlier city index meaningless, so it is reset to -1 and the
        // city adapter starts with no row picked.
        city_temp = -1;
        adapter_city = new SelectCityAdapter(citys, this, layout, city_temp);
        // The view moves straight to the city page, the same switch that the next link performs.
        selectAddressListView.setOnItemClickListener(new CityOnItemClickListener());
        selectAddressListView.setAdapter(adapter_city);
        select_address_last.setVisibility(View.VISIBLE);
        select_address_next.setVisibility(View.INVISIBLE);
    }

    /**
     * 保存城市的信息
     */
    public void setCityName() {
        // A city is only taken once a province name is held; otherwise the popup stays open and a
        // toast asks for the province.
        if (proName == null || proName.equals("")) {
            showToast("请先选择省份");
        } else {
            // The city adapter's picked index is used directly as a position in citys, which then
            // gives cityName.
            city_temp = adapter_city.getTemp();
            cityName = citys.get(city_temp);
            // Picking a city finishes the choice: the popup closes and the address text is
            // updated.
            window.dismiss();
            order_user_address.setText(proName + cityName);
        }
    }
    
    /**
     * 只是修改默认地址
     */
    private void requestModifyAddressDefault() {
    	//拼装url参数
        StringBuffer buffer = new StringBuffer();
        // memUserId goes in the URL, as in the other requests.
        buffer = buffer.append("memUserId=" + PrefHelper.getUserId(this));
        //拼装请求参数
        ArrayList<Paramater> params = new ArrayList<Paramater>();
        // Only the stored id is sent, and lookUpIds is not called, so the server gets none of the
        // form's values in this request.
        Paramater idParamater = new Paramater("id", mGoods.getId());
        params.add(idParamater);
        String paramXml = JalmetiaUtils.getInstance(this).buildXML("goods", params);
        new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
                Constants.URL.SETDEFAULT_ADDRESS_URL, buffer.toString()),
                paramXml, new TaskHandler(), 3).start();
	}
	
    /**
     * Receives each request's reply as a String in msg.obj and branches on msg.what, which carries
     * the request code from 1 to 4.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resource = (String) msg.obj;
            Serializer serializer = new Persister();
            Response response;
            // Every reply, a failed or unreadable one too, closes the dialog. The field is set to
            // null after dismissing it, so a later showDialog creates a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                // 解析返回的结果
                response = resource == null ? null : serializer.read(Response.class, resource);
                if (resource == null) {
                    Toast.makeText(AddAndEditShoppingcartAddressActivity.this,
                            "网络状态不佳稍后再试", 1000).show();
                } else {
                	switch (msg.what) {
					case 1: //添加收货地址
						// A Response code of 1 means success for all four requests; success closes
						// the screen, and any other code leaves the form open for another try.
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "添加成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息填写有误",
									1000).show();
						}
						break;
					case 2://修改收货地址
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "修改成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					case 3://修改默认地址
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "设置成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					case 4://保存并设置默认
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "保存并设置成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					// An unknown request code only closes the dialog and does nothing else.
					default:
						break;
					}
                }
            } catch (Exception e) {
                // Parsing and handling errors are logged and the user is told to retry.
                Log.i("tag", "" + e);
                Toast.makeText(AddAndEditShoppingcartAddressActivity.this,
                        "数据异常稍后再试", 1000).show();
            }
        }
    }

    /**
     * 判断电话格式是否正确
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: 13 and any digit, 15 and any digit except 4, or 18 and 0 or 5
        // to 9, then eight more digits; for example "13812345678" matches, while "15412345678" and
        // "18112345678" do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        // matches() needs the whole string to fit the pattern, so spaces or a leading plus sign
        // make it fail.
        return m.matches();
    }
}
