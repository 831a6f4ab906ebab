/*
 * Shows one centred image page per entry of a fixed drawable list in a ViewPager. The pager asks
 * getCount for the page total, calls instantiateItem to build and attach a page, matches pages to
 * their keys with isViewFromObject, and calls destroyItem to detach them. The image view itself
 * serves as the key, and no state is kept across restores.
 */
package com.garsalia.com;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FruitPagerAdapter extends PagerAdapter
{

	Context context;
	private int[] fruitImageIds = { R.drawable.apple, R.drawable.mango,
			R.drawable.grape, R.drawable.watermelon, R.drawable.papaya,
			R.drawable.pineapple, R.drawable.orange, R.drawable.banana,
			R.drawable.chickoo, R.drawable.pomegranate, R.drawable.lime,
			R.drawable.blueberries, R.drawable.blackberry, R.drawable.pear,
			R.drawable.melon, R.drawable.strawberry,
			R.drawable.applefruitscustard, R.drawable.sugarcane,
			R.drawable.fruitsdragon, R.drawable.guava, R.drawable.lichi };

	FruitPagerAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{

		return fruitImageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The pager passes positions from 0 to getCount() - 1, so the position indexes the array
		// directly.
		imageView.setImageResource(fruitImageIds[position]);

		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{

		container.removeView((ImageView) object);
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

}
