/*
 * Feeds an expandable list of icon categories, where each group is an IconSort whose getList holds
 * child IconSorts. Besides binding rows, it keeps two pieces of state that drive styling. One is
 * the open group, tracked through onGroupExpanded and onGroupCollapsed. The other is the selected
 * child, changed through setSelected. A group row matching the open index gets the open indicator
 * and a tinted background, and the selected child swaps its text and background colours. Rows are
 * recycled through convertView, with each row's holder kept in the view tag.
 */
package com.project.aimotech.m110.resource.icon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.m110.R;

import java.util.List;

public class IconSortAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Set by reference in updata. Until then getGroupCount reports zero, while the other group and
     * child accessors index into it directly.
     */
    private List<IconSort> mListData;

    /**
     * The group that was open before the current one, or -1 for none; callers read it through
     * getLastExpandIndex.
     */
    private int mLastExpandIndex = -1;
    /**
     * Index of the open group, or -1 when none is open; GroupHolder compares each row position
     * against it.
     */
    private int mCurrentExpandIndex = -1;

    /**
     * Position of the selected child. It starts at group 0, child 0, so that child is highlighted
     * before any setSelected call.
     */
    private int mCurrentSelectedGroupIndex = 0;
    private int mCurrentSelectedChildIndex = 0;

    public IconSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updata(List<IconSort> iconSorts) {
        mListData = iconSorts;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getList().size();
    }

    @Override
    public IconSort getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    @Override
    public IconSort getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // On first use the row is inflated and its holder is stored in the tag; a reused view
        // fetches the holder back instead of looking up its child views again.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.icon_manage_item_sort_group, null, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.setData(groupPosition, getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.icon_manage_item_sort_child, null, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.setData(groupPosition, childPosition, getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Selects the given child; returns its id, or -1 if it was already selected.
     */
    public long setSelected(int groupPosition, int childPosition) {
        // Example: with the default 0/0, setSelected(0, 0) returns -1 and changes nothing, while
        // setSelected(1, 2) stores 1/2 and returns that child's id. No refresh is triggered here,
        // so the highlight moves only when the rows are bound again.
        if(groupPosition != mCurrentSelectedGroupIndex
            || childPosition != mCurrentSelectedChildIndex) {
            mCurrentSelectedGroupIndex = groupPosition;
            mCurrentSelectedChildIndex = childPosition;
            return getChildId(groupPosition, childPosition);
        }
        return -1;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Example: expanding group 2 and then group 5 leaves the last index at 2 and the current
        // index at 5.
        mLastExpandIndex = mCurrentExpandIndex;
        mCurrentExpandIndex = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Clears the current index only when the collapsed group is the open one. mLastExpandIndex
        // is not reset here, so collapsing 5 in the example above leaves it at 2.
        if(mCurrentExpandIndex == groupPosition) {
            mCurrentExpandIndex = -1;
        }
        super.onGroupCollapsed(groupPosition);
    }

    public int getLastExpandIndex() {
        return mLastExpandIndex;
    }

    public class GroupHolder  {

        private TextView tvName;
        private ImageView ivIndicator;
        private ViewGroup vgContainer;

        public GroupHolder(View itemView) {
            vgContainer = (ViewGroup) itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            ivIndicator = itemView.findViewById(R.id.iv_indicator);
        }

        public void setData(int position, IconSort iconSort) {
            tvName.setText(iconSort.getName());
            // Styling follows mCurrentExpandIndex, not the isExpanded flag that getGroupView
            // receives.
            if(position == mCurrentExpandIndex) {
                ivIndicator.setImageResource(R.drawable.common_icon_indicator_open);
                vgContainer.setBackgroundColor(mContext.getResources().getColor(R.color.theme_background));
            } else {
                ivIndicator.setImageResource(R.drawable.common_icon_indicator_close);
                vgContainer.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public class ChildHolder {

        private TextView tvName;

        public ChildHolder(View itemView) {
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setData(int groupPosition, int childPosition, IconSort iconSort) {
            tvName.setText(iconSort.getName());
            // The selected child uses accent-coloured text on the text-accent background; every
            // other child uses the reverse pairing.
            if(groupPosition == mCurrentSelectedGroupIndex
                && mCurrentSelectedChildIndex == childPosition) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.theme_accent));
                tvName.setBackgroundResource(R.color.theme_text_accent);
            } else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.theme_text_accent));
                tvName.setBackgroundResource(R.color.theme_accent);
            }
        }
    }
}
