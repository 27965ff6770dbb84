/*
 * Builds the player's two-level menu from fixed label tables, gives each child a numeric id worked
 * out from its position, and publishes the list view in a static field so other code can reach it.
 */
package com.welvera.juzamma;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player's sliding menu: a download group (101 current file, 102 several files) and a tones
 * group (201 ringtone, 202 alarm, 203 notification). MediaPlayerActivity.onChildClick switches
 * on these child ids.
 */
public class SlidingMenuFragment extends Fragment {

	/**
	 * Every onCreateView overwrites this, so it refers only to the menu built most recently.
	 */
	public static ExpandableListView sectionListView;

	private static final String[] GROUPS = { "تحميل", "النغمات" };
	/**
	 * Row g holds the children of GROUPS[g], so the two tables must keep the same length and
	 * order.
	 */
	private static final String[][] CHILDREN = {
			{ "تحميل الملف الحالي", "تحميل عدة ملفات" },
			{ "نغمة رنين", "نغمة منبه", "نغمة تنبيه" } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int g = 0; g < GROUPS.length; g++) {
			groups.add(Collections.singletonMap("title", GROUPS[g]));
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (String child : CHILDREN[g])
				items.add(Collections.singletonMap("title", child));
			children.add(items);
		}
		String[] from = { "title" };
		int[] to = { android.R.id.text1 };
		sectionListView = new ExpandableListView(getActivity());
		sectionListView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
				groups, android.R.layout.simple_expandable_list_item_1, from, to,
				children, android.R.layout.simple_list_item_1, from, to) {
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// Group position plus one gives the hundreds and child position plus one gives the
				// units: group 0, child 1 gives 1*100+2 = 102, and group 1, child 2 gives 2*100+3
				// = 203. A group with more than 99 children would collide with the next group's
				// ids.
				return (groupPosition + 1) * 100 + childPosition + 1;
			}
		});
		return sectionListView;
	}
}
