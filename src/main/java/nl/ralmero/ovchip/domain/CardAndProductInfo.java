/*
 * Pairs one card with a list of product entries. The list has only a getter, which returns the
 * held instance itself rather than a copy.
 */
package nl.ralmero.ovchip.domain;

import java.util.ArrayList;

public class CardAndProductInfo {

    private Card card;
    private ArrayList<ProductInfo> productInfoList;

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public ArrayList<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

}
