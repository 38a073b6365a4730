/*
 * Supplies a ViewPager with pages built from an array of drawable ids, one ImageView per id. Each
 * page is created when the pager asks for its position and removed when the pager lets go of it.
 */
package torrirex.walik.wippo.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per drawable id, each the full-size picture; an id of 0 gives an empty page.
 */
public class ImagesSliderAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;
    private final Resources resources;

    public ImagesSliderAdapter(Context context, int[] images, Resources resources) {
        this.context = context;
        this.images = images;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        // The bitmap is decoded again each time a page is instantiated; nothing is cached.
        page.setImageBitmap(BitmapFactory.decodeResource(resources, images[position]));
        container.addView(page);
        // The page itself is the key object, which is why isViewFromObject compares by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
