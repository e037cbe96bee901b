/*
 * Chooses the list adapter that renders a list of News items from a numeric module type: 1 for
 * info, 2 for commodity, 3 for recruitment, 4 for fair, 5 for company and 6 for support. Any other
 * value leaves the local variable null, so null is returned.
 */
package cn.jalmetia.chargeclient.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.jalmetia.chargeclient.adapter.CommodityStyleOneAdapter;
import cn.jalmetia.chargeclient.adapter.CompanyAdapter;
import cn.jalmetia.chargeclient.adapter.FairAdapter;
import cn.jalmetia.chargeclient.adapter.InfoAdapter;
import cn.jalmetia.chargeclient.adapter.RecruitmentAdapter;
import cn.jalmetia.chargeclient.adapter.SupportAdapter;
import cn.jalmetia.chargeclient.bean.News;

import java.util.List;

public class AdapterFactory {
    public static BaseAdapter createAdapter(Context pContext, List<News> newsList, int lModelType,
            int styleType) {
        BaseAdapter lAdapter = null;
        switch (lModelType) {
            case 1:
                lAdapter = new InfoAdapter(pContext, newsList);
                break;
            case 2:
                // styleType is used only in this branch; for every other module type it is
                // ignored.
                lAdapter = new CommodityStyleOneAdapter(pContext, newsList, styleType);
                break;
            case 3:
                lAdapter = new RecruitmentAdapter(pContext, newsList);
                break;
            case 4:
                lAdapter = new FairAdapter(pContext, newsList);
                break;
            case 5:
                lAdapter = new CompanyAdapter(pContext, newsList);
                break;
            case 6:
                lAdapter = new SupportAdapter(pContext, newsList);
                break;
        }
        // If lModelType is 0, 7 or any other unlisted value, the method returns null.
        return lAdapter;
    }
}
