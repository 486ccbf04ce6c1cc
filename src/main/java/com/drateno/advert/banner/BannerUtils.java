/*
 * Places banner views in one RelativeLayout layered over an activity's content and takes them out
 * again. getOrCreateLayout finds or adds that layer by its class tag. addViewAligned turns an
 * align bit mask into RelativeLayout rules and adds the view to that layer. removeFromParent
 * empties whatever group holds a view.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drateno.advert.entity.BannerAlign;

public class BannerUtils {

    /**
     * The first call adds a RelativeLayout, tagged with this class, to the activity's content frame;
     * later calls reuse it, so the aligned banners share one full overlay layer.
     */
    public static RelativeLayout getOrCreateLayout(Activity activity) {
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        RelativeLayout bannerLayout = (RelativeLayout) layout.findViewWithTag(BannerUtils.class);
        if (bannerLayout == null) {
            bannerLayout = new RelativeLayout(activity);
            bannerLayout.setTag(BannerUtils.class);
            layout.addView(bannerLayout);
        }

        return bannerLayout;
    }

    public static void removeFromParent(Activity activity, View view) {
        // Clears every child of the view's parent, not only the view, so other banners in the
        // shared layer go too; a view with no parent is left alone.
        if (view.getParent() != null && ((ViewGroup) view.getParent()).getChildCount() > 0) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
    }

    /**
     * align 位标志：1 左，2 水平居中，4 右，8 顶部，16 垂直居中，32 底部
     */
    public static void addViewAligned(Activity activity, View view, int align) {
        RelativeLayout layout = getOrCreateLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal flags are tried as left, then centre, then right, and only the first one set
        // is applied, so Left|Right gives just the left rule; with no horizontal flag the view
        // keeps RelativeLayout's default left edge.
        if ((align & BannerAlign.Left) == BannerAlign.Left) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if ((align & BannerAlign.HorizontalCenter) == BannerAlign.HorizontalCenter) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if ((align & BannerAlign.Right) == BannerAlign.Right) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        // Vertical flags follow the same first-match order of top, centre, bottom; the adapter
        // default HorizontalCenter|Bottom yields CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM.
        if ((align & BannerAlign.Top) == BannerAlign.Top) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else if ((align & BannerAlign.VerticalCenter) == BannerAlign.VerticalCenter) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if ((align & BannerAlign.Bottom) == BannerAlign.Bottom) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        view.setLayoutParams(lp);
        layout.addView(view);
    }

}
