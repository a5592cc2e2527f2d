package com.ixrelor.widget.wheel;

import java.util.ArrayList;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
	/** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;
  
	// Values 
    private int minValue;
    /**
     * A maxValue of 0 switches this adapter to list mode, where items come from date instead of
     * the numeric range.
     */
    private int maxValue;
    
	private ArrayList<String> date;
    
	// format
    private String format;
	
	/**
	 * Default constructor
     */
    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
	/**
	 * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

	/**
	 * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
	 * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    /**
     * Leaves maxValue at 0, so every call reads the given list.
     */
    public NumericWheelAdapter(ArrayList<String> date) {
        this.date=date;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes yield null, which means the item is not shown.
        if (index >= 0 && index < getItemsCount()) {
        	if(maxValue!=0) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
    	}else {
    		return date.get(index);
    	}
        	
        }
        return null;//null代不显示
    }

    @Override
    public int getItemsCount() {
    	if(maxValue!=0) {
        // Inclusive range: min 1 and max 12 give 12 items.
        return maxValue - minValue + 1;
    	}else {
    		return date.size();
    	}
    }

    @Override
    public int getMaximumLength() {
        // Example: min -5, max 12 gives "12" plus one for the minus sign, so 3. In list mode both
        // are 0, so this gives 1.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
