/*
 * Holds either a single thumbnail string or a logo, app name and URL trio, depending on which
 * constructor built the object.
 */
package com.beldelor.all_stuts;

public class Movie2 {

    String thum2;

    public Movie2( String thum2){

        this.thum2=thum2;
    }

    private String logo, appname,appurl;

    /**
     * Leaves thum2 null, so getthub2 returns null for objects built here; the one-argument
     * constructor likewise leaves these three fields null.
     */
    public Movie2(String logo, String appname,String appurl) {
        this.logo = logo;
        this.appname = appname;
        this.appurl = appurl;
    }

    public String getthub2() {
        return thum2;
    }

    public String getlogo() {
        return logo;
    }

    public String getappname() {
        return appname;
    }

    public String getappurl() {
        return appurl;
    }

}
