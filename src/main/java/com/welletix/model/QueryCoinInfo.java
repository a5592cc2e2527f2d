package com.welletix.model;

/**
 * Holds coin, original coin and price as whole-number longs, unlike the float amounts in
 * OrderAdvisoryInfo; it only stores and returns these values.
 */
public class QueryCoinInfo extends BaseModel{
    private long coin;
    private long originalCoin;
    private long price;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getOriginalCoin() {
        return originalCoin;
    }

    public void setOriginalCoin(long originalCoin) {
        this.originalCoin = originalCoin;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

}
