/*
 * Turns one card transaction record into text for four list-row views: a title, a time and
 * location line, an optional info line and an amount. setValues switches on typeCode and fills the
 * views, using private helpers that build location, product, retailer and passenger-class text
 * from the public fields. When isPrivate is true, the helpers replace locations and product names
 * with restricted placeholders and leave out retailer names. The default branch leaves every view
 * as it already was.
 */
package nl.ralmero.ovchip.pojo;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import nl.ralmero.ovchip.R;

/**
 * A transaction that appears under "transactions" for a card.
 *
 */
public class Transaction {
    /**
     * Chooses the branch in setValues; a null value makes the switch throw a NullPointerException,
     * so it must be set before display.
     */
    public TransactionType typeCode;
    /**
     * Seconds since the epoch; setValues multiplies it by 1000 because DateFormat.format takes
     * milliseconds, e.g. 3600 becomes 3,600,000.
     */
    public long timeOfOccurrence;
    public String checkinLocation;
    public String location;
    public String operator;
    /**
     * When true, CHECKOUT adds a product line and getDisplayableProductName prefers productName
     * over the operator fallback.
     */
    public boolean productNameAvailable;
    
    /**
     * Signed amount shown in the amount view; PURSE_REFUND also shows its absolute value.
     */
    public double amount;
    /**
     * Fee before discount; CHECKOUT subtracts amount from it to get the discount.
     */
    public double initialFee;
    public String productName;
    public String passengerClass;
    /**
     * The retailer name, if known.
     */
    public String retailer;
    
    // auto reload settings
    public boolean isAutoReloadEnabled;
    public double autoReloadThreshold;
    public double autoReloadAmount;
    
    // only for BLACKLIST
    public String blacklistState;
    /**
     * Together with blacklistState, picks the title string in the BLACKLIST_MANAGEMENT case; both
     * are compared by calling equals on them, so both must be non-null there.
     */
    public String blacklistObjectKind;
    
