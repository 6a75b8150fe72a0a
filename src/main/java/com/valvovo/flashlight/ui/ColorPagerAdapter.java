package com.valvovo.flashlight.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a fixed list of prebuilt views. Each page's key object is the view itself.
 */
final class ColorPagerAdapter extends PagerAdapter
{

  final ColorFragment owner;
  private List<View> views;
  
  public ColorPagerAdapter(ColorFragment owner,List views) {
	  this.owner = owner;
	  this.views = views;
}

@Override
  public final int getCount()
  {
    return this.views.size();
  }

  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    // The identity check works because instantiateItem returns the same view it added.
    return paramView == paramObject;
  }

  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
	  paramViewGroup.addView((View)views.get(paramInt));
	  return this.views.get(paramInt);
  }

  public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
	  // Removes by position from the list, not by the passed object.
	  paramViewGroup.removeView((View)views.get(paramInt));
  }
}
