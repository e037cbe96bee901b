/*
 * Feeds an ExpandableListView of navigation columns. Each group row shows a column's name, a
 * summary of its second-level column names, an icon and an arrow. A group whose second-level list
 * is not null has exactly one child: a ListView backed by NavGridViewAdapter over those columns.
 * Tapping any row of that child starts either the gift list or the info list for the group's
 * column. Group icons come from the column's picture path through the shared ImageLoader, or else
 * from default ovals picked by a counter shared by every instance of the adapter.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class NavExpandableAdapter extends BaseExpandableListAdapter {

	private List<Column> groupList;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Static, so all instances share this counter and it keeps growing across redraws; the default
	 * icon colour follows the order in which groups are drawn, not their position.
	 */
	private static int defaultImageTag = 0;

	public NavExpandableAdapter(Context context, List<Column> groupList) {
		this.context = context;
		this.groupList = groupList;
		loader = ImageLoader.getInstance();
		// 30dp converted to pixels for the current screen density, used as the corner radius of
		// loaded group icons.
		int cornerRadius = JalmetiaUtils.dip2px(context, 30.0F);
		// The stub image shows while loading and also for an empty URI; bitmaps are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.model_banner)
				.showImageForEmptyUri(R.drawable.model_banner)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child index itself; the child view is built from the group's column, not
		// from this value.
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0 and hasStableIds returns false, so the list cannot use ids
		// to track rows.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Final copy so the click listener below reads the group this view was bound for.
		final int tempGroupPosition = groupPosition;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tabnavigation_expandable_child_gridview1, null);
			mViewHolder = new ViewHolder();
			mViewHolder.gridView = (ListView) convertView
					.findViewById(R.id.nav_corner_listview);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The single child of a group lists its second-level columns
		if (groupList.get(groupPosition).getSecondColumns() != null) {
			// A new adapter and listener are set on each bind, so a recycled child view shows the
			// current group's columns; getChildrenCount returns 0 for a null list, so a child is
			// only requested when this branch applies.
			mViewHolder.gridView.setAdapter(new NavGridViewAdapter(context,
					groupList.get(groupPosition).getSecondColumns()));
			mViewHolder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						private int dataType;
						private String name;

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							name = groupList.get(tempGroupPosition).getName();
							Column column = groupList.get(tempGroupPosition);
							dataType = column.getDataType();
							// Data type 7 opens the gift list with a URL built from GIFT_LIST_URL
							// and no parameters; every other type opens InfoListActivity.
							if (dataType == 7) {
								String urlStr = JalmetiaUtils.getInstance()
										.buildUrl(
												Constants.URL.GIFT_LIST_URL,
												null);
								Intent mIntent = new Intent(context,
										GiftsListActivity.class);
								mIntent.putExtra("url", urlStr);
								context.startActivity(mIntent);
							} else {
								Intent intent = new Intent();
								intent.putExtra("column", column);
								intent.setClass(context, InfoListActivity.class);
								intent.putExtra("column", column);
								// The extras carry the group's column and name; the tapped row
								// reaches the activity only as page_flag, its index in the child
								// list.
								intent.putExtra("page_flag", position);
								intent.putExtra("name", name);
								context.startActivity(intent);
							}
						}
					});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row holds the whole second-level list; a null list gives nothing to expand,
		// while an empty list still gives one child.
		return groupList.get(groupPosition).getSecondColumns() != null ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Column column = groupList.get(groupPosition);
		// Inflated fresh on every call and convertView is ignored, so text appended below never
		// carries over from another group.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.tabnavigation_expandable_group, null);
		TextView exTextView = (TextView) convertView
				.findViewById(R.id.groupTextView);
		exTextView.setText(groupList.get(groupPosition).getName());
		// Summary line with the names of the second-level columns
		TextView secondTextView = (TextView) convertView
				.findViewById(R.id.secondTextView);
		secondTextView.setGravity(Gravity.LEFT);
		List<Column> myComlumns = groupList.get(groupPosition)
				.getSecondColumns();
		// Each trimmed name is added after two spaces; with no second-level columns the summary
		// line is hidden.
		if (myComlumns != null && myComlumns.size() > 0) {
			for (int i = 0; i < myComlumns.size(); i++) {
				if (secondTextView.getText() != null) {
					secondTextView.append("  "
							+ myComlumns.get(i).getName().trim());
				} else {
					secondTextView
							.setText(myComlumns.get(i).getName().trim());
				}
			}
		} else {
			secondTextView.setVisibility(View.GONE);
		}

		ImageView parentImageViw = (ImageView) convertView
				.findViewById(R.id.arraw);
		// Expanded groups use the pressed colour and a down arrow; collapsed groups alternate two
		// selector backgrounds, the first for even positions and the second for odd ones.
		if (isExpanded) {
			convertView
					.setBackgroundDrawable(context.getResources().getDrawable(
							com.viewpagerindicator.R.color.color_nav_item_press));
			parentImageViw.setBackgroundResource(R.drawable.arrows_down);
		} else {

			if (groupPosition % 2 == 0) {
				convertView
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.tabnavigation_expandlv_group_selector1));
			} else {
				convertView
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.tabnavigation_expandlv_group_selector2));
			}
			parentImageViw.setBackgroundResource(R.drawable.recruitment_arrow);
		}

		ImageView groupImageview = (ImageView) convertView
				.findViewById(R.id.groupImageview);
		String picUrl = column.getPicUrl();

		if (picUrl == null || picUrl.equals("")) {// no picture: cycle through the default oval images
			// Tag 0 gives orange, 1 purple, 2 blue and 3 orange again, by the remainder after
			// dividing by 3.
			if (defaultImageTag % 3 == 0) {
				groupImageview.setImageResource(R.drawable.image_oval_orang);
			} else if (defaultImageTag % 3 == 1) {
				groupImageview.setImageResource(R.drawable.image_oval_purple);
			} else if (defaultImageTag % 3 == 2) {
				groupImageview.setImageResource(R.drawable.image_oval_blue);
			}
			defaultImageTag++;
		} else {
			// Drops the first eight characters of the stored path before prepending the image
			// host; a path shorter than eight characters makes substring throw.
			picUrl = picUrl.substring(8);
			loader.displayImage("http://imgs.vendor.example" + picUrl, groupImageview,
					options);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

		super.onGroupExpanded(groupPosition);
	}

	class ViewHolder {
		ListView gridView;
	}
}
