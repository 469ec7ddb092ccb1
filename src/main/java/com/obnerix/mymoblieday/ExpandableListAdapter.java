/*
 * Backs a two-level list whose groups are category names with a minute total, and whose children
 * are app names with their own minute counts. Group rows read groupCategory and groupTime at the
 * same index. Child rows look up the app name through the category name in categoryCollections,
 * and the minutes through the group index in timeCollection. The group count comes from
 * groupCategory alone, so groupTime and timeCollection are read at every index it has. Both row
 * builders reuse convertView when given and inflate a layout only otherwise.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.taldara.R;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used both for its layout inflater and for resolving color resources.
     */
    private Activity context;
    /**
     * Maps a category name to the app names listed under it; list order sets each childPosition.
     */
    private Map<String, List<String>> categoryCollections;
    /**
     * Each list lines up by index with the app names in categoryCollections for the same group,
     * holding minutes as numeric strings.
     */
    private Map<String, List<String>> timeCollection;
    /**
     * Sets both the group order and the group count.
     */
    private List<String> groupCategory;
    /**
     * Minute totals per group as numeric strings, read at the same index as groupCategory.
     */
    private List<String> groupTime;

    public ExpandableListAdapter(Activity context,
                                 List<String> grpCategory,
                                 Map<String, List<String>> categoryCollections,
                                 List<String> grpTime,
                                 Map<String, List<String>> timeCollection) {
        this.context = context;
        this.categoryCollections = categoryCollections;
        this.groupCategory = grpCategory;
        this.groupTime = grpTime;
        this.timeCollection = timeCollection;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: position to category name, then name to its app list. A name missing from
        // the map makes get return null, and this line throws.
        return categoryCollections.get(groupCategory.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String appName = (String) getChild(groupPosition, childPosition);
        // Durations are keyed by the group position as a string
        String time = timeCollection.get(groupPosition + "").get(childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.child_textView);
        item.setText(appName);
        TextView durationText = (TextView) convertView.findViewById(R.id.child_duration);

        // parseInt throws on non-numeric text. Only 0 and 1 take the singular, so "1" shows "1
        // Minute" and "5" shows "5 Minutes".
        if(Integer.parseInt(time) < 2){
            durationText.setText(time + " Minute");
        }else {
            durationText.setText(time + " Minutes");
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same two-step lookup as getChild, so the count matches the children it can return.
        return categoryCollections.get(groupCategory.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupCategory.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupCategory.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String categoryName = (String) getGroup(groupPosition);
        String timeVal = groupTime.get(groupPosition);
        if (convertView == null) {
            // Gets the inflater through the system service, while getChildView uses the activity's
            // inflater. With a null root, the inflated row is not attached here; the list view
            // adds it.
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.group_title);

        TextView timeText = (TextView) convertView.findViewById(R.id.group_duration);


        // Same singular/plural rule as the child rows.
        if(Integer.parseInt(timeVal) < 2){
            timeText.setText(timeVal + " Minute");
        }else {
            timeText.setText(timeVal + " Minutes");
        }

        // Color and bold are reapplied on every bind, so recycled rows always get the group
        // styling.
        timeText.setTextColor(context.getResources().getColor(R.color.blue));
        item.setTypeface(null, Typeface.BOLD);
        item.setText(categoryName);
        item.setTextColor(context.getResources().getColor(R.color.blue));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids this adapter returns are the group and child positions above.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets every child row respond to clicks.
        return true;
    }

}
