/*
 * Shows one product's details and lets the user add it to the shopping cart. onCreate binds the
 * views and sets up the WebView, then setDatas posts the product id and current province through
 * HttpTask; TaskHandler receives the reply with what 0. TaskHandler parses the XML Response with
 * SimpleXML, fills the price, stock, freight and address views, saves the HTML description to
 * external storage and loads it into the WebView. Tapping add-to-cart sends a second request,
 * answered through TaskHandler with what 1, which updates the cart badge and plays a fly-to-cart
 * animation. Coming back from the login or cart screen re-reads the cart through shopcartHandler.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Product;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.BadgeView;
import cn.jalmetia.chargeclient.widget.NoScrollWebview;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Acts as the click listener for both cart controls; the add button is only wired once product
 * data has arrived.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final long serialVersionUID = 1L;

    /**
     * Collects the product's HTML content in setPorduct, which then both writes it to disk and
     * loads it into the WebView.
     */
    private StringBuffer buffer = new StringBuffer();
    private TextView price;
    private TextView member_price;
    private ImageView add_shop_cart;
    private TextView product_title;
    private Button detail_product_add_shop;
    private TextView addr;
    private TextView detail_product_num;
    private TextView detail_product_freight;
    /**
     * Product id taken from the launching intent's "id" extra and sent as the "id" request
     * parameter.
     */
    private String id;
    private ImageView collect;
    private BadgeView badgeView;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private Product product;
    /**
     * Total item count from the last successful add-to-cart reply, read again when the cart-icon
     * shake animation ends to refresh the badge.
     */
    private int num;
    /**
     * Province captured in setDatas and shown as the destination in the shipping-address line.
     */
    private String curPro;
    private ImageView product_image;
    private NoScrollWebview content;
    /**
     * Location of the saved HTML file, used as both base URL and history URL when loading the
     * description.
     */
    public String path;
    private ProgressBar proBar;
    private ScrollView vis;
    private RelativeLayout netErrorLayout;
    private Button refreshBtn;
    private RelativeLayout bottombar;
    private LinearLayout layout;
    private View line;
    /**
     * True while the WebView is stepping back through its history, so the page callbacks leave the
     * spinner and scroll position alone; it is reset when a link is followed or new content is
     * loaded.
     */
    private boolean isback = false;
    /**
     * Kept in a field so the offline retry button can resend the product-info request to the same
     * URL.
     */
    private String strUrl;
    private JalmetiaApplication application;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean istrue = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
            isback = true;
            content.goBack();
        } else {
            istrue = super.onKeyDown(keyCode, event);

        }
        return istrue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initeView();
        setCurrentTitle("商品详情");
        this.id = getIntent().getStringExtra("id");
        application = (JalmetiaApplication) getApplication();
        setDatas(id);
        loader = ImageLoader.getInstance();
        // The same placeholder drawable is used while an image loads and when its URI is empty;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.gallery_default)
                .showImageForEmptyUri(R.drawable.gallery_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, hides the product area until data arrives, and configures the WebView that
     * shows the HTML description.
     */
    private void initeView() {
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        line = findViewById(R.id.line);
        product_image = (ImageView) findViewById(R.id.product_imgid);
        product_title = (TextView) findViewById(R.id.detail_product_title);
        price = (TextView) findViewById(R.id.price);
        member_price = (TextView) findViewById(R.id.member_price);
        add_shop_cart = (ImageView) findViewById(R.id.add_shop_cart);
        add_shop_cart.setOnClickListener(this);
        // The badge is attached to the cart icon and shows the cart's total item count.
        badgeView = new BadgeView(this, add_shop_cart);
        detail_product_add_shop = (Button) findViewById(R.id.detail_product_add_shop);
        addr = (TextView) findViewById(R.id.detail_product_addr);
        detail_product_num = (TextView) findViewById(R.id.detail_product_num);
        detail_product_freight = (TextView) findViewById(R.id.detail_product_freight);
        collect = (ImageView) findViewById(R.id.collect);
        layout = (LinearLayout) findViewById(R.id.yixiajia);
        // Kept invisible until the first product reply is handled in TaskHandler case 0.
        layout.setVisibility(View.INVISIBLE);
        setLeftBack();
        content = (NoScrollWebview) findViewById(R.id.content);
        WebSettings webSettings = content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These setters exist only from API 16, hence the version check; they block file-URL
            // pages from reading other files or cross-origin content.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // A fixed mobile user-agent string sent with every page the WebView loads.
        String userAgent = "Mozilla/5.0 (Linux; U;" +
                "Android 2.3.5;" +
                "zh-cn;" +
                "P331Build/GRJ22) AppleWebKit/533.1 (KHTML," +
                "like Gecko) Version/4.0 Mobile Safari/533.1";
        webSettings.setUserAgentString(userAgent);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Skipped during a back navigation so returning to a previous page does not hide
                // the content behind the spinner.
                if (!isback) {
                    vis.setVisibility(View.GONE);
                    proBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (!isback) {
                    vis.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.GONE);
                    // After each load the WebView is reset to fill its parent, and the scroll to
                    // the top is posted so it runs after the new layout pass rather than before
                    // it.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    content.setLayoutParams(lp);
                    vis.post(new Runnable() {
                        public void run() {
                            vis.scrollTo(0, 0);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link tap is a forward navigation, so the spinner should show again for the
                // next page.
                isback = false;
                System.out.println(url);
                // tel: and mailto: links are swallowed, everything else loads in place
                if (url.substring(0, 4).endsWith("tel:") || "mailto:".endsWith(url.substring(0, 7))) {

                } else {
                    view.loadUrl(url);
                }

                // Returning true stops the WebView from loading the URL itself; only the explicit
                // loadUrl above loads it.
                return true;

            }
        });

        // Downloads are not handled in the WebView; the URL goes to an ACTION_VIEW intent so
        // another app can handle it.
        content.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        // The page callbacks read vis and proBar from their fields when pages load, which is
        // always after these assignments.
        vis = (ScrollView) findViewById(R.id.vis);
        vis.scrollTo(0, 0); //滚动到最顶端
        proBar = (ProgressBar) findViewById(R.id.progbar);
        proBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        content.clearView();
        content.clearHistory();
        content.clearDisappearingChildren();
        content.clearCache(true);
        content = null;
        System.gc();
        this.finish();
    }

    /**
     * Builds the product-info request: the id and current province go into buildXML under
     * "commodity", and the reply is routed to TaskHandler with what 0. Without a network the
     * content and spinner are hidden and the net_error layout with its refresh button is shown
     * instead.
     */
    private void setDatas(String id) {
        ArrayList<Paramater> params = new ArrayList<Paramater>();
        Paramater p = new Paramater("id", id);
        curPro = application.getCurPro();
        Paramater p1 = new Paramater("proviceName", application.getCurPro());
        params.add(p);
        params.add(p1);
        String encryParam = buildXML("commodity", params);
        strUrl = buildUrl(Constants.URL.PRODUCT_INFO_URL, null);
        if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
            new HttpTask(strUrl, encryParam, new TaskHandler(), 0).start();
        } else {
            vis.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);
            netErrorLayout.setVisibility(View.VISIBLE);
            refreshBtn = (Button) findViewById(R.id.refresh);
            refreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netErrorLayout.setVisibility(View.GONE);
                    proBar.setVisibility(View.VISIBLE);
                    // If the network is still down, a background thread waits 5 seconds and then
                    // messages handler, which restores the error layout; the spinner stays visible
                    // in the meantime. Otherwise the request is resent with the same URL and
                    // parameters.
                    if (!JalmetiaUtils.getInstance(ProductDetailActivity.this).checkIsNetAvailable()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(5000);
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);

                            }
                        }).start();
                    } else {
                        new HttpTask(strUrl, encryParam, new TaskHandler(), 0).start();
                    }

                }
            });
        }
    }

    /**
     * 把html写到sdcard
     */
    public String writeToSDcardFile(String data) {
        // Writes the HTML to history/history.html on external storage, replacing the previous
        // file, and returns its path. It returns null when storage is not mounted or any step
        // throws.
        OutputStream outStream = null;
        String path = null;
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return null;
            }
            // getBytes uses the platform default charset, which on Android is UTF-8 and matches
            // the "utf-8" passed when the data is loaded.
            byte[] buffer = data.getBytes();
            String saveDir = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator + "history";
            JalmetiaUtils.getInstance().makeDirs(saveDir);
            File file = new File(saveDir + File.separator
                    + "history.html");
            // If the file already exists createNewFile just returns false; the FileOutputStream
            // still truncates it before writing.
            file.createNewFile();
            outStream = new FileOutputStream(file);
            outStream.write(buffer, 0, buffer.length);
            outStream.flush();
            path = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            System.err
                    .println("download fail try again>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                outStream = null;
            }
        }
        return path;
    }

    /**
     * Adds up the commodity counts of all cart entries; a null list gives 0. For example, entries
     * with counts 2 and 3 give 5.
     */
    private int getShoppingNum(ArrayList<ShoppingCart> shoppingCartList) {
        int num = 0;
        if (shoppingCartList != null) {
            for (int i = 0; i < shoppingCartList.size(); i++) {
                num += shoppingCartList.get(i).getCommodityCount();
            }
        }
        return num;
    }

    /**
     * Handles both server calls on the main thread: msg.what 0 is the product-info reply and 1 is
     * the add-to-cart reply. msg.obj holds the raw XML, or null when the request failed.
     */
    class TaskHandler extends Handler {

        private Serializer serializer;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            serializer = new Persister();
            try {
                // A null result is not parsed; the null check below then shows the retry toast
                // instead of touching product views.
                Response readValue = result == null ? null : serializer.read(Response.class, result);
                proBar.setVisibility(View.GONE);
                if (result == null) {
                    // The dialog is dismissed if it exists, because a failed reply can come from
                    // either request.
                    if (progress != null) {
                        progress.dismiss();
                    }
                    showToast("网络状态不佳，请重试");
                } else {
                    switch (msg.what) {
                        case 0:
                            // The add button gets its listener only here, so onClick can rely on
                            // product being set when it builds the add-to-cart request.
                            detail_product_add_shop.setOnClickListener(ProductDetailActivity.this);
                            layout.setVisibility(View.VISIBLE);
                            setPorduct(readValue);
                            //shoppingcarts
                            ArrayList<ShoppingCart> shoppingCartList = application.getShoppingCarts();
                            int num = getShoppingNum(shoppingCartList);
                            // The badge is shown only when the cached cart holds at least one
                            // item.
                            if (num > 0) {
                                badgeView.setTextColor(Color.WHITE);
                                badgeView.setText(num + "");
                                if (!badgeView.isShown()) {
                                    // 显示
                                    badgeView.show();
                                }
                            }
                            break;
                        case 1:
                            addShopCart(readValue);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if filling the views threw, so favouriting still works once product
                // has been assigned.
                if (product != null) {
                    setCollectListener(collect, "2", product.getTitle(), product.getId());
                }
            }
        }

        /**
         * Precondition: progress was built in onClick before the add request started, because
         * isShowing is called without a null check. Code 1 refreshes num, the cached cart and the
         * badge and starts the fly-to-cart animation; -2 and -3 show the out-of-stock and delisted
         * toasts; any other code does nothing.
         */
        private void addShopCart(Response readValue) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (readValue.getCode() == 1) {
                ArrayList<ShoppingCart> shoppingCartList = (ArrayList<ShoppingCart>) readValue.getShoppingCart();
                num = getShoppingNum(shoppingCartList);
                application.setShoppingCarts(shoppingCartList);
                badgeView.setText(num + "");
                if (!badgeView.isShown()) {
                    // 显示
                    badgeView.show();
                }
                StartShake mStartShake = new StartShake();
                mStartShake.startShake(product_image);
            } else if (readValue.getCode() == -2) {
                Toast.makeText(ProductDetailActivity.this, "余货不足", 1000).show();
            } else if (readValue.getCode() == -3) {
                Toast.makeText(ProductDetailActivity.this, "商品已下架", 1000).show();
            }
        }

        /**
         * Fills every product view from the reply, loads the HTML description, and then applies
         * either the not-for-sale layout or the freight, delisted and stock states.
         */
        private void setPorduct(Response readValue) {
            product = readValue.getProduct();
            if (product.getTitle() != null) {
                product_title.setText(product.getTitle());
            }
            if (product.getMemberPrice() != null) {
                // This exact string makes the view show the negotiable-price text and hides it;
                // any other value is shown with a yuan sign.
                if ("999999.90".equals(product.getMemberPrice())) {
                    member_price.setText("价格：  面议");
                    member_price.setVisibility(View.GONE);
                } else {
                    member_price.setText("￥" + product.getMemberPrice());
                    member_price.setVisibility(View.VISIBLE);
                }
            } else {
                member_price.setText("价格：  面议");
                member_price.setVisibility(View.GONE);
            }
            // The original price is drawn with a strike-through so it reads as the pre-discount
            // price.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (product.getPrice() != null) {
                if ("999999.90".equals(product.getPrice())) {
                    price.setText("原价：  面议");
                    price.setVisibility(View.GONE);
                } else {
                    price.setText(" ￥" + product.getPrice());
                    price.setVisibility(View.VISIBLE);
                }
            }
            if (product.getPictureUrl() != null) {
                // The first eight characters of the picture URL are dropped and the rest is
                // appended to a fixed image host; for example "abcdefgh/p/1.jpg" becomes host +
                // "/p/1.jpg".
                loader.displayImage("http://imgs.shop-images.example" + product.getPictureUrl().substring(8), product_image, options);
            }
            buffer.append(product.getContent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                path = "file://" + writeToSDcardFile(buffer.toString());
            } else {
                path = writeToSDcardFile(buffer.toString());
            }
            isback = false;
            // isback is cleared first so onPageStarted shows the spinner, and the saved file is
            // used as base and history URL so relative links in the HTML resolve against its
            // directory.
            content.loadDataWithBaseURL(path, buffer.toString(), "text/html", "utf-8", path);

            ShippingAddr shippingAddr = readValue.getShippingAddr();
            // The reply must contain a shipping address; the address line reads "origin province 至
            // current province".
            String proviceName = shippingAddr.getProviceName();
            addr.setText(proviceName + " 至 " + curPro);
            // forSale "0" disables the add button and hides the bottom bar and all price views.
            if ("0".equals(product.getForSale())) {
                detail_product_add_shop.setBackgroundResource(R.drawable.bg_no_add_shop);
                detail_product_add_shop.setClickable(false);
                ((LinearLayout) findViewById(R.id.yixiajia)).setVisibility(View.GONE);
                bottombar.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                member_price.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.zhanshi_price)).setVisibility(View.GONE);
            } else {

                FreightTemplate freightTemplate = readValue.getFreightTemplate();
                if (freightTemplate != null) {
                    String singlePrice = freightTemplate.getSinglePrice();
                    detail_product_freight.setText("运费： " + singlePrice);
                }
                // offFlag must be present when the product is for sale; "2" hides the add controls
                // and shows the delisted text and divider line.
                if (product.getOffFlag().equals("2")) {
                    layout.setVisibility(View.GONE);
                    detail_product_add_shop.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.yixiajia_text)).setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
                String _num = product.getNum();
                // Stock "0" disables the add button; in both branches the stock text shows the raw
                // value.
                if (_num != null && _num.equals("0")) {
                    detail_product_add_shop.setBackgroundResource(R.drawable.bg_no_add_shop);
                    detail_product_add_shop.setClickable(false);
                    detail_product_num.setText("库存： " + _num);
                } else {
                    detail_product_num.setText("库存： " + _num);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_product_add_shop:
                if (PrefHelper.getUserName(this) == null || "".equals(PrefHelper.getUserName(this))) {
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    // The extra tells the login screen the request came from an add-to-cart
                    // action.
                    mIntent.putExtra("addShoppingcartTag", 1);
                    startActivityForResult(mIntent, 1);
                } else {
                    buildProgrssDialog(getString(R.string.add_shoppingcart), getString(R.string.add_shoppingcart_message));
                    String memberUserId = PrefHelper.getUserId(this);
                    ArrayList<Paramater> params = new ArrayList<Paramater>();
                    Paramater p = new Paramater("commodityId", product.getId());
                    Paramater p1 = new Paramater("memberUserId", memberUserId);
                    // Each tap adds exactly one unit; the reply comes back to TaskHandler as what
                    // 1.
                    Paramater p2 = new Paramater("commodityCount", "1");
                    params.add(p);
                    params.add(p1);
                    params.add(p2);
                    String encryParam = buildXML("shoppingCart", params);
                    String url = buildUrl(Constants.URL.ADD_SHOPPINGCART_URL, null);
                    new HttpTask(url, encryParam, new TaskHandler(), 1).start();
                }
                break;
            case R.id.add_shop_cart:
                if (PrefHelper.getUserName(this) == null || "".equals(PrefHelper.getUserName(this))) {
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    mIntent.putExtra("addShoppingcartTag", 1);
                    startActivityForResult(mIntent, 1);
                } else {
                    Intent mIntent = new Intent(this, ShoppingCartActivity.class);
                    // Request code 2 makes onActivityResult re-read the cart when the user
                    // returns, so badge changes made in the cart screen show up here.
                    startActivityForResult(mIntent, 2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String userId = PrefHelper.getUserId(this);
            if (!userId.equals("0")) {
                proBar.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                buffer = buffer.append("memUserId=" + userId);
                String strUrl = JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.SELECT_SHOPPINGCART_URL, buffer.toString());
                // This HttpTask constructor takes no what code; shopcartHandler does not check
                // msg.what.
                new HttpTask(strUrl, null, new shopcartHandler()).start();
            }
        } else if (requestCode == 2) {
            String userId = PrefHelper.getUserId(this);
            if (!userId.equals("0")) {
                proBar.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                buffer = buffer.append("memUserId=" + userId);
                String strUrl = JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.SELECT_SHOPPINGCART_URL, buffer.toString());
                HttpTask task = new HttpTask(strUrl, null, new shopcartHandler());
                task.start();
            }
        }
    }

    /**
     * Adds a transparent full-window layer to the decor view so the flying image can move over
     * every other view; each call adds a new layer.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Copies the product image's drawable into a new ImageView placed at loc through its margins.
     */
    private View addShopView(ViewGroup root, int[] loc) {
        ImageView mImageView = new ImageView(getApplicationContext());
        Drawable _drawabale = product_image.getDrawable();
        mImageView.setImageDrawable(_drawabale);
        root.addView(mImageView);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = loc[0];
        lp.topMargin = loc[1];
        mImageView.setLayoutParams(lp);
        return mImageView;
    }

    /**
     * Animates a copy of the product image from its own position to the cart icon, then shakes the
     * icon and refreshes the badge.
     */
    public class StartShake implements Serializable {

        public void startShake(View v) {
            int[] animLocation = new int[2];
            v.getLocationInWindow(animLocation);

            int[] endLocation = new int[2];
            add_shop_cart.getLocationInWindow(endLocation);

            // Offset from the image to the cart icon in window coordinates; for example, an image
            // at (20, 300) and an icon at (600, 80) give mEndX 580 and mEndY -220.
            int mEndX = endLocation[0] - animLocation[0];
            int mEndY = endLocation[1] - animLocation[1];
            ViewGroup rootView = createAnimLayout();
            final View shopView = addShopView(rootView, animLocation);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
            // These params replace the margin-based ones set in addShopView, fixing the copy at 30
            // by 30 pixels.
            shopView.setLayoutParams(lp);

            // X moves linearly from half the source view's right edge to mEndX, while Y uses an
            // AnticipateInterpolator that pulls back before moving; together they give the curved
            // flight path.
            TranslateAnimation translateAnimation_x = new TranslateAnimation(v.getRight() / 2, mEndX, 0, 0);
            translateAnimation_x.setInterpolator(new LinearInterpolator());
            TranslateAnimation translateAnimation_y = new TranslateAnimation(0, 0, v.getHeight() / 2, mEndY);
            translateAnimation_y.setInterpolator(new AnticipateInterpolator());
            // false lets each translation keep its own interpolator; the set's 1000 ms duration
            // applies to both.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation_y);
            animationSet.addAnimation(translateAnimation_x);
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flying copy is hidden, not removed, once it reaches the icon, and the
                    // icon then plays the shake animation.
                    shopView.setVisibility(View.INVISIBLE);
                    Animation shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake1);
                    shakeAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The badge is refreshed only after the shake, using num as set by
                            // addShopCart.
                            badgeView.setText(num + "");
                            badgeView.setTextColor(Color.WHITE);
                            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                            badgeView.show();
                        }
                    });
                    add_shop_cart.startAnimation(shakeAnim);
                }
            });
            shopView.startAnimation(animationSet);
        }

    }

    /**
     * Used only by the offline retry thread; it ignores msg.what and always hides the spinner and
     * shows the error layout again. netErrorLayout is already set because the retry button exists
     * only in the offline branch.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            proBar.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * Handles the cart re-query after login or the cart screen: it caches the returned cart in the
     * application and sets the badge to the total item count.
     */
    class shopcartHandler extends Handler {

        private Serializer serializer;

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            serializer = new Persister();
            try {
                Response readValue = result == null ? null : serializer.read(Response.class, result);
                if (readValue != null) {
                    ArrayList<ShoppingCart> shoppingCartList = (ArrayList<ShoppingCart>) readValue.getShoppingCart();
                    application.setShoppingCarts(shoppingCartList);
                    int num = getShoppingNum(shoppingCartList);
                    badgeView.setText(num + "");
                    if (!badgeView.isShown()) {
                        // 显示
                        badgeView.show();
                    }
                }
                // Reached whether or not a reply was parsed, so the spinner started in
                // onActivityResult is hidden even when the request failed.
                proBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
