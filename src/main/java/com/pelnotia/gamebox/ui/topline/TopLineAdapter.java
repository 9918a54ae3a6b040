/*
 * Binds headline items into a header-and-footer list and picks each row's layout from the item's
 * cover image count and article type. getItemType maps an item to a view type, getItemLayout maps
 * that type to a layout, and bindItem repeats the same case split to fill the row, so all three
 * must change together. Cover images arrive as one comma-separated string. Each bind method sets
 * title, author and comment count before it handles images.
 */
package com.pelnotia.gamebox.ui.topline;

import android.content.Context;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.TopLineInfo;

/**
 * 头条列表适配器
 */
public class TopLineAdapter extends HeaderFooterAdapter<TopLineInfo> {
    /**
     * Used only to look up the comment-count suffix that is appended to review_count.
     */
    private Context context;
    public TopLineAdapter(Context context) {
        this.context = context;
    }

    /**
     * One image with article_type 1 gives type 1, and one image with any other article_type gives
     * 2; any other count is returned as the type itself. For example, imageCount 1 with
     * article_type 3 gives 2, imageCount 0 gives 0 and imageCount 4 gives 4. Positions outside
     * items fall back to the base class type.
     */
    @Override
    public int getItemType(int position) {
        if (AppUtils.isValidIndex(position, items)) {
            return 1 == items.get(position).imageCount ?
                    1 == items.get(position).article_type ? 1 :
                            2 :
                    items.get(position).imageCount;
        }
        return super.getItemType(position);
    }

    /**
     * Types 0 and 1 share the single-picture layout and 2 uses the video layout. Every other
     * value, including 3 and any larger or negative count, uses the three-picture layout.
     */
    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_top_line_p_1;
            case 1:
                return R.layout.item_top_line_p_1;
            case 2:
                return R.layout.item_top_line_video;
            default:
                return R.layout.item_top_line_p_3;
        }
    }

    @Override
    public void bindItem(ViewHolder holder, TopLineInfo item, int position) {
        // Must agree with getItemType. With one image, article_type 1 binds the small image,
        // otherwise the large image goes into the video layout. Two covers get the video layout
        // too and bind its large image; three or more bind the three-picture layout.
        switch (item.imageCount) {
            case 0:
                bindNoImage(holder, item, position);
                break;
            case 1:
                if (1 == items.get(position).article_type) {
                    bindSmallImage(holder, item, position);
                } else {
                    bindLargeImage(holder, item, position);
                }
                break;
            case 2:
                bindLargeImage(holder, item, position);
                break;
            default:
                bindThreeImages(holder, item, position);
                break;
        }

        // 第一项且没有Header时隐藏顶部分割线
        bindDivider(holder, position);
    }

    /**
     * The top line is hidden only for the first row when no header is set. The else branch shows
     * it again because holders are reused for other positions.
     */
    private void bindDivider(ViewHolder holder, int position) {
        View view = holder.findView(R.id.view_line_top);
        if (position == 0 && headerView == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void bindSmallImage(ViewHolder holder, TopLineInfo item, int position) {
        //标题
        holder.bindView(R.id.tv_title, item.article_title);

        //作者
        holder.bindView(R.id.tv_publisher, item.article_author);

        //评论
        holder.bindView(R.id.tv_comments, item.review_count + context.getString(R.string.comment_for_count));

        String covers = item.article_cover_image;
        if (covers == null || 0 == covers.length()) {
            return;
        }
        // Only the first comma-separated URL is used; for example, "a.jpg,b.jpg" binds a.jpg.
        String[] images = item.article_cover_image.split(",");
        if (1 <= images.length) {
            // Types 0 and 1 share one layout, so a holder reused from a no-image row may still
            // have img_pic hidden; it is made visible again here.
            holder.findView(R.id.img_pic).setVisibility(View.VISIBLE);
            holder.bindView(R.id.img_pic, images[0]);
        }
    }

    /**
     * img_pic is hidden because this layout is shared with bindSmallImage, which shows it again.
     */
    private void bindNoImage(ViewHolder holder, TopLineInfo item, int position) {
        //标题
        holder.bindView(R.id.tv_title, item.article_title);

        //作者
        holder.bindView(R.id.tv_publisher, item.article_author);

        //评论
        holder.bindView(R.id.tv_comments, item.review_count + context.getString(R.string.comment_for_count));

        //隐藏图片
        holder.findView(R.id.img_pic).setVisibility(View.GONE);
    }

    private void bindLargeImage(ViewHolder holder, TopLineInfo item, int position) {
        //标题
        holder.bindView(R.id.tv_title, item.article_title);

        //作者
        holder.bindView(R.id.tv_publisher, item.article_author);

        //评论
        holder.bindView(R.id.tv_comments, item.review_count + context.getString(R.string.comment_for_count));

        String covers = item.article_cover_image;
        if (covers == null || 0 == covers.length()) {
            return;
        }
        // The video layout's large image takes the first URL in the list, and the image's
        // visibility is left as it is.
        String[] images = item.article_cover_image.split(",");
        if (1 <= images.length) {
            holder.bindView(R.id.img_pic, images[0]);
        }
    }

    private void bindThreeImages(ViewHolder holder, TopLineInfo item, int position) {
        //标题
        holder.bindView(R.id.tv_title, item.article_title);

        //作者
        holder.bindView(R.id.tv_publisher, item.article_author);

        //评论
        holder.bindView(R.id.tv_comments, item.review_count + context.getString(R.string.comment_for_count));

        String covers = item.article_cover_image;
        // With no covers, the whole picture row is hidden; a recycled row shows it again.
        if (covers == null || 0 == covers.length()) {
            //隐藏图片
            holder.findView(R.id.ll_pic).setVisibility(View.GONE);
            return;
        }
        holder.findView(R.id.ll_pic).setVisibility(View.VISIBLE);
        String[] images = item.article_cover_image.split(",");
        // Pictures are bound only when there are at least three URLs. With one or two, such as
        // "a.jpg,b.jpg", no picture is bound again.
        if (3 <= images.length) {
            holder.bindView(R.id.img_pic, images[0]);
            holder.bindView(R.id.img_pic2, images[1]);
            holder.bindView(R.id.img_pic3, images[2]);
        }
    }
}
