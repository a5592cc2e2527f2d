package com.ixrelor.widget.wheel;

import java.util.ArrayList;

/**
 * Numeric Wheel adapter.
 * 滚轮文字过长省略
 */
public class NumericWheelEllipsizeAdapter implements WheelAdapter {
	
	/** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
	/** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;
  
	// Values 
    public int minValue;
    /**
     * A maxValue of 0 selects list mode, where items come from date; the list constructor leaves
     * it at 0.
     */
    public int maxValue;
    
	public ArrayList<String> date;
    
	// format
    private String format;
	
	/**
	 * Default constructor
     */
    public NumericWheelEllipsizeAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
	/**
	 * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelEllipsizeAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

	/**
	 * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
	 * @param format the format string
     */
    public NumericWheelEllipsizeAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public NumericWheelEllipsizeAdapter(ArrayList<String> date) {
        this.date=date;
    }
    
    @Override
    public String getItem(int index) {
    	String time = null;
        // Out-of-range indexes return null, and null means the item is not shown.
        if (index >= 0 && index < getItemsCount()) {
        	StringBuffer buffer=new StringBuffer();
        	if(maxValue!=0) {
                int value = minValue + index;
                time = format != null ? String.format(format, value) : Integer.toString(value);
        	}else{
        		time = date.get(index);
        	}
        	// Text longer than 5 characters is cut to its first 4 plus "...": "abcdef" becomes
        	// "abcd...". Text of exactly 5 characters is kept whole.
        	if(time!=null && time.length()>5)
     			time =  buffer.append(time.substring(0,4)).append("...").toString();
        }
        return time;
    }

    @Override
    public int getItemsCount() {
    	if(maxValue!=0) {
        // Inclusive range: min 0 and max 9 give 10 items.
        return maxValue - minValue + 1;
    	}else {
    		return date.size();
    	}
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
