/*
 * Holds one more-apps entry, with icon, name and link set by the three-argument constructor from
 * the parsed JSON.
 */
package com.beldelor.birthdaygif;

public class Movie2  {

    private String logo;
    String thum2;
    private String appname;
    private String appurl;

    public  Movie2(String logo,String appname,String appurl)
    {
        this.logo = logo;
        this.appname=appname;
        this.appurl= appurl;
    }
    /**
     * Sets only thum2, so the other three getters then return null.
     */
    public  Movie2(String thum2)
    {
        this.thum2 = thum2;
    }

    public String getthub2() {
        return thum2;
    }

    public String getlogo() {
        return logo;
    }

    public  String getappname()
    {
        return appname;
    }
    public String getappurl() {
        return appurl;
    }

}
