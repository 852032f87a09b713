/*
 * Backs a two-level expandable list of on-demand menus. Groups are the
 * OndemandSubMenuItemCollection entries of an OndemandMenuCollection given through setDao, and
 * their children are the OndemandSubMenuItemDao entries of each getSubMenu list. Group rows show
 * the root name and child rows the sub name. Ids are plain indices, and hasStableIds reports them
 * as stable.
 */
package com.lorronex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lorronex.app.dao.OndemandMenuCollection;
import com.lorronex.app.dao.OndemandSubMenuItemCollection;
import com.lorronex.app.dao.OndemandSubMenuItemDao;
import com.lorronex.app.view.OndemandRootListItem;
import com.lorronex.app.view.OndemandSubListItem;

public class OndemandMenuListAdapter extends BaseExpandableListAdapter {
    private OndemandMenuCollection dao;

    public void setDao(OndemandMenuCollection dao) {
        this.dao = dao;
    }

    @Override
    public int getGroupCount() {
        // A null dao or list gives 0 groups, so the group and child lookups are not reached before
        // data is set.
        return (dao != null && dao.getData() != null) ? dao.getData().size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Called only for group positions below getGroupCount, so dao is non-null whenever a group
        // exists; getSubMenu must not return null.
        return (dao.getData() != null && dao.getData().get(groupPosition) != null) ? dao.getData().get(groupPosition).getSubMenu().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Must hold an OndemandSubMenuItemCollection, because getGroupView casts to it.
        return dao.getData().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dao.getData().get(groupPosition).getSubMenu().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group's id is its index, for example the third group is 2.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so a child is identified only by the pair of
        // group and child ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OndemandRootListItem view;
        if (convertView != null) {
            // Recycled views are cast directly; every group row is an OndemandRootListItem, and
            // child rows use OndemandSubListItem the same way.
            view = (OndemandRootListItem) convertView;
        } else {
            view = new OndemandRootListItem(parent.getContext());
        }
        OndemandSubMenuItemCollection dao = (OndemandSubMenuItemCollection) getGroup(groupPosition);
        view.setTextRootTitle(dao.getRootName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OndemandSubListItem view;
        if (convertView != null) {
            view = (OndemandSubListItem) convertView;
        } else {
            view = new OndemandSubListItem(parent.getContext());
        }

        OndemandSubMenuItemDao dao = (OndemandSubMenuItemDao) getChild(groupPosition, childPosition);
        view.setTextSubTitle(dao.getSubName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's listener.
        return true;
    }
}