    /**
     * Writes this record into the four views: txtType gets a title, txtDate the time and location
     * lines, txtInfo optional detail and txtAmount a euro amount or empty text.
     */
    public void setValues(
            Context context,
            TextView txtType,
            TextView txtDate,
            TextView txtInfo,
            TextView txtAmount,
            boolean isPrivate) {

        // Formats only the time of day as hours and minutes; no branch shows the date itself.
        String time =
                DateFormat
                .format("kk:mm", timeOfOccurrence * 1000)
                .toString();
        // String.format uses the default locale, so the decimal separator follows the device, e.g.
        // amount 2.5 gives "€ 2.50" or "€ 2,50".
        String cost = "€ " + String.format("%.2f", amount);
        // Shared by PURSE_MANAGEMENT and PURSE_RELOAD, which both overwrite it before use.
        String info = "";

        switch (typeCode) {
            case CHECKIN:
                txtType.setText(context.getString(R.string.transactions_type_checkin));
                txtDate.setVisibility(View.VISIBLE);
                // Only the check-in location is shown here; the amount view gets the signed cost.
                txtDate.setText(String.format("%s", time) + " " + getDisplayableLocation(context, isPrivate, checkinLocation));
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText(cost);
                break;
            case CHECKOUT:
                // Stays empty unless a product name is available, which decides whether a newline
                // is added at the join below.
                String productInfo = "";
                
                // determine title
                txtType.setText(context.getString(R.string.transactions_type_checkout));
                
                // check in out info lines
                txtDate.setVisibility(View.VISIBLE);
                // First line is the checkout time and location, second the check-in location after
                // its keyword; both pass through the private filter.
                String checkInOutTxt = String.format("%s", time) + " " + getDisplayableLocation(context, isPrivate, location);                
                checkInOutTxt += "\n" + context.getString(R.string.transactions_keyword_checkinnear) + " " + getDisplayableLocation(context, isPrivate, checkinLocation);
                txtDate.setText(checkInOutTxt);
                
                // determine product info
                if (productNameAvailable) {
                    // Filled only when productNameAvailable; otherwise the info view holds just
                    // the totals.
                    productInfo = getDisplayableProductName(context, isPrivate);
                }
                
                // cost
                String charged = String.format("€ %.2f", amount);
                String originalCost = String.format("€ %.2f", initialFee);
                txtAmount.setText(charged);
                
                // add total info                
                String discount = String.format("€ %.2f", initialFee - amount);
                String totalCost = charged;
                String paidCost = originalCost;
                // The string resource receives discount, original fee and charged amount in that
                // order, e.g. initialFee 4.00 and amount 3.20 give "€ 0.80", "€ 4.00", "€ 3.20".
                String totalInfo = context.getString(R.string.transactions_desc_checkout, discount, paidCost, totalCost);
                // A newline separates product text and totals only when product text exists, so no
                // blank first line appears.
                productInfo += (productInfo.length() > 0 ? "\n" : "") + totalInfo;
                txtInfo.setText(productInfo);
                txtInfo.setVisibility(View.VISIBLE);
                
                break;
            case BLACKLIST_MANAGEMENT:
                // Both detail views start hidden; only the UNBLOCKED product and e-purse branches
                // show the date view again, with the time.
                txtDate.setVisibility(View.GONE);
                txtInfo.setVisibility(View.GONE);
                // Fallback title for any kind and state pair not matched below, including
                // MEDIA_CSC with a state other than BLOCKED.
                int blacklistTitleResId = R.string.transactions_type_blacklist_unknown;
                if (blacklistObjectKind.equals("PRODUCT_INSTANCE")) {
                    if (blacklistState.equals("BLOCKED")) {
                        blacklistTitleResId = R.string.transactions_type_blacklist_product_blocked;
                    } else if (blacklistState.equals("UNBLOCKED")) {
                        blacklistTitleResId = R.string.transactions_type_blacklist_product_unblocked;
                        txtDate.setText(String.format("%s", time));
                        txtDate.setVisibility(View.VISIBLE);
                    }
                } else if (blacklistObjectKind.equals("TPURSE_PRODUCT")) {
                    if (blacklistState.equals("BLOCKED")) {
                        blacklistTitleResId = R.string.transactions_type_blacklist_epurse_blocked;
                    } else if (blacklistState.equals("UNBLOCKED")) {
                        blacklistTitleResId = R.string.transactions_type_blacklist_epurse_unblocked;
                        txtDate.setText(String.format("%s", time));
                        txtDate.setVisibility(View.VISIBLE);
                    }
                } else if (blacklistObjectKind.equals("MEDIA_CSC")) {
                    if (blacklistState.equals("BLOCKED")) {
                        blacklistTitleResId = R.string.transactions_type_blacklist_card_blocked;
                    }
                }
                    
                // Blacklist state information is shown in the title
                txtType.setText(context.getString(blacklistTitleResId));
                // No amount is shown for blacklist changes.
                txtAmount.setText("");
                break;
            case FYRA_CHECKOUT:
                txtType.setText(context.getString(R.string.transactions_type_fyra_checkout));
                    
                // info lines
                txtDate.setVisibility(View.VISIBLE);
                String fyraTimeInfo = String.format("%s", time) + " " + getDisplayableLocation(context, isPrivate, location);                
                fyraTimeInfo += "\n" + context.getString(R.string.transactions_keyword_fyra_suppplement);
                // The raw check-in location is added only when not private; the restricted
                // placeholder comes from the next call instead.
                if (!isPrivate && !TextUtils.isEmpty(checkinLocation)) {
                    fyraTimeInfo += " " + checkinLocation;
                }
                // Passing null makes the helper produce only the operator part, or the unknown or
                // restricted text.
                fyraTimeInfo += " " + getDisplayableLocation(context, isPrivate, null);
                txtDate.setText(fyraTimeInfo);
                
                // cost
                String fyraSupplementCost = "€ " + String.format("%.2f", amount);
                txtAmount.setText(fyraSupplementCost);
                
                txtInfo.setVisibility(View.GONE);
                break;
            case FYRA_RESTITUTION:
                txtType.setText(context.getString(R.string.transactions_type_fyra_restitution));
                    
                // info lines
                txtDate.setVisibility(View.VISIBLE);
                // The date line and the info line below both describe the same location field.
                String checkInTxt = String.format("%s", time) + " " + getDisplayableLocation(context, isPrivate, location);                
                txtDate.setText(checkInTxt);
                
                // cost
                String fyraInfo = context.getString(R.string.transactions_keyword_fyra_suppplement) 
                          + " " + getDisplayableLocation(context, isPrivate, location);                
                txtInfo.setText(fyraInfo);
                txtInfo.setVisibility(View.VISIBLE);;
                String fyraCheckoutCost = "€ " + String.format("%.2f", amount);
                txtAmount.setText(fyraCheckoutCost);
                break;
            case FYRA_SUPPLEMENT:
                txtType.setText(context.getString(R.string.transactions_type_fyra_supplement));
                    
                // info lines
                txtDate.setVisibility(View.VISIBLE);
                String fyraSupplementTimeInfo = String.format("%s", time) + " " + getDisplayableLocation(context, isPrivate, location);                
                txtDate.setText(fyraSupplementTimeInfo);
                txtInfo.setVisibility(View.GONE);
                
                // cost
                String fyraSupCost = "€ " + String.format("%.2f", amount);
                txtAmount.setText(fyraSupCost);
                break;
            case PRODUCT_SALE:
                txtType.setText(context.getString(R.string.transactions_type_product_sale));
                txtDate.setVisibility(View.VISIBLE);
                
                // display product name if we also have passenger class
                String prodSale = getDisplayableProductName(context, isPrivate);
                // Passenger class is appended in brackets only when non-empty, e.g. "2" becomes
                // the second-class string.
                if (passengerClass != null && passengerClass.length() > 0) {
                    prodSale += " (" + convertPassengerClass(context, passengerClass) + ")";
                }
                
                // time and retailer
                txtDate.setText(prodSale + "\n" + String.format("%s", time) + " " + displayRetailer(context, isPrivate));
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText("");
                break;
            case PRODUCT_REFUND:
                txtType.setText(context.getString(R.string.transactions_type_product_refund));
                txtDate.setVisibility(View.VISIBLE);

                // Starts empty so the retailer line is optional and the time always ends the text.
                String reloadTimeInfo = "";
                
                // info lines
                if (!isPrivate && !TextUtils.isEmpty(retailer)) {
                    reloadTimeInfo = context.getString(R.string.transactions_keyword_doneby) 
                        + " " + retailer + "\n";
                }
                reloadTimeInfo += String.format("%s", time);
                txtDate.setText(reloadTimeInfo);
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText("");
                break;
            case PRODUCT_RETRIEVAL:
                txtType.setText(context.getString(R.string.transactions_type_product_retrieval));
                txtDate.setVisibility(View.VISIBLE);
                
                // display product name if we also have passenger class
                String prodRet = getDisplayableProductName(context, isPrivate);
                if (passengerClass != null && passengerClass.length() > 0) {
                    prodRet += " (" + convertPassengerClass(context, passengerClass) + ")";
                }
                
                // time and retailer
                txtDate.setText(prodRet + "\n" + String.format("%s", time) + " " + displayRetailer(context, isPrivate));
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText("");
                break;
            case PURSE_AUTO_RELOAD:
                txtType.setText(context.getString(R.string.transactions_type_purse_autoreload));
                // Auto reload rows show only the title and the amount.
                txtDate.setVisibility(View.GONE);
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText(cost);
                break;
            case PURSE_MANAGEMENT:
                txtType.setText(context.getString(R.string.transactions_type_purse_managment));
                
                // display auto reload information
                txtDate.setVisibility(View.VISIBLE);
                // Defaults to the reload-off text; when enabled it becomes the reload-on keyword
                // plus autoReloadAmount, e.g. 20 gives "€ 20.00".
                info = context.getString(R.string.transactions_keyword_reloadoff);
                if (isAutoReloadEnabled) {
                    info = String.format("%s %s",
                            context.getString(R.string.transactions_keyword_reloadon),
                            String.format("€ %.2f", autoReloadAmount));
                }                
                txtDate.setText(info);
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText("");
                break;
            case PURSE_RELOAD:
                txtType.setText(context.getString(R.string.transactions_type_purse_reload));
                
                // time and retailer
                txtDate.setVisibility(View.VISIBLE);
                // When private or with no retailer, displayRetailer returns empty text, leaving
                // only the time and a trailing space.
                info = String.format("%s %s", time, displayRetailer(context, isPrivate));
                txtDate.setText(info);
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText(cost);
                break;
            case PURSE_REFUND:
                String purseRefundTimeInfo = "";
                
                // title
                txtType.setText(context.getString(R.string.transactions_type_purse_refund));
                
                // info
                txtDate.setVisibility(View.VISIBLE);
                if (!isPrivate && !TextUtils.isEmpty(retailer)) {
                    purseRefundTimeInfo = context.getString(R.string.transactions_keyword_doneby) 
                        + " " + retailer + "\n";
                }                
                purseRefundTimeInfo += String.format("%s", time);
                // Refund location uses this record's location with the near keyword, or else an
                // operator-based request text.
                purseRefundTimeInfo += " " + displayRefundLocation(context, isPrivate);
                txtDate.setText(purseRefundTimeInfo);
                // The info view shows the magnitude while the amount view keeps the sign, e.g.
                // amount -5 gives "€ 5.00" here and "€ -5.00" below.
                String purseRefundCost = String.format("€ %.2f", Math.abs(this.amount));
                purseRefundCost = context.getString(R.string.transactions_keyword_received) + " " + purseRefundCost;
                txtInfo.setText(purseRefundCost);
                txtInfo.setVisibility(View.VISIBLE);
                cost = "€ " + String.format("%.2f", amount);
                txtAmount.setText(cost);
                break;
            case UNKNOWN:
                // Unknown types blank the title and amount and hide both detail views.
                txtType.setText("");
                txtDate.setVisibility(View.GONE);
                txtInfo.setVisibility(View.GONE);
                txtAmount.setText("");
                break;
            // Any other type changes no view, so the views keep whatever text and visibility they
            // already had.
            default:
                break;
        }

    }
    
