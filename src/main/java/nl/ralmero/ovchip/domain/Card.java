/*
 * Holds one card's data, with the balance kept as a whole number of hundredths and the dates as
 * raw long values. Three display helpers build formatted text from those raw values: the balance
 * as a decimal amount, and the medium id and reload account number split into groups of four
 * characters. equals and hashCode use every field, so two cards are equal only when all their data
 * matches. mediumId is read with no null check, so these helpers and both methods expect it to be
 * set.
 */
package nl.ralmero.ovchip.domain;

public class Card {

    /**
     * Boxed, so it can be null; getViewableBalance unboxes it when dividing, so it must be set
     * before that method is called.
     */
    private Integer balance;
    /**
     * Stored as a raw long with no unit conversion in this class; equals compares it exactly and
     * hashCode folds it to an int.
     */
    private long balanceDate;
    private String mediumId;
    private long expiryDate;
    private String alias;
    private boolean defaultCard;
    private String autoReloadAccountNumber;
    private Integer autoReloadAmount;
    private Integer autoReloadThresholdAmount;
    private boolean autoReloadEnabled;
    private String autoReloadPaymentMandate;
    private String type;
    private String status;
    private String statusAnnouncement;

    public Integer getBalance() {
        return balance;
    }

    /**
     * Divides by 100.0 and keeps two decimals, so 1234 gives "12.34" and 5 gives "0.05";
     * String.format uses the default locale, so the separator may be a comma instead, as in
     * "12,34".
     */
    public String getViewableBalance() {
        return String.format("%.2f", balance / (double) 100);
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public long getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(long balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getMediumId() {
        return mediumId;
    }

    /**
     * Adds a space after each run of four digits, then trim drops the trailing space: "12345678"
     * becomes "1234 5678" and "1234567890" becomes "1234 5678 90". A non-digit breaks a run, so
     * those characters are not grouped.
     */
    public String getViewableMediumId() {
        return mediumId.replaceAll("\\d{4}", "$0 ").trim();
    }

    public void setMediumId(String mediumId) {
        this.mediumId = mediumId;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getAutoReloadAccountNumber() {
        return autoReloadAccountNumber;
    }

    /**
     * Like getViewableMediumId, but any four characters form a group: "ABCDEFGHIJ" becomes "ABCD
     * EFGH IJ". The account number must be set, because replaceAll is called on it directly.
     */
    public String getViewableAutoReloadAccountNumber() {
       return autoReloadAccountNumber.replaceAll(".{4}", "$0 ").trim();
    }
    public void setAutoReloadAccountNumber(String autoReloadAccountNumber) {
        this.autoReloadAccountNumber = autoReloadAccountNumber;
    }

    public Integer getAutoReloadAmount() {
        return autoReloadAmount;
    }

    public void setAutoReloadAmount(Integer autoReloadAmount) {
        this.autoReloadAmount = autoReloadAmount;
    }

    public Integer getAutoReloadThresholdAmount() {
        return autoReloadThresholdAmount;
    }

    public void setAutoReloadThresholdAmount(Integer autoReloadThresholdAmount) {
        this.autoReloadThresholdAmount = autoReloadThresholdAmount;
    }

    public boolean isAutoReloadEnabled() {
        return autoReloadEnabled;
    }

    public void setAutoReloadEnabled(boolean autoReloadEnabled) {
        this.autoReloadEnabled = autoReloadEnabled;
    }

    public String getAutoReloadPaymentMandate() {
        return autoReloadPaymentMandate;
    }

    public void setAutoReloadPaymentMandate(String autoReloadPaymentMandate) {
        this.autoReloadPaymentMandate = autoReloadPaymentMandate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusAnnouncement() {
        return statusAnnouncement;
    }

    public void setStatusAnnouncement(String statusAnnouncement) {
        this.statusAnnouncement = statusAnnouncement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        // Boxed and String fields count as equal when both are null or when equals agrees.
        // Integers are compared by value, because == on Integer matches only small cached values.
        if (autoReloadAmount != null ? !autoReloadAmount.equals(card.autoReloadAmount) : card.autoReloadAmount != null)
            return false;
        if (autoReloadEnabled != card.autoReloadEnabled) return false;
        if (autoReloadThresholdAmount != null ? !autoReloadThresholdAmount.equals(card.autoReloadThresholdAmount) : card.autoReloadThresholdAmount != null)
            return false;
        if (balanceDate != card.balanceDate) return false;
        if (defaultCard != card.defaultCard) return false;
        if (expiryDate != card.expiryDate) return false;
        if (alias != null ? !alias.equals(card.alias) : card.alias != null) return false;
        if (autoReloadAccountNumber != null ? !autoReloadAccountNumber.equals(card.autoReloadAccountNumber) : card.autoReloadAccountNumber != null)
            return false;
        if (autoReloadPaymentMandate != null ? !autoReloadPaymentMandate.equals(card.autoReloadPaymentMandate) : card.autoReloadPaymentMandate != null)
            return false;
        if (balance != null ? !balance.equals(card.balance) : card.balance != null) return false;
        // mediumId is the one object field compared without a null check, so equality expects it
        // to be set on this card.
        if (!mediumId.equals(card.mediumId)) return false;
        if (status != null ? !status.equals(card.status) : card.status != null) return false;
        if (statusAnnouncement != null ? !statusAnnouncement.equals(card.statusAnnouncement) : card.statusAnnouncement != null)
            return false;
        // Both negations cancel, so this returns true only when the type values match, with two
        // nulls counting as a match.
        return !(type != null ? !type.equals(card.type) : card.type != null);

    }

    /**
     * Combines the same fields as equals, each step multiplying by 31, so cards that are equal
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = balance != null ? balance.hashCode() : 0;
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half. For
        // example, 2^32 + 1 becomes 1 ^ 1 = 0 in the low word.
        result = 31 * result + (int) (balanceDate ^ (balanceDate >>> 32));
        // Dereferences mediumId like equals does, so hashing a card with no mediumId fails.
        result = 31 * result + mediumId.hashCode();
        result = 31 * result + (int) (expiryDate ^ (expiryDate >>> 32));
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (defaultCard ? 1 : 0);
        result = 31 * result + (autoReloadAccountNumber != null ? autoReloadAccountNumber.hashCode() : 0);
        result = 31 * result + (autoReloadAmount != null ? autoReloadAmount.hashCode() : 0);
        result = 31 * result + (autoReloadThresholdAmount != null ? autoReloadThresholdAmount.hashCode() : 0);
        result = 31 * result + (autoReloadEnabled ? 1 : 0);
        result = 31 * result + (autoReloadPaymentMandate != null ? autoReloadPaymentMandate.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (statusAnnouncement != null ? statusAnnouncement.hashCode() : 0);
        return result;
    }
}
