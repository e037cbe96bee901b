/*
 * Builds a home screen that loads three server feeds one after another. It shows them as an
 * auto-flipping advert pager, a list of sub-columns and up to two recommendation grids.
 * getDataFromNet asks for adverts, and TaskHandler parses each XML reply into a Response; on
 * success it starts the next request tagged with what 1 and then 2, so columns are fetched only
 * after adverts and recommendations only after columns. Once adverts show, a Timer runs
 * ChangeGalleryTask every five seconds, which posts the next page index to handler so the page
 * change happens on the main thread. onPause and onResume cancel and reschedule that task,
 * onDestroy cancels the timer, and taps on list and grid items open detail screens with a title
 * and id as extras.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.adapter.OrationAdapter;
import cn.jalmetia.chargeclient.adapter.PagerContentProvider;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Adver;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Content;
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseFragmentActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.NoScrollGridView;
import cn.jalmetia.chargeclient.widget.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FourGridHomeActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private CirclePageIndicator mIndicator;
    private NoScrollListView recommentListView;
    private NoScrollGridView recommendGrid1, recommendGrid2;
    private TextView recommendTitle1, recommendTitle2;
    private OrationAdapter mOrationAdapter;
    private PagerContentProvider pagerContentProvider;
    private ArrayList<String> CONTENT = new ArrayList<String>();
    /**
     * Set from the advert reply; its size bounds the page index that ChangeGalleryTask computes,
     * and it is read from the timer thread.
     */
    private List<Adver> adList;
    private ArrayList<Column> columnList;
    /**
     * Groups from the recommendation reply: index 0 feeds the first grid and index 1 the second,
     * and RecommendAdapter and both grid click listeners read it directly.
     */
    private ArrayList<RecommendBean> recommendList;
    private ProgressBar proBar;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private TimerTask task;
    private Timer timer;
    private TextView searchText;
    /**
     * Side in pixels of each square recommendation image, set in onCreate and applied in
     * RecommendAdapter.getView.
     */
    private int clumnWidth;

    /** ViewPager　切换 */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int position = msg.arg1;
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_grid_home);

        ManageActivity.getInstance().addActivity(this);
        initeViews();
        // No reply can be handled before onCreate returns, because TaskHandler is bound to this
        // main thread's queue, so loader, options and clumnWidth set below are ready before any
        // adapter uses them.
        getDataFromNet();

        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.gallery_default)
                .showImageForEmptyUri(R.drawable.gallery_default)
                .cacheInMemory()
                .cacheOnDisc().build();
        int screenWidth = PrefHelper.getScreenWidth(this);
        // Splits the screen width, less 40 pixels, into three parts with integer division: a
        // 720-pixel screen gives (720 - 40) / 3 = 226.
        clumnWidth = (screenWidth - 20- 10 *2)/3;
    }

    /**
     * 初始化控件
     */
    private void initeViews() {
        setCurrentTitle(PrefHelper.getClientKeyword(this));
        JalmetiaApplication application = (JalmetiaApplication) getApplication();

        viewPager = (ViewPager) findViewById(R.id.main_viewPager);

        searchText = (TextView) findViewById(R.id.search_text);
        setOnMenuRightClickListener(this, application);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setRadius(10);
        mIndicator.setCentered(true);
        mIndicator.setFillColor(getResources().getColor(com.viewpagerindicator.R.color.gray_history));
        mIndicator.setStrokeWidth(0);
        mIndicator.setStrokeColor(getResources().getColor(com.viewpagerindicator.R.color.user_label_default));
        // FLAG_ACTIVITY_CLEAR_TOP reuses a SearchActivity already in the task and closes the
        // screens above it, rather than stacking another copy.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FourGridHomeActivity.this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        recommendTitle1 = (TextView)findViewById(R.id.recommend_title1);
        recommendGrid1 = (NoScrollGridView)findViewById(R.id.recommend_grid1);
        recommendTitle2 = (TextView)findViewById(R.id.recommend_title2);
        recommendGrid2 = (NoScrollGridView) findViewById(R.id.recommend_grid2);

        recommentListView = (NoScrollListView) findViewById(R.id.home_list);
        proBar = (ProgressBar) findViewById(R.id.progbar);

    }

    /**
     * Starts the request chain with the advert feed; the progress bar shown here is hidden only by
     * the recommendation reply, a null reply or a parse error.
     */
    public void getDataFromNet() {
        proBar.setVisibility(View.VISIBLE);
        String url = buildUrl(Constants.URL.INDEX_ADVER_URL, null);
        // No tag is passed here, and TaskHandler treats any what other than 1 or 2 as the advert
        // reply.
        new HttpTask(url, null, new TaskHandler()).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page flips cancelled in onPause start again on a fresh task; the old one is
        // cancelled first in case the advert response came while paused. task is null until the
        // advert response has been handled.
        if (task != null) {
            task.cancel();
            task = new ChangeGalleryTask();
            timer.scheduleAtFixedRate(task, 5 * 1000, 5 * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the 5 s page flips while the screen is not visible; onResume starts
        // them again. task is null until the advert response has been handled.
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops all scheduled flips, so ChangeGalleryTask cannot post after
        // the screen is gone; timer is null if adverts were never shown.
        if (timer != null) {
            timer.cancel();
        }
        if (viewPager != null) {
            viewPager = null;
        }
        if (pagerContentProvider != null) {
            pagerContentProvider = null;
        }

        if (adList != null) {
            adList = null;
        }
        if (columnList != null) {
            columnList = null;
        }
        if (recommendList != null) {
            recommendList = null;
        }

    }

    Fragment[] frags;

    // 首页子频道
    private void gotoColumnList(Column column) {
        if (column.getDataType() == 7) {
            String url = JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
            Intent intent = new Intent(this, GiftsListActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        } else {
            String columnName = column.getName();
            Intent intent = new Intent();
            intent.putExtra("column", column);
            intent.setClass(this, InfoListActivity.class);
            intent.putExtra("column", column);
            intent.putExtra("page_flag", 0);
            intent.putExtra("name", columnName);
            startActivity(intent);

        }
    }

    /**
     * Each instance is created on the main thread, so replies are handled there. A null body
     * counts as a failed request; otherwise the XML is read into a Response and msg.what selects
     * which feed it belongs to.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String dataString = (String) msg.obj;
            if (dataString == null) {
                // progress comes from the base activity and is checked because it may be null.
                if (progress != null) {
                    progress.dismiss();
                }
                proBar.setVisibility(View.GONE);
                showToast("网络状态不佳，请重试");
            } else {
                Serializer serializer = new Persister();
                try {
                    Response response = serializer.read(Response.class, dataString);
                    Log.e("xx", msg.what + ",x");
                    switch (msg.what) {
                        // Advert feed: a non-empty list fills the pager and starts flipping, then
                        // requests columns with what 1. An empty or missing list shows a toast and
                        // ends the chain, so columns and recommendations are not fetched.
                        default:
                            adList = response.getAdvers();
                            if (adList != null && !adList.isEmpty()) {
                                viewPager.setAdapter(new MyViewPagerAdapter(
                                        PagerContentProvider.getInstance().getPicViews(FourGridHomeActivity.this, adList)));
                                mIndicator.setViewPager(viewPager);
                                // Both delays are 5000 ms: the first flip comes five seconds after
                                // the adverts appear and each later one five seconds after that.
                                timer = new Timer();
                                task = new ChangeGalleryTask();
                                timer.scheduleAtFixedRate(task, 5 * 1000, 5 * 1000);
                                // 获取首页子频道
                                String url = buildUrl(Constants.URL.DIANSHANG_HOMEPAGE_COLUMN_URL, null);
                                new HttpTask(url, null, new TaskHandler(), 1)
                                        .start();
                            } else {
                                showToast("取广告出错!");
                            }
                            break;
                        // Column reply: fills the list, wires item taps, then requests
                        // recommendations with what 2.
                        case 1:
                            columnList = (ArrayList<Column>) response.getFirstColumns();
                            mOrationAdapter = new OrationAdapter(FourGridHomeActivity.this, columnList);
                            recommentListView.setAdapter(mOrationAdapter);
                            recommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // dataType values 1 to 7 each pick one detail activity, and
                                    // the content's title and id go along as rcolumn and id.
                                    int dataType = columnList.get(position).getDataType();
                                    Content content = columnList.get(position).getContent();

                                    Intent ii = new Intent();
                                    Log.e("tag", dataType + "");
                                    switch (dataType) {
                                        case 1:
                                            ii.setClass(FourGridHomeActivity.this, ImgTxtDetailActivity.class);
                                            break;
                                        case 2:
                                            ii.setClass(FourGridHomeActivity.this, ProductDetailActivity.class);
                                            break;
                                        case 3:  //加盟
                                            ii.setClass(FourGridHomeActivity.this, DetailJoinUsActivity.class);
                                            break;
                                        case 4:
                                            ii.setClass(FourGridHomeActivity.this, DetailFairActivity.class);
                                            break;
                                        case 5:
                                            ii.setClass(FourGridHomeActivity.this, DetailEstabActivity.class);
                                            break;
                                        case 6:
                                            ii.setClass(FourGridHomeActivity.this, DetailSupportActivity.class);
                                            break;
                                        case 7:   //兑换商品
                                            ii.setClass(FourGridHomeActivity.this, GiftDetailActivity.class);
                                            break;
                                    }
                                    ii.putExtra("rcolumn", content.getTitle());
                                    ii.putExtra("id", content.getId());
                                    startActivity(ii);
                                }
                            });

                            // 获取推荐信息
                            String url = buildUrl(Constants.URL.DIANSHANG_RECOMMEND_URL, null);
                            new HttpTask(url, null, new TaskHandler(), 2).start();

                            break;
                        // Recommendation reply ends the chain and hides the progress bar. Group 0
                        // fills the first grid, and group 1 fills the second only if a second
                        // group exists; an empty or missing list leaves both grids unfilled.
                        case 2:
                            proBar.setVisibility(View.GONE);
                            recommendList = (ArrayList<RecommendBean>) response.getRecommendList();
                            if(recommendList != null && recommendList.size() > 0){
                                recommendTitle1.setText(recommendList.get(0).getTitle());
                                recommendGrid1.setAdapter(new RecommendAdapter(0));
                                recommendGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the same news list the adapter was
                                        // built from, so the tapped cell maps to its item.
                                        News news = recommendList.get(0).getmList().get(position);
                                        Intent ii = new Intent();

                                        ii.putExtra("rcolumn", news.getColumnName());
                                        ii.putExtra("id", news.getId());
                                        ii.setClass(FourGridHomeActivity.this, ProductDetailActivity.class);
                                        startActivity(ii);
                                    }
                                });
                                if(recommendList.size() > 1){
                                    recommendTitle2.setText(recommendList.get(1).getTitle());
                                    recommendGrid2.setAdapter(new RecommendAdapter(1));
                                    recommendGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            News news = recommendList.get(1).getmList().get(position);
                                            Intent ii = new Intent();

                                            ii.putExtra("rcolumn", news.getColumnName());
                                            ii.putExtra("id", news.getId());
                                            ii.setClass(FourGridHomeActivity.this, ProductDetailActivity.class);
                                            startActivity(ii);
                                        }
                                    });
                                }
                            }

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proBar.setVisibility(View.GONE);
                    showToast("网络状态不佳，请重试");
                }
            }
        }
    }

    /**
     * Runs on the Timer's thread and only computes the next page, leaving the view change to
     * handler.
     */
    class ChangeGalleryTask extends TimerTask {

        @Override
        public void run() {

            try {
                Message msg = handler.obtainMessage();
                int current = viewPager.getCurrentItem();
                if (adList != null && !adList.isEmpty()) {
                    // Wraps from the last advert back to the first: with 3 adverts, page 2 goes to
                    // 0 and page 0 goes to 1. If adList is null or empty, the current page is
                    // resent unchanged.
                    if ((adList.size() - 1) == current) {
                        current = 0;
                    } else {
                        current += 1;
                    }
                }
                msg.arg1 = current;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * type selects the group in recommendList, 0 or 1. Its news list is captured once in the
     * constructor, so the grid keeps showing that list until a new adapter is set.
     */
    class RecommendAdapter extends BaseAdapter{
        private ArrayList<News> newsList;
        RecommendAdapter(int type){
            newsList = recommendList.get(type).getmList();
        }
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            // The grid click listeners read recommendList directly, so getItem and getItemId are
            // not needed to resolve a tap.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its Holder is
            // kept in the tag so later calls skip the findViewById lookups.
            if(convertView == null){
                holder = new Holder();
                convertView = View.inflate(FourGridHomeActivity.this,R.layout.item_recommend_home,null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_recommend_home_img);
                holder.price = (TextView) convertView.findViewById(R.id.item_recommend_home_price);
                holder.title = (TextView) convertView.findViewById(R.id.item_recommend_home_title);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

             News news = newsList.get(position);

            String imgUrl = news.getPictUrl();

            // A missing picture URL hides the image. Otherwise a leading /uploads, 8 characters,
            // is cut and the image host is prefixed, so /uploads/a.jpg becomes the host followed
            // by /a.jpg. VISIBLE is set again because a recycled row may have been hidden.
            if(imgUrl == null){
                holder.img.setVisibility(View.GONE);
            }else {
                if(imgUrl.startsWith("/uploads")) {
                    imgUrl = imgUrl.substring(8);
                }
                imgUrl = "http://imgs.app.example"+ imgUrl;
                loader.displayImage(imgUrl,holder.img, options);
                holder.img.setVisibility(View.VISIBLE);
            }

            // forSale 0 hides the price. Otherwise the price background gets alpha 75 out of 255
            // and the member price follows the yuan sign, so 12.5 reads ￥ 12.5. VISIBLE is
            // restored for recycled rows.
            if(news.getForSale() == 0){
                holder.price.setVisibility(View.GONE);
            }else {
                holder.price.getBackground().setAlpha(75);
                float memberPrice = news.getMemberPrice();
                // 999999.9 marks a price to be negotiated
                if (memberPrice == 999999.9f) {
                    holder.price.setText("￥ 面议");
                } else {
                    holder.price.setText("￥ "+memberPrice);
                }
                holder.price.setVisibility(View.VISIBLE);
            }

            holder.title.setText(news.getTitle());

            // Each image is forced to a clumnWidth square, the one-third share of the screen
            // computed in onCreate.
            holder.img.setLayoutParams(new FrameLayout.LayoutParams(clumnWidth,clumnWidth));

            return convertView;
        }

        /**
         * Caches the image, title and price views of one recommendation cell.
         */
        class Holder{
            private ImageView img;
            private TextView title;
            private TextView price;
        }
    }

}