    /**
     * Builds product text in priority order: restricted text when private, the none-used text for
     * a null name or "Saldo", the product keyword plus name when productNameAvailable, then a
     * request-from text naming the operator, or a generic one when no operator is set.
     */
    private String getDisplayableProductName(Context context, boolean isPrivate) {
        String result = "";
        if(isPrivate) {
            result = context.getResources().getString(R.string.transactions_product_restricted);
        } else if (productName == null || productName.equals("Saldo")) {
            result = context.getResources().getString(R.string.transactions_product_none_used);
        } else if (productNameAvailable) {
            result = context.getString(R.string.transactions_keyword_product) + " " + productName;
        } else if (operator != null && operator.length() > 0) {
            result = context.getResources().getString(R.string.transactions_product_request_from)
                    + " " + operator;
        } else {
            result = context.getResources().getString(R.string.transactions_product_request_from_operator);
        }
        return result;
    }
    
    /**
     * The parameter shadows the location field; callers pass either location field or null. When
     * not private, the location and the near keyword plus operator are joined with a space, e.g.
     * "Central" and "Metro" give "Central <near> Metro", and the unknown-location text is used
     * when both are empty.
     */
    private String getDisplayableLocation(Context context, boolean isPrivate, String location) {
        String result = "";
        if(isPrivate) {
            result = context.getResources().getString(R.string.transactions_location_restricted);
        } else {
            if (!TextUtils.isEmpty(location)) {
                result += location;
            }

            if (!TextUtils.isEmpty(this.operator)) {
                if (result.length() > 0) {
                    result += " ";
                }
                result += context.getString(R.string.transactions_keyword_near) + " " + operator;
            }

            if (TextUtils.isEmpty(result)) {
                result = context.getResources().getString(R.string.transactions_location_unknown);
            }
        }
        return result;
    }
    
