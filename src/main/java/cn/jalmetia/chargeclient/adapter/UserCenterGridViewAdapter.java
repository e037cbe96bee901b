/*
 * Fills a grid with eight user-center shortcuts. Each one is a text label over a drawable
 * background, and tapping a cell starts a matching screen. The constructor builds the fixed list
 * of label and icon pairs. getView binds one pair to a reused or newly inflated cell and attaches
 * a click listener that holds that cell's index. The listener maps the index to an activity
 * through a switch, so the list order and the switch cases must stay aligned, and the shared
 * Context both inflates cells and launches the activities.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.HelperActivity;
import cn.jalmetia.chargeclient.ui.MyGiftsActivity;
import cn.jalmetia.chargeclient.ui.MyOrderActivity;
import cn.jalmetia.chargeclient.ui.PointsActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.TabHistoryMessageActivity;
import cn.jalmetia.chargeclient.ui.UpdateShoppingcartAddressActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import java.util.ArrayList;

/**
 * Adapter for a fixed grid whose items are all added in the constructor; nothing here modifies the
 * list afterwards, so there is no change notification.
 */
public class UserCenterGridViewAdapter extends BaseAdapter {
    /**
     * Item order is the navigation order: index i here is case i in MyOnClickListener.onClick, so
     * inserting or reordering entries changes which screen each label opens.
     */
    ArrayList<UserCenterNavBean> userCenterNavBeans = new ArrayList<UserCenterGridViewAdapter.UserCenterNavBean>();
    private Context mContext;

    public UserCenterGridViewAdapter(Context context) {
        mContext = context;
        UserCenterNavBean userCenterNavBean1 = new UserCenterNavBean("购物车",
                R.drawable.user_center_shoppingcart_item);
        UserCenterNavBean userCenterNavBean2 = new UserCenterNavBean("我的订单",
                R.drawable.user_center_myorder_item);
        UserCenterNavBean userCenterNavBean3 = new UserCenterNavBean("收货地址",
                R.drawable.user_center_address_item);
        UserCenterNavBean userCenterNavBean4 = new UserCenterNavBean("我的收藏",
                R.drawable.user_center_collect_item);
        UserCenterNavBean userCenterNavBean5 = new UserCenterNavBean("我的留言",
                R.drawable.user_center_leavemessage_item);
        UserCenterNavBean userCenterNavBean6 = new UserCenterNavBean("帮助中心",
                R.drawable.user_center_help_item);
        UserCenterNavBean userCenterNavBean7 = new UserCenterNavBean("我的积分",
                R.drawable.user_center_myscore_item);
        UserCenterNavBean userCenterNavBean8 = new UserCenterNavBean("我的赠品",
                R.drawable.user_center_gift_item);

        // Added in display order, so the eighth item lands at index 7, the last case the click
        // switch handles.
        userCenterNavBeans.add(userCenterNavBean1);
        userCenterNavBeans.add(userCenterNavBean2);
        userCenterNavBeans.add(userCenterNavBean3);
        userCenterNavBeans.add(userCenterNavBean4);
        userCenterNavBeans.add(userCenterNavBean5);
        userCenterNavBeans.add(userCenterNavBean6);
        userCenterNavBeans.add(userCenterNavBean7);
        userCenterNavBeans.add(userCenterNavBean8);
    }

    @Override
    public int getCount() {
        return userCenterNavBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the bean; callers that need the label or icon must
        // read userCenterNavBeans directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The index doubles as a stable id because the list does not change after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A cell is inflated only when the grid offers no recycled one. A recycled cell keeps its
        // old label, icon and listener until the lines below overwrite all three.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.model_gird_item, null);
        }
        ImageView imgItem = (ImageView) v.findViewById(R.id.iv_griditem);
        TextView tvItem = (TextView) v.findViewById(R.id.tv_griditem);
        tvItem.setText(userCenterNavBeans.get(position).getUserCenterNavName());
        // The icon is set as the image view's background, not as its image source.
        imgItem.setBackgroundResource(userCenterNavBeans.get(position).getUserCenterNavIconId());
        // The listener captures the position when the cell is bound. It is attached to the
        // whole cell, so a tap anywhere on it navigates.
        v.setOnClickListener(new MyOnClickListener(position));
        return v;
    }

    /**
     * Holds one fixed index per listener. A recycled cell gets a new listener on every bind, which
     * replaces the previous one, so a tap follows the cell's current position.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int pos;

        public MyOnClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            // For example, index 0 opens ShoppingCartActivity and index 7 opens MyGiftsActivity.
            // An index with no matching case matches nothing, so no activity starts.
            switch (pos) {
                case 0: {

                    intent.setClass(mContext, ShoppingCartActivity.class);
                    mContext.startActivity(intent);
                }
                    break;

                case 1: {
                    intent.setClass(mContext, MyOrderActivity.class);
                    mContext.startActivity(intent);
                }
                    break;

                case 2: {
                    intent.setClass(mContext, UpdateShoppingcartAddressActivity.class);
                    // Only the address entry adds an extra, passing the user-center address type
                    // constant under the order-address-type key so the address screen can tell how
                    // it was opened.
                    intent.putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.USER_CENTER_ORDER_ADDRESS);
                    mContext.startActivity(intent);

                }
                    break;
                case 3: {
                    intent.setClass(mContext, TabCollectionActivity.class);
                    mContext.startActivity(intent);
                }
                    break;
                case 4: {
                    intent.setClass(mContext, TabHistoryMessageActivity.class);
                    mContext.startActivity(intent);
                }
                    break;
                case 5: {
                    intent.setClass(mContext, HelperActivity.class);
                    mContext.startActivity(intent);

                }
                    break;

                case 6: {
                    intent.setClass(mContext, PointsActivity.class);
                    mContext.startActivity(intent);
                }
                    break;
                case 7: {
                    intent.setClass(mContext, MyGiftsActivity.class);
                    mContext.startActivity(intent);

                }
                    break;
            }
        }

    }

    /**
     * Plain pair of a label and a drawable resource id. As a non-static inner class, each instance
     * holds a reference to its adapter.
     */
    class UserCenterNavBean {
        private String userCenterNavName;
        private int userCenterNavIconId;

        public UserCenterNavBean(String userCenterNavName, int userCenterNavIconId) {
            this.userCenterNavName = userCenterNavName;
            this.userCenterNavIconId = userCenterNavIconId;
        }

        public String getUserCenterNavName() {
            return userCenterNavName;
        }

        public void setUserCenterNavName(String userCenterNavName) {
            this.userCenterNavName = userCenterNavName;
        }

        public int getUserCenterNavIconId() {
            return userCenterNavIconId;
        }

        public void setUserCenterNavIconId(int userCenterNavIconId) {
            this.userCenterNavIconId = userCenterNavIconId;
        }

    }
}
