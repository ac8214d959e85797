/*
 * Holds a job's place: province, city, area, point name, address, longitude and latitude, and an
 * area code.
 */
package net.bradelia.api.bean;

public class ServerJobPoiBean extends BaseServerBean {

    public String province;
    public String city;
    public String area;
    public String poiTitle;
    public String address;

    public double longitude;
    public double latitude;

    public int jobAreaCode;

}
