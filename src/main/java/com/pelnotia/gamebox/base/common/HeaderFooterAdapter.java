/*
 * RecyclerView adapter that wraps a list of data items with an optional header view at position 0
 * and an optional footer after the last item. getItemViewType, getItemCount, addAll, removeItem
 * and getDataPosition shift between adapter positions and data indexes by one when a header
 * exists. Subclasses supply a layout per item type and bind each item, and each bound row gets
 * click listeners that report data indexes. The attach hooks make header and footer span the full
 * width in grid and staggered grid layouts.
 */
package com.pelnotia.gamebox.base.common;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<HeaderFooterAdapter.ViewHolder>
{
    /**
     * Reserved view types; item types returned from getItemType must differ from 999 and 1001, or
     * onCreateViewHolder treats them as header or footer.
     */
    public static final int TYPE_HEADER = 999;
    public static final int TYPE_FOOTER = 1001;
    public static final int TYPE_DATA_START = 1000;

    protected List<T> items = new ArrayList<>();
    protected View headerView;
    protected View footerView;
    /**
     * One shared params object for every footer container: full width, height wrapping the footer.
     */
    private ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public boolean hasHeader()
    {
        return headerView != null;
    }

    public void addAll(List<T> list)
    {
        if (AppUtils.isNotEmpty(list))
        {
            // With no data yet the whole set is refreshed; otherwise the new range is inserted
            // just before the footer. Example: header, 5 items and footer give a count of 7, so
            // insertion starts at 6, the old footer position.
            boolean noData = getDataCount() == 0;
            if (noData)
            {
                items.addAll(list);
                notifyDataSetChanged();
            }
            else
            {
                int start = getItemCount();
                if (footerView != null)
                {
                    start -= 1;
                }
                items.addAll(list);
                notifyItemRangeInserted(start, list.size());
            }
        }
    }

    /**
     * Neither clear nor add notifies the RecyclerView; the caller must do that before the next
     * layout.
     */
    public void clear()
    {
        items.clear();
    }

    public void add(T t)
    {
        if (t != null)
        {
            items.add(t);
        }
    }

    public T getItem(int position)
    {
        if (items != null && position >= 0 && position < items.size())
        {
            return items.get(position);
        }
        return null;
    }

    public List<T> getItems()
    {
        return items;
    }

    public int getDataCount()
    {
        return items == null ? 0 : items.size();
    }

    public T removeItem(int position)
    {
        T t = null;
        if (position >= 0 && position < items.size())
        {
            // Data index 2 with a header is adapter position 3, which is what notifyItemRemoved
            // needs.
            t = items.remove(position);
            if (headerView != null)
            {
                position++;
            }
            notifyItemRemoved(position);
        }
        return t;
    }

    /**
     * A null list becomes a fresh empty one; any other list is kept by reference, so clear and add
     * then change the caller's list. No change notification is sent.
     */
    public void setItems(List<T> items)
    {
        if (items == null)
        {
            this.items = new ArrayList<>();
            return;
        }

        if (items == this.items)
        {
            return;
        }

        this.items = items;
    }

    public void setHeaderView(View headerView)
    {
        this.headerView = headerView;
    }

    @Override
    public HeaderFooterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (headerView != null && viewType == TYPE_HEADER)
        {
            return new ViewHolder(headerView);
        }

        // The footer gets an empty FrameLayout here; the footer view is put into it at bind time,
        // so the same footer can move between containers.
        if (footerView != null && viewType == TYPE_FOOTER)
        {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(itemLayoutParams);
            return new ViewHolder(layout);
        }

        // Every other type inflates the subclass's layout without attaching it, leaving that to
        // RecyclerView.
        @SuppressWarnings("ConstantConditions")
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER)
        {
            return;
        }

        if (itemViewType == TYPE_FOOTER)
        {
            FrameLayout footLayout = (FrameLayout) holder.itemView;
            footLayout.removeAllViews();
            if (footerView != null)
            {
                // A footer row made earlier may still hold the view.
                if (footerView.getParent() != null)
                {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                footLayout.addView(footerView);
            }
        }

        // Footer rows fall through to here too; their data index equals getDataCount, so getItem
        // returns null and bindItem is skipped.
        int dataPosition = position;
        if (headerView != null)
        {
            dataPosition--;
        }

        // New listeners on each bind; they look up the position only when clicked, so rows shifted
        // since binding report their current index.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));

        T t = getItem(dataPosition);
        if (t == null)
        {
            return;
        }

        bindItem(holder, t, dataPosition);
    }

    /** 防止 {@link StaggeredGridLayoutManager} 布局头部、底部时，出现错乱的现象
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);

        // Nothing needs full span when neither header nor footer is set.
        if (headerView == null && footerView == null)
        {
            return;
        }

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            // The header is matched by view identity and the footer by view type; full span makes
            // either occupy a whole row across all columns.
            if (holder.itemView == headerView || holder.getItemViewType() == TYPE_FOOTER)
            {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // 防止 GridLayoutManager 布局头部、尾部时，出现错乱现象
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a layout manager set before the adapter is attached gets the lookup, and it
        // replaces any span lookup already installed.
        if (layoutManager instanceof GridLayoutManager)
        {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
        }
    }

    /**
     * Receives a data index with the header already removed; the default puts every item under one
     * type.
     */
    public int getItemType(int position)
    {
        return TYPE_DATA_START;
    }

    public abstract void bindItem(ViewHolder holder, T data, int position);

    public abstract int getItemLayout(int itemType);

    public void setFooterView(View footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example with header, 3 items and footer: count 5, position 0 is the header, 4 the
        // footer, and 2 maps to getItemType(1).
        if (headerView != null && position == 0)
        {
            return TYPE_HEADER;
        }
        else if (footerView != null && position + 1 == getItemCount())
        {
            return TYPE_FOOTER;
        }
        else
        {
            if (position > 0 && headerView != null)
            {
                position--;
            }
            return getItemType(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener)
    {
        this.longClickListener = longClickListener;
    }

    public int getDataPosition(ViewHolder holder)
    {
        int adapterPosition = holder.getLayoutPosition();
        // 去除header
        if (headerView != null)
        {
            adapterPosition -= 1;
        }

        return adapterPosition;
    }

    @Override
    public int getItemCount()
    {
        int dateCount = getDataCount();
        if (headerView != null)
        {
            dateCount++;
        }
        if (footerView != null)
        {
            dateCount++;
        }
        return dateCount;
    }

    public interface OnItemClickListener
    {
        /**
         * position is a data index, not an adapter position.
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener
    {
        boolean onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Cache of child views by id; ids that findViewById misses are not stored and are searched
         * again next time.
         */
        private SparseArray<View> views;

        public ViewHolder(View itemView)
        {
            super(itemView);
            views = new SparseArray<>();
        }

        /**
         * Finds the child and hands it with the value to UiUtils.bindValue; the view can be null
         * when the id is absent.
         */
        public <V extends View> V bindView(int resId, Object value)
        {
            View view = findView(resId);
            UiUtils.bindValue(view, value);
            return (V) view;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int resId)
        {
            View view = views.get(resId);
            if (view == null)
            {
                view = itemView.findViewById(resId);
                if (view != null)
                {
                    views.put(resId, view);
                }
            }
            return (V) view;
        }
    }
}
