/*
 * Eagerly created, process-wide instance holding one mutable family filter string, with plain get
 * and set accessors and no synchronization; the private constructor leaves getInstance as the only
 * way to obtain it.
 */
package com.ralvelor.pinmux.ss.auth;

public class AuthenticationCompatibility {
    private static final AuthenticationCompatibility INSTANCE = new AuthenticationCompatibility();
    private String familyFilter = "";

    private AuthenticationCompatibility() {
    }

    public static AuthenticationCompatibility getInstance() {
        return INSTANCE;
    }

    public String getFamilyFilter() {
        return familyFilter;
    }

    public void setFamilyFilter(final String filter) {
        this.familyFilter = filter;
    }

    public String getEarlyAccessCode() {
        return "";
    }

}
