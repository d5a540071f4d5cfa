/*
 * Declares access to stored server settings and session values, mostly as getter and setter pairs,
 * with a check for whether the franchise code is still the default and a logout that clears
 * session data.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences;

public interface ServerPrefs {

    String getBaseUrl();

    String getHost();

    void setHost(String host);

    String getFranchiseCode();

    void setFranchiseCode(String code);

    boolean isFranchiseCodeDefault();

    String getCity();

    void setCity(String city);

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getExternalId();

    void setExternalId(String externalId);

    String getClientLocale();

    void setClientLocale(String code);

    /**
     * Forgets the chosen franchise and the access token.
     */
    void logout();
}
