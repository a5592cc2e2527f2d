/*
 * Extends the single-wheel count picker with a second value wheel and a units wheel, each filled
 * from a string list through NumericWheelAdapter's list mode. Confirming joins the current texts
 * of the first two wheels for listener, and of all three for okListener, then dismisses. Scroll
 * ends keep the second wheel consistent with the first. The adapter setters must run before show
 * or setshowText.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welletix.jkyswidget.R;

import java.util.ArrayList;

public class SelectCountPerAccount extends SelectCountPerDay{
	private WheelView wheelView2;
	private WheelView wheelViewUnits;
	ArrayList<String> listwheelStr2;
	ArrayList<String> listwheelStrUnits;
	
	public SelectCountPerAccount(Context context, String des) {
		super(context, des);
		iniview();
	}

	public SelectCountPerAccount(Context context) {
		super(context);
		iniview();
	}

	@Override
	protected int getRayoutResId() {
		return R.layout.view_slecct_peraccount;
	}
	
	public void setAdapteritem2(ArrayList<String> listwheelStr) {
		// The list constructor leaves maxValue at 0, so the adapter serves items straight from the
		// list.
		wheelView2.setAdapter(new NumericWheelAdapter(listwheelStr));
		this.listwheelStr2 = listwheelStr;
	}
	
	public void setAdapteritemUnits(ArrayList<String> listwheelStrUnits) {
		wheelViewUnits.setAdapter(new NumericWheelAdapter(listwheelStrUnits));;
		this.listwheelStrUnits = listwheelStrUnits;
	}

	private void iniview() {
		wheelView2 = (WheelView) getContentView().findViewById(R.id.wv_single_select_1);
		// Only the second value wheel reports scroll ends here; the units wheel is never linked to
		// the others.
		wheelView2.addScrollingListener(this);
		wheelViewUnits = (WheelView) getContentView().findViewById(R.id.wv_single_select_units);
		mTvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if (SelectCountPerAccount.this.listener != null){
					// This listener gets only the two value texts, while okListener below also
					// gets the units text appended.
					listener.OnSelected(SelectCountPerAccount.this, wheelView.getAdapter().getItem(wheelView.getCurrentItem())+wheelView2.getAdapter().getItem(wheelView2.getCurrentItem()));
				}
				
				if (SelectCountPerAccount.this.okListener!=null){
					
					okListener.onOkClick(SelectCountPerAccount.this, wheelView.getAdapter().getItem(wheelView.getCurrentItem())+wheelView2.getAdapter().getItem(wheelView2.getCurrentItem())+wheelViewUnits.getAdapter().getItem(wheelViewUnits.getCurrentItem()));
				}
						
			 	dismiss();
			}
		});
	}
	
	public void setCurrentItem2(int index){
		wheelView2.setCurrentItem(index);
	}
	
	public int getPostionItem2(String item) {
		// Empty input maps to index 0, while a missing list or an absent item yields -1.
		if(TextUtils.isEmpty(item)) {return 0;}
		if(listwheelStr2 == null) {
			return -1;
		}
		return listwheelStr2.indexOf(item);
	}
	
	// 显示
	@Override
	public void show(View parent, OkListener okListener) {
		// 没有数据适配器时不显示
		if(wheelView2.getAdapter() == null || wheelView.getAdapter()==null) {
			return;
		}
		
		super.show(parent, okListener);
	}
	
	@Override
	public void onScrollingFinished(WheelView wheel) {
		super.onScrollingFinished(wheel);
		if(wheel == wheelView){
			// Example: with five items on the first wheel, landing on index 4 resets the second
			// wheel to 0; landing on 0 while the second is at 0 moves it to 1, so the pair 0 and 0
			// never stays selected.
			if(wheelView.getCurrentItem() == (wheelView.getAdapter().getItemsCount()-1)){				
				wheelView2.setCurrentItem(0);
			}else if(wheelView.getCurrentItem() == 0 && wheelView2.getCurrentItem() == 0){
				wheelView2.setCurrentItem(1);
			}
		}else{
			if(wheelView.getCurrentItem() == (wheelView.getAdapter().getItemsCount()-1) && wheelView2.getCurrentItem() != 0){	
				wheelView2.setCurrentItem(0);
			}else if(wheelView.getCurrentItem() == 0 && wheelView2.getCurrentItem() == 0){
				wheelView2.setCurrentItem(1);
			}
		}
	}

	@Override
	public void setshowText(String failCurTitle, String failCurUnits) {
		tvDes.setText(failCurTitle);
		// Needs setAdapteritemUnits first, since listwheelStrUnits is otherwise null; an unknown
		// units string gives index -1.
		wheelViewUnits.setCurrentItem(listwheelStrUnits.indexOf(failCurUnits));
	}
}
