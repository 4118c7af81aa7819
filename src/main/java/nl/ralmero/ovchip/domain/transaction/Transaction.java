/*
 * Holds the display fields of one transaction, mostly strings plus two BigDecimal amounts and a
 * timestamp. Only the e-purse amount, its info text, the explanation and the priority have
 * setters; every other field is read-only here. Natural ordering puts the newest transaction
 * first. Equality and hashing look only at the timestamp and the check-in info.
 */
package nl.ralmero.ovchip.domain.transaction;

import java.math.BigDecimal;

public class Transaction implements Comparable<Transaction> {

    private String checkInInfo;
    private String checkInText;
    private BigDecimal ePurseMut;
    private String ePurseMutInfo;
    private BigDecimal fare;
    private String fareCalculation;
    private String fareText;
    private String modalType;
    private String productInfo;
    private String productText;
    private String pto;
    /**
     * The transaction adapter formats this value as epoch milliseconds.
     */
    private long transactionDateTime;
    private String transactionExplanation;
    private String transactionInfo;
    private String transactionName;
    private String transactionPriority;

    public String getCheckInInfo() {
        return checkInInfo;
    }

    public String getCheckInText() {
        return checkInText;
    }

    public BigDecimal getFare() {
        return fare;
    }

    public String getFareCalculation() {
        return fareCalculation;
    }

    public String getFareText() {
        return fareText;
    }

    public String getModalType() {
        return modalType;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getProductText() {
        return productText;
    }

    public String getPto() {
        return pto;
    }

    public long getTransactionDateTime() {
        return transactionDateTime;
    }

    public String getTransactionInfo() {
        return transactionInfo;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public BigDecimal getePurseMut() {
        return ePurseMut;
    }

    public void setePurseMut(BigDecimal ePurseMut) {
        this.ePurseMut = ePurseMut;
    }

    public String getePurseMutInfo() {
        return ePurseMutInfo;
    }

    public void setePurseMutInfo(String ePurseMutInfo) {
        this.ePurseMutInfo = ePurseMutInfo;
    }

    public String getTransactionExplanation() {
        return transactionExplanation;
    }

    public void setTransactionExplanation(String transactionExplanation) {
        this.transactionExplanation = transactionExplanation;
    }

    public String getTransactionPriority() {
        return transactionPriority;
    }

    public void setTransactionPriority(String transactionPriority) {
        this.transactionPriority = transactionPriority;
    }

    /**
     * The arguments are reversed, which gives descending order: with this at 100 and the other at
     * 200, Long.compare(200, 100) returns 1, so the later transaction sorts first. Long.compare
     * avoids the overflow that subtracting two longs could cause.
     */
    @Override
    public int compareTo(Transaction transaction) {
        return Long.compare(transaction.getTransactionDateTime(), getTransactionDateTime());
    }

    /**
     * Two transactions with the same time and the same check-in info are equal even if their fares
     * or names differ. Because of the getClass check, an instance of a subclass never equals a
     * plain Transaction.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = this == o;

        if (!result) {
            result = !(o == null || getClass() != o.getClass());

            if (result) {
                result = transactionDateTime == ((Transaction) o).transactionDateTime;

                if (result) {
                    result = checkInInfo != null ? checkInInfo.equals(((Transaction) o).checkInInfo) : ((Transaction) o).checkInInfo == null;
                }
            }
        }

        return result;
    }

    /**
     * Uses the same two fields as equals, so equal transactions hash alike. The long is folded
     * into an int by XOR-ing its high and low 32 bits, then combined with the check-in info's
     * hash; a null check-in info counts as 0.
     */
    @Override
    public int hashCode() {
        int result = checkInInfo != null ? checkInInfo.hashCode() : 0;
        result = 31 * result + (int)(transactionDateTime^(transactionDateTime>>>32));
        return result;
    }
}
