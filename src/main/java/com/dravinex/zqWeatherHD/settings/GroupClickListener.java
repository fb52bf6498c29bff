/*
 * Records the tapped group index in SettingsGroupFragment; returning false lets ExpandableListView
 * still expand or collapse the group.
 */
package com.dravinex.zqWeatherHD.settings;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
  final SettingsGroupFragment owner;

  GroupClickListener(SettingsGroupFragment owner) {
    this.owner = owner;
  }

  public final boolean onGroupClick(ExpandableListView parent,
      View v, int groupPosition, long id) {
    this.owner.selectedGroup = groupPosition;
    return false;
  }
}
