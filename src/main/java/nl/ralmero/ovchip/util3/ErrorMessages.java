/*
 * Turns an ErrorCode into a user-facing title and message, using tables of Android string resource
 * ids filled in by the constructor. A code missing from a table falls back to a generic resource.
 * For messages, that generic text is formatted with the code's numeric value. All text is looked
 * up through the application singleton's context, so that instance must exist before any lookup.
 */
package nl.ralmero.ovchip.util3;

import java.util.HashMap;
import java.util.Map;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.config.OVChipApp;

public class ErrorMessages {

    private final Map<ErrorCode, Integer> messageIds;
    private final Map<ErrorCode, Integer> titleIds;

    public ErrorMessages() {
        this.messageIds = new HashMap<>();
        this.titleIds = new HashMap<>();
        // The maps are final and start empty, so this call is what fills them; without it every
        // code would get the generic text.
        initMappings();
    }

    private void initMappings() {
        messageIds.put(ErrorCode.NO_INTERNET, R.string.error_nointernet_message);
        messageIds.put(ErrorCode.LOGINERROR, R.string.error_autologout_message);
        messageIds.put(ErrorCode.NO_RESULTS, R.string.error_notfound_message);
        messageIds.put(ErrorCode.SERVER_ERROR, R.string.error_server_message);
        messageIds.put(ErrorCode.INVALID_CREDENTIALS, R.string.dialog_login_failed_message);
        messageIds.put(ErrorCode.SERVICE_UNAVALABLE, R.string.error_notfound_503);

        titleIds.put(ErrorCode.NO_INTERNET, R.string.error_nointernet_title);
        titleIds.put(ErrorCode.LOGINERROR, R.string.error_autologout_title);
        titleIds.put(ErrorCode.NO_RESULTS, R.string.error_notfound_title);
        titleIds.put(ErrorCode.SERVER_ERROR, R.string.error_server_title);
        titleIds.put(ErrorCode.INVALID_CREDENTIALS, R.string.dialog_login_failed_title);
        // Reuses the not-found title, so SERVICE_UNAVALABLE and NO_RESULTS show the same title
        // with different messages.
        titleIds.put(ErrorCode.SERVICE_UNAVALABLE, R.string.error_notfound_title);
    }

    public String getMessage(ErrorCode errorCode) {
        Integer id = messageIds.get(errorCode);
        // A code missing from the map gets the generic message with errorCode.getCode()
        // substituted in. A null code also misses the map and then fails on that getCode call,
        // unlike getTitle, which handles null.
        return (id == null ? getFormattedString(R.string.error_generic_message, errorCode) : getString(id));
    }

    public String getTitle(ErrorCode errorCode) {
        Integer id = titleIds.get(errorCode);
        // Falls back to the generic title with no formatting, so a null or unmapped code still
        // gets a title.
        return getString((id == null ? R.string.error_generic_title : id));
    }

    public String getString(int resId) {
        // Resources.getString throws Resources.NotFoundException if the id is not a valid string
        // resource.
        return OVChipApp.getInstance().getApplicationContext().getResources().getString(resId);
    }

    public String getFormattedString(int id, ErrorCode errorCode) {
        // Passes the numeric code as the single format argument, so the resource's first
        // placeholder receives it.
        return OVChipApp.getInstance().getApplicationContext().getResources().getString(id, errorCode.getCode());
    }
}
