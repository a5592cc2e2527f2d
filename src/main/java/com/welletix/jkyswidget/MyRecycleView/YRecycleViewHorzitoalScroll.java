/*
 * Keeps one horizontal offset in the adapter and applies it to the view with id scrollable inside
 * each row, so the rows scroll sideways together. Rows pick up the offset when bound; setXchange
 * adds to it and scrolls the rows already on screen. Touch events are all passed on to the parent
 * class.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welletix.jkyswidget.R;

import java.math.BigDecimal;

public class YRecycleViewHorzitoalScroll extends YRecycleView {



    public YRecycleViewHorzitoalScroll(Context context) {
        super(context);
    }

    public YRecycleViewHorzitoalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YRecycleViewHorzitoalScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    float posxDown,posyDown;
    float posxold,posyold;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float posx = event.getX(),posy = event.getY();
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            posxDown = event.getX();
            posyDown = event.getY();
            posxold =  event.getX();
            posyold =  event.getY();
        }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE){
            // A move or release that stays under 20 pixels from the press point on both axes
            // counts as a click; either way the event reaches the parent class unchanged.
            if(Math.abs(posx - posxDown) < 20 && Math.abs(posy - posyDown) < 20){//认为是点击
                return super.onTouchEvent(event);
            }
            Math.abs(posx - posxDown);
            Math.abs(posy - posyDown);
        }
        return super.onTouchEvent(event);
    }



    /**
     * Returns null when no adapter is set or it is not the shared-offset kind, so callers must
     * check first.
     */
    public YRecycleViewHorzitoalScrollAdapter getScrollAdapter(){
        RecyclerView.Adapter adapter = getAdapter();
        if(adapter instanceof  YRecycleViewHorzitoalScrollAdapter){
            return (YRecycleViewHorzitoalScrollAdapter) adapter;
        }
        return null;
    }

    /**
     * intValue truncates toward zero, so 12.7 adds 12 and -3.9 adds -3 to the stored offset.
     */
    private void setXchange(float xchange) {
        BigDecimal b  =new  BigDecimal(xchange);
        b.setScale(4);
        int _xchange = b.intValue();
        if(getScrollAdapter() == null){
            return;
        }
        getScrollAdapter().setXchange(_xchange);
        // Only children the layout manager has attached are scrolled here; rows bound later get
        // the offset in onBindViewHolder.
        int count = getLayoutManager().getChildCount();
        for(int i = 0;i<count;i++){
            View cellView = getLayoutManager().getChildAt(i).findViewById(R.id.scrollable);
            if(cellView != null){
                cellView.scrollTo(getScrollAdapter().getXchange(),0);
            }
        }
    }


    static public abstract class  YRecycleViewHorzitoalScrollAdapter extends RecyclerView.Adapter{
        private int xchange = 0;
        public void setXchange(int xchange){
            // Adds to the offset rather than replacing it: a stored 30 followed by setXchange(12)
            // gives 42.
            this.xchange += xchange;
        }

        public int getXchange(){
            return this.xchange;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View cellView = holder.itemView.findViewById(R.id.scrollable);
            if(cellView != null){
                cellView.scrollTo(xchange,0);
            }
        }
    }
}
