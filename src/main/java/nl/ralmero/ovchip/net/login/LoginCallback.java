/*
 * Lets LoginManager's caller continue once the login and the card loading have both finished.
 */
package nl.ralmero.ovchip.net.login;

/**
 * Called on the main thread once a login has been stored and the card list loaded.
 */
public interface LoginCallback {
    void onLoginComplete();
}
