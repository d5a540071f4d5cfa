/*
 * Feeds a ViewPager with one full-size ImageView per url, loaded with Glide. The adapter keeps its
 * own copy of the urls. setItems and setScaleType both call notifyDataSetChanged, and
 * getItemPosition returns POSITION_NONE, so every change makes the pager destroy and rebuild its
 * pages. The click listener is read at click time, so it can be set or cleared after pages exist.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Pages of photos loaded by url; a click on a page reports its url and position.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Filled only by setItems, which copies the caller's list, so later changes to that list don't
     * reach the pager.
     */
    private final List<String> items = new ArrayList<>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    @Nullable
    private Function2<? super String, ? super Integer, Unit> onSelectListener;

    @NonNull
    public List<String> getItems() {
        // A copy: changing it does not change the pages.
        return new ArrayList<>(items);
    }

    public void setItems(@NonNull List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(@NonNull ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Pages already built keep their old scale type until the pager recreates them after this
        // notification.
        notifyDataSetChanged();
    }

    @Nullable
    public Function2<? super String, ? super Integer, Unit> getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(@Nullable Function2<? super String, ? super Integer, Unit> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the pager recreate all current pages on
        // each notifyDataSetChanged, even pages whose url did not change.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // url and position are captured for the click listener below, so each page reports the
        // values it was created with.
        final String url = items.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(scaleType);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener set after the page was built
                // still receives it, and a null listener ignores the click.
                if (onSelectListener != null) {
                    onSelectListener.invoke(url, position);
                }
            }
        });
        Glide.with(imageView).load(url).into(imageView);
        // The page must be added to the container here. The same ImageView is returned as the page
        // key, which isViewFromObject compares by identity and destroyItem removes.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView returned by instantiateItem, so the cast to View holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
