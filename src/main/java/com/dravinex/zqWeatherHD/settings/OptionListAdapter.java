/*
 * Feeds an expandable list from an array of group titles and a parallel two-dimensional array of
 * child labels, where children[g] holds the rows under groups[g]. A view the list hands back for
 * reuse is refilled; a new one is inflated only when none is given. The fragment supplies the
 * title colours and its selectedGroup field: children of that group fade in as they are drawn, and
 * drawing its last child resets the field to -1 so later redraws stay still.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class OptionListAdapter extends BaseExpandableListAdapter {
    private String[] groups = null;
    /**
     * One row per group, and rows may differ in length: {{a,b},{c}} gives two children under group
     * 0 and one under group 1.
     */
    private String[][] children = null;
    private LayoutInflater inflater = null;

    final SettingsGroupFragment groupFragment;

    public OptionListAdapter(SettingsGroupFragment settingsGroupFragment, Context context, String[] groups, String[][] children) {
        this.groupFragment = settingsGroupFragment;
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getChild(int groupPosition, int childPosition) {
        return this.children[groupPosition][childPosition];
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int groupPosition, int childPosition) {
        // Positions double as ids, which is why hasStableIds can report true while the arrays, set
        // only in the constructor, stay fixed.
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Fades from 30% to full opacity over 300 ms; built on every call but started only for the
        // selected group.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(300L);
        View itemView = view;
        // A recycled row is refilled as it is; only a missing row is inflated.
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.settings_faq_child, null);
        }
        TextView name = (TextView) itemView.findViewById(R.id.child);
        // Every branch sets the same label; only the last, reached for groups other than 0 or
        // child index 6 and above, also hides the split view. A recycled row
        // shows it again first.
        itemView.findViewById(R.id.split).setVisibility(View.VISIBLE);
        if (groupPosition == 0 && childPosition == 0) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else if (groupPosition == 0 && childPosition == 1) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else if (groupPosition == 0 && childPosition == 2) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else if (groupPosition == 0 && childPosition == 3) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else if (groupPosition == 0 && childPosition == 4) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else if (groupPosition == 0 && childPosition == 5) {
            name.setText(getChild(groupPosition, childPosition).toString());
        } else {
            name.setText(getChild(groupPosition, childPosition).toString());
            itemView.findViewById(R.id.split).setVisibility(View.GONE);
        }
        // Fade in the children of the group that was just expanded
        if (groupPosition == this.groupFragment.selectedGroup) {
            itemView.startAnimation(alphaAnimation);
            if (isLastChild) {
                this.groupFragment.selectedGroup = -1;
            }
        }
        return itemView;
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int groupPosition) {
        // The row's own length, so groups with rows of different lengths each report their own
        // count.
        return this.children[groupPosition].length;
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getGroup(int groupPosition) {
        return this.groups[groupPosition];
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getGroupCount() {
        return this.groups.length;
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when the list has no view to recycle.
            view = this.inflater.inflate(R.layout.settings_faq_group, null);
        }
        TextView title = (TextView) view.findViewById(R.id.question);
        if (title != null) {
            title.setText(getGroup(groupPosition).toString());
        }
        // Groups 0 and 1 share the first title colour; every later group uses the other one.
        if (groupPosition == 0) {
            title.setTextColor(this.groupFragment.getResources().getColor(R.color.settings_group_title_first));
        } else if (groupPosition == 1) {
            title.setTextColor(this.groupFragment.getResources().getColor(R.color.settings_group_title_first));
        } else {
            title.setTextColor(this.groupFragment.getResources().getColor(R.color.settings_group_title_other));
        }
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        // True because each id is its position and the arrays do not change after construction.
        return true;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }
}
