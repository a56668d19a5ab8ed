/*
 * Pairs the typed id and password, fixed at construction, as a request body.
 */
package com.example.jaitsign.data.login;

/** Body of login2. */
public class Login {
    private final String id;
    private final String pw;

    public Login(String id, String pw) {
        this.id = id;
        this.pw = pw;
    }
}
