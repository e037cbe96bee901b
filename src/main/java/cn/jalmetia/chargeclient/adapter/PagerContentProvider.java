/*
 * Builds the pages and numbered indicators of an image banner and keeps the indicator views so a
 * caller can recolour them later. One lazily created instance is shared, so the options, loader
 * and indicator array are shared state. Each call to getPicViews or getCircleViews overwrites what
 * the previous call stored. getCircleImageViews returns the array from the latest getCircleViews
 * call, or null before the first one.
 */
package cn.jalmetia.chargeclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Adver;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PagerContentProvider {

    static private PagerContentProvider pagerContentProvider = null;

    private DisplayImageOptions options;
    private ImageLoader loader;
    /**
     * Filled by getCircleViews; the view at index i is the indicator labelled i + 1.
     */
    private TextView[] circleImageViews = null;
    public TextView[] getCircleImageViews() {
		return circleImageViews;
	}

	private PagerContentProvider() {
    }

    /**
     * Created on the first call and reused afterwards; the private constructor leaves this as the
     * only way to obtain an instance.
     */
    static public PagerContentProvider getInstance() {
        if (pagerContentProvider == null)
            pagerContentProvider = new PagerContentProvider();
        return pagerContentProvider;
    }

    /**
     * Builds one banner view per advert; tapping it opens the advert's web URL.
     */
    public ArrayList<View> getPicViews(final Context mContext,
            final List<Adver> tempAdList) {
        // Options and loader are rebuilt on every call and overwrite the fields of the shared
        // instance.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.model_banner)
                .showImageForEmptyUri(R.drawable.model_banner)
                .cacheInMemory().cacheOnDisc().build();
        loader = ImageLoader.getInstance();
        ArrayList<View> list = new ArrayList<View>();
        for (int i = 0; i < tempAdList.size(); i++) {
            // Final per-iteration copy so each click listener opens its own advert.
            final int position = i;
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            linearLayout.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(mContext);
            linearLayout.addView(iv, imageLinerLayoutParames);
            // Drops the first eight characters of the picture path and prepends the image host; a
            // path shorter than eight characters makes substring throw.
            loader.displayImage("http://imgs.vendor.example"
                    + tempAdList.get(i).getPictureUrl().substring(8), iv,
                    options);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("webUrl", tempAdList.get(position)
                            .getWebUrl());
                    // WebViewActivity receives the advert's web URL together with the URL access
                    // type.
                    intent.putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                }
            });
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            list.add(linearLayout);
        }

        return list;
    }
    
    /**
     * Builds the same pages from plain picture paths, with no click handling, center-crop scaling
     * and a maximum height of 200 pixels.
     */
    public ArrayList<View> getPicViews(Context mContext,
            String[] picurl) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.model_banner)
                .showImageForEmptyUri(R.drawable.model_banner)
                .cacheInMemory().cacheOnDisc().build();
        loader = ImageLoader.getInstance();
        ArrayList<View> list = new ArrayList<View>();
        for (int i = 0; i < picurl.length; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            linearLayout.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(mContext);
            iv.setMaxHeight(200);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(iv, imageLinerLayoutParames);
            // Applies the same eight-character cut to each array entry.
            loader.displayImage("http://imgs.vendor.example"
                    + picurl[i].substring(8), iv,
                    options);
            
            list.add(linearLayout);
        }

        return list;
    }

    /**
     * Builds the numbered page indicators; the first one is highlighted.
     */
    public ArrayList<View> getCircleViews(Context mContext, int picCount) {
        ArrayList<View> list = new ArrayList<View>();
        // Replaces any array from an earlier call; a picCount of 0 yields an empty list and an
        // empty array.
        circleImageViews = new TextView[picCount];
        for (int i = 0; i < picCount; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(5, 0, 5, 0);

            TextView iv = new TextView(mContext);
            iv.setGravity(Gravity.CENTER);
            // Evaluated left to right, so for i = 0 this gives 0 + 1 = 1 and then "1", not "01".
            iv.setText(i + 1 + "");
            iv.setPadding(10, 0, 10, 0);
            // Only the first indicator starts red; the rest use background_color until a caller
            // recolours them through getCircleImageViews.
            if (i == 0) {
                iv.setBackgroundColor(Color.RED);
            } else {
                iv.setBackgroundColor(mContext.getResources().getColor(com.viewpagerindicator.R.color.background_color));
            }
            circleImageViews[i] = iv;

            linearLayout.addView(iv, imageLinerLayoutParames);
            list.add(linearLayout);
        }

        return list;
    }

}
