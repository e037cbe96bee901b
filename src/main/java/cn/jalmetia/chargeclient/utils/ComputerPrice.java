/*
 * Computes cart money figures as strings from a list of ShoppingCart entries and an optional
 * freight amount. Each total adds up unit price times count per entry using BigDecimal, rounding
 * HALF_UP to two decimals. getTotalDifferencePrice reads the fields left behind by getTotalPrice
 * and getTotalMemberPrice, so both must run on the current cart first.
 */
package cn.jalmetia.chargeclient.utils;

import cn.jalmetia.chargeclient.bean.ShoppingCart;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ComputerPrice {
    /**
     * These fields keep the last result of each getter and are shared between calls;
     * getTotalDifferencePrice depends on them.
     */
    BigDecimal mBigDecimalTotalMemberPrice = new BigDecimal("0");
    BigDecimal mBigDecimalTotalPrice = new BigDecimal("0");
    BigDecimal mBigDecimalOrderPrice = new BigDecimal("0");
    BigDecimal mBigDecimalDifferencePrice = new BigDecimal("0");

    private ArrayList<ShoppingCart> shoppingCarts = new ArrayList<ShoppingCart>();
    /**
     * May be null, in which case getOrderPrice adds no freight.
     */
    String totalfreightprice;

    public ComputerPrice(ArrayList<ShoppingCart> shoppingCarts, String totalfreightprice) {
        this.shoppingCarts = shoppingCarts;
        this.totalfreightprice = totalfreightprice;
    }

    public ArrayList<ShoppingCart> getShoppingCarts() {
        return shoppingCarts;
    }

    /**
     * Replacing the cart does not reset the cached totals, so the getters must run again before
     * getTotalDifferencePrice.
     */
    public void setShoppingCarts(ArrayList<ShoppingCart> shoppingCarts, String totalfreightprice) {
        this.shoppingCarts = shoppingCarts;
        this.totalfreightprice = totalfreightprice;
    }

    /**
     * For example, a price of "9.99" with a count of 3 gives 29.97. Non-numeric price text makes
     * new BigDecimal throw NumberFormatException, and an empty cart returns "0" rather than "0.00"
     * because setScale never runs.
     */
    public String getTotalPrice() {
        mBigDecimalTotalPrice = new BigDecimal("0");
        for (int i = 0; i < shoppingCarts.size(); i++) {
            String price = shoppingCarts.get(i).getCommodity().getPrice();
            BigDecimal mBigDecimalPrice = new BigDecimal(price);
            BigDecimal mBigDecimalNum = new BigDecimal(shoppingCarts.get(i).getCommodityCount());
            mBigDecimalTotalPrice = mBigDecimalTotalPrice.add(mBigDecimalPrice.multiply(mBigDecimalNum));
            // The running total is rounded after each item is added, so an intermediate 1.005
            // becomes 1.01 before the next item is added.
            mBigDecimalTotalPrice = mBigDecimalTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return mBigDecimalTotalPrice.toString();
    }

    public String getTotalMemberPrice() {
        mBigDecimalTotalMemberPrice = new BigDecimal("0");
        for (int i = 0; i < shoppingCarts.size(); i++) {
            String memberPrice = shoppingCarts.get(i).getCommodity().getMemberPrice();
            BigDecimal mBigDecimalMemberPrice = new BigDecimal(memberPrice);
            BigDecimal mBigDecimalNum = new BigDecimal(shoppingCarts.get(i).getCommodityCount());
            mBigDecimalTotalMemberPrice = mBigDecimalTotalMemberPrice.add(mBigDecimalMemberPrice
                    .multiply(mBigDecimalNum));
            mBigDecimalTotalMemberPrice = mBigDecimalTotalMemberPrice.setScale(2,
                    BigDecimal.ROUND_HALF_UP);
        }
        return mBigDecimalTotalMemberPrice.toString();
    }

    /**
     * This sums member prices the same way getTotalMemberPrice does, then adds the freight without
     * rounding it. For example, 20.00 plus "5.5" gives "25.50", but 20.00 plus "5.125" gives
     * "25.125".
     */
    public String getOrderPrice() {
        mBigDecimalOrderPrice = new BigDecimal("0");
        for (int i = 0; i < shoppingCarts.size(); i++) {
            String memberPrice = shoppingCarts.get(i).getCommodity().getMemberPrice();
            BigDecimal mBigDecimalMemberPrice = new BigDecimal(memberPrice);
            BigDecimal mBigDecimalNum = new BigDecimal(shoppingCarts.get(i).getCommodityCount());
            mBigDecimalOrderPrice = mBigDecimalOrderPrice.add(mBigDecimalMemberPrice
                    .multiply(mBigDecimalNum));
            mBigDecimalOrderPrice = mBigDecimalOrderPrice
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        if (totalfreightprice != null) {
            BigDecimal totalfreightpriceBigDecimal = new BigDecimal(totalfreightprice);
            mBigDecimalOrderPrice = mBigDecimalOrderPrice.add(totalfreightpriceBigDecimal);
        }
        return mBigDecimalOrderPrice.toString();
    }

    /**
     * Uses the cached fields rather than the current cart. For example, a total of 29.97 and a
     * member total of 26.97 give "3.00"; if neither getter has run, the result is "0.00".
     */
    public String getTotalDifferencePrice() {

        mBigDecimalDifferencePrice = mBigDecimalTotalPrice.subtract(mBigDecimalTotalMemberPrice);// 差价
        mBigDecimalDifferencePrice = mBigDecimalDifferencePrice.setScale(2, BigDecimal.ROUND_HALF_UP);

        return mBigDecimalDifferencePrice.toString();
    }

}
