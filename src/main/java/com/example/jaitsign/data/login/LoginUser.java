/*
 * Carries the login2 reply and exposes it through getters; only hos_logo and ip can be changed
 * afterwards. LoginActivity treats a missing or empty idnumber as refused credentials and clears
 * hos_logo before passing this object as an intent extra.
 */
package com.example.jaitsign.data.login;

import java.io.Serializable;

/** Answer of login2; passed to MainActivity as the "user" extra. cst is the user's group code ("cstNN"). */
public class LoginUser implements Serializable {
    private String idnumber;
    private String name;
    private String hospital;
    private String deptcode;
    private String cst;
    private String updatelink;
    private String hos_logo;
    private String ip;

    public String getIdnumber() { return idnumber; }
    public String getName() { return name; }
    public String gethospital() { return hospital; }
    public String getDeptcode() { return deptcode; }
    public String getcst() { return cst; }
    public String getupdatelink() { return updatelink; }
    public String gethos_logo() { return hos_logo; }
    public void sethos_logo(String hos_logo) { this.hos_logo = hos_logo; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
}