    /**
     * Returns the bought-at keyword plus retailer, or empty text when private or when no retailer
     * is set.
     */
    private String displayRetailer(Context context, boolean isPrivate) {
        String result = "";
        if (!isPrivate && !TextUtils.isEmpty(retailer)) {
            result = context.getResources().getString(R.string.transactions_keyword_boughtat) + " " + retailer;
        }
        return result;
    }
    
    /**
     * Unlike getDisplayableLocation, the near keyword comes before the location here, and with no
     * location the operator request text is used instead.
     */
    private String displayRefundLocation(Context context, boolean isPrivate) {
        String result = "";
        if(isPrivate) {
            result = context.getResources().getString(R.string.transactions_location_restricted);
        } else if (TextUtils.isEmpty(this.location)) {
            if(TextUtils.isEmpty(this.operator)) {
                result = context.getResources().getString(R.string.transactions_product_request_from_operator);
            } else {
                result = context.getResources().getString(R.string.transactions_product_request_from) + " " + operator;
            }
        } else {
            result = context.getString(R.string.transactions_keyword_near) + " " + location;
        }
        return result;
    }
    
    /**
     * Maps "1" and "2" to the first- and second-class strings and returns any other value
     * unchanged; both callers check for null and empty first.
     */
    private String convertPassengerClass(Context context, String passengerClass) {
        String result = passengerClass;
        if(passengerClass.equals("1")) {
            result = context.getResources().getString(R.string.cardinfo_products_firstclass);
        } else if(passengerClass.equals("2")) {
            result = context.getResources().getString(R.string.cardinfo_products_secondclass);
        }
        return result;
    }
}
