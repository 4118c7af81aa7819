/*
 * Carries a single ID token string in a field named id_token, with camel-case accessors.
 */
package nl.ralmero.ovchip.domain;

public class LoginResponseOAuth {
    private String id_token;

    public String getIdToken() {
        return id_token;
    }

    public void setIdToken(String idToken) {
        this.id_token = idToken;
    }
}
