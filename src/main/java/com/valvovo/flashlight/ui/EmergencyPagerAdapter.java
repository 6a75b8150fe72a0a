package com.valvovo.flashlight.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a fixed list of prebuilt views. Each page's key object is the view itself.
 */
final class EmergencyPagerAdapter extends PagerAdapter
{

  final EmergencyFragment owner;
  private List<View> views;
  
  public EmergencyPagerAdapter(EmergencyFragment owner,List<View> views) {
	  this.owner = owner;
	  this.views = views;
}

@Override
  public final int getCount()
  {
    return this.views.size();
  }

  public final boolean isViewFromObject(View view, Object object)
  {
    // The identity check works because instantiateItem returns the same view it added.
    return view == object;
  }

  public final Object instantiateItem(ViewGroup container, int position)
  {
	  container.addView(views.get(position));
	  return this.views.get(position);
  }

  public final void destroyItem(ViewGroup container, int position, Object object)
  {
	  // Removes by position from the list, not by the passed object.
	  container.removeView(views.get(position));
  }
}
