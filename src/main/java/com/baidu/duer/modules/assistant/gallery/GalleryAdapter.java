/*
 * Pager adapter that shows one image per URL and recycles page views. destroyItem detaches a page
 * and stores it in a cache list, and instantiateItem reuses the first cached view before it
 * inflates a new one. Each view carries a ViewHolder tag, so a reused view keeps its holder and
 * only has the new image loaded into it.
 */
package com.baidu.duer.modules.assistant.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.duer.core.R;
import com.baidu.duer.framework.ui.image.Image;

import java.util.ArrayList;
import java.util.LinkedList;

public class GalleryAdapter extends PagerAdapter {

    private final ArrayList<String> mImageUrls;
    private final LayoutInflater mInflater;
    /**
     * Detached page views waiting for reuse; the list has no size limit.
     */
    private final LinkedList<View> mCacheViews;

    public GalleryAdapter(Context context, ArrayList<String> imageUrls) {
        mImageUrls = imageUrls;
        mInflater = LayoutInflater.from(context);
        mCacheViews = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View convertView;
        ViewHolder viewHolder = null;
        if (mCacheViews.size() == 0) {
            viewHolder = new ViewHolder();
            // Inflated without a parent because the container adds it below; the holder tag lets
            // the view be reused later.
            convertView = mInflater.inflate(R.layout.gallery_item_image, null);
            convertView.setTag(viewHolder);
        } else {
            convertView = mCacheViews.removeFirst();
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image view is looked up again on every bind, reused views included.
        viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.gallery_item);
        Image.loadImage(viewHolder.mImageView, mImageUrls.get(position));
        container.addView(convertView);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Reused first-in, first-out by instantiateItem.
        mCacheViews.add(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to recreate all pages when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public final static class ViewHolder {
        public ImageView mImageView = null;
    }
}
