/*
 * Collects a title and a message, either as plain strings or as values looked up through one
 * ErrorMessages instance from resource ids or an ErrorCode, and build turns them into an
 * InfoDialog. Setters chain and later calls overwrite earlier ones, and a value never set is
 * passed on as null.
 */
package nl.ralmero.ovchip.ui.dialogs;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.util3.ErrorMessages;

public class InfoDialogBuilder {

    private ErrorMessages resolver = new ErrorMessages();
    private String title, message, info;

    public InfoDialogBuilder setTitle( String title ) {
        this.title = title;
        return this;
    }

    public InfoDialogBuilder setMessage( String message ) {
        this.message = message;
        return this;
    }

    public InfoDialogBuilder setTitle( int titleResId ) {
        title = resolver.getString( titleResId );
        return this;
    }

    public InfoDialogBuilder setMessage( int messageResId ) {
        message = resolver.getString( messageResId );
        return this;
    }

    public InfoDialogBuilder setFromInfo( ErrorCode errorCode ) {
        title = resolver.getTitle( errorCode );
        message = resolver.getMessage( errorCode );
        return this;
    }

    public InfoDialog build() {
        return InfoDialog.newInstance( title, message, info );
    }
}
